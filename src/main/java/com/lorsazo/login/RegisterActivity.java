/*
 * Registers a new account by phone number in three server steps. The send button posts a
 * sendMsgCode request. The register button posts verificationCode with the typed four-digit code.
 * A 1021 reply makes the handler call getRegister, which posts mobile and password. Each request
 * runs on its own thread and reports to the one handler, which switches on the server's message
 * code carried in arg1. Failures set only arg2, so arg1 stays 0 and lands in the default branch. A
 * 1004 reply saves the returned user and opens MainUI.
 */
package com.lorsazo.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.R;
import com.valletro.main.MainUI;
import com.lorsazo.base.BaseActivity;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.bean.UserBean;
import com.lorsazo.tools.Dao;
import com.lorsazo.tools.MyCountDownTimer;
import com.lorsazo.tools.Tool;

import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Points at the live instance so it can be reached statically; set in onCreate and cleared in
     * onDestroy.
     */
    public static RegisterActivity registerActivity=null;
    private ImageButton title_back;
    private TextView title_text;
    private EditText register_et_username;
    private EditText register_et_pwd;
    private EditText register_et_code;
    private Button register_bt;
    private Button register_again_send;
    private LinearLayout xb_service_contract;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        registerActivity=this;
        title_back= (ImageButton) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_text= (TextView) findViewById(R.id.title_text);
        title_text.setText(getResources().getString(R.string.register_text_title));

        register_et_username= (EditText) findViewById(R.id.register_et_username);
        register_et_pwd= (EditText) findViewById(R.id.register_et_pwd);
        register_et_code= (EditText) findViewById(R.id.register_et_code);
        register_bt= (Button) findViewById(R.id.register_bt);
        register_again_send= (Button) findViewById(R.id.register_again_send);
        register_bt.setOnClickListener(this);
        register_again_send.setOnClickListener(this);

        xb_service_contract = (LinearLayout) findViewById(R.id.xb_service_contract);
        xb_service_contract.setOnClickListener(this);

    }
    @Override
    protected void onDestroy() {
        // Cleared only when it still refers to this instance, so an older instance destroyed after
        // a newer one was created does not wipe the newer reference.
        if (registerActivity == this) {
            registerActivity = null;
        }
        super.onDestroy();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
            case R.id.xb_service_contract:
                startActivity(new Intent(RegisterActivity.this, RegisterProvisionUI.class));
                break;
            case R.id.register_again_send:
                // Appending an empty string turns the Editable into a String. The check counts raw
                // characters, so any 11 characters pass, digits or not, and untrimmed spaces count
                // toward the length.
                String s1 = register_et_username.getText() + "";
                if (s1.length() != 11) {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A 60000 ms timer with 1000 ms ticks (60 ticks) is handed the send button. It
                // starts before the request is made, so it runs whether or not the request
                // succeeds.
                MyCountDownTimer myCountDownTimer=new MyCountDownTimer(60000L,1000L,register_again_send);
                myCountDownTimer.start();
                getVerifyCode();
                break;
            case R.id.register_bt:
                //判断用户名和密码格式
                if (Dao.CheckLoginUIEt(RegisterActivity.this, register_et_username.getText().toString().trim(), register_et_pwd.getText().toString().trim())) {
                    //验证码格式
                    if (Pattern.compile("\\d{4}").matcher(register_et_code.getText().toString().toString()).matches()) {
                        // Reached only when the username/password check passes and the code
                        // matches \d{4} as a whole string: "0427" passes, while "427" or "04271"
                        // do not. The button stays disabled until the handler re-enables it on
                        // 1019, 1020, 1002 or any unlisted code; after 1021 it stays disabled
                        // while getRegister runs.
                        register_bt.setEnabled(false);
                        //注册
                        getDetectionCode();
                    } else {
                        Toast.makeText(this, "请输入正确的验证码",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }
    /**
     * 联网注册用户
     */
    public void getRegister() {
        // Prints the negated connectivity result, so true here means offline.
        System.out.println("getSend_" + (!Tool.IsClinInternet(getApplicationContext())));
        // When offline, no thread starts and the failure message is sent straight from the calling
        // thread. Since arg1 stays 0, the handler shows the network error and re-enables the
        // register button.
        if (Tool.IsClinInternet(getApplicationContext())) {
            System.out.println("getSend_可以使用网络");
            new Thread() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    // Only mobile and password are set before serialization; mobile is sent
                    // untrimmed and password trimmed.
                    UserBean userBean = new UserBean();
                    userBean.mobile = register_et_username.getText() + "";
                    userBean.password = register_et_pwd.getText().toString().trim();
                    String jsonObject = gson.toJson(userBean);
                    try {
                        // Blocking POST, which is why it runs on this background thread; a null
                        // reply is handled the same way as an exception.
                        String datastr = Tool.getPostRequest(jsonObject, "https://www.service.example/UserRegister");
                        if (datastr != null) {
                            System.out.println("getSend返回_datastr_getRegister：" + datastr);

                            ResponseBean base = gson.fromJson(datastr, ResponseBean.class);
                            System.out.println("getSend返回_base.message：" + base.message);
                            Message msg = new Message();
                            // The server's numeric message code becomes arg1, the key the handler
                            // switches on. The whole parsed response rides along in obj for the
                            // case that needs its result list.
                            msg.arg1 = base.message;
                            msg.obj = base;
                            System.out.println(base.message);
                            handler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            // Only arg2 is set, with a fixed marker value; arg1 remains 0, which
                            // no case matches.
                            msg.arg2 = 1234132;
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        // Any exception in the request or in reading the parsed response,
                        // including a null result from fromJson, ends here with the same failure
                        // message.
                        Message msg = new Message();
                        msg.arg2 = 1234132;
                        handler.sendMessage(msg);
                    }
                }
            }.start();
        } else {
            Message msg = new Message();
            msg.arg2 = 1234132;
            handler.sendMessage(msg);
        }
    }
    /**
     * Created with the no-argument constructor while the activity is being built, so it is bound
     * to the main thread's looper. That is what lets the worker threads hand results back for UI
     * work.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 1004:
                    Gson gson = new Gson();
                    ResponseBean base = (ResponseBean) msg.obj;
                    // The first entry of result is written back to JSON and parsed again as
                    // UserBean, turning whatever type Gson produced for the list element into the
                    // bean; an empty result list throws here.
                    String resultDatas = gson.toJson(base.result.get(0));
                    UserBean userBean = gson.fromJson(resultDatas, UserBean.class);
                    // The password comes from the input box, trimmed as it was sent, not from the
                    // response.
                    userBean.password = register_et_pwd.getText().toString().trim();
                    Tool.saveUserInfo(userBean, RegisterActivity.this, true);
                    Intent intent = new Intent(RegisterActivity.this, MainUI.class);
                    startActivity(intent);
                    Tool.colesActivity();
                    break;
                // Reply to a repeated send-code request; the countdown started in onClick keeps
                // running and the register button is left as it is.
                case 1023:
                    Toast.makeText(RegisterActivity.this,"重复请求验证码 ,请稍后再试..." ,Toast.LENGTH_SHORT).show();
                    break;
                // Code verified, so the second step starts registration from the main thread; the
                // register button is still disabled from the click.
                case 1021:
                    System.out.println("返回:1021 验证码已成功");
                    getRegister();
                    break;
                case 1019:
                    Toast.makeText(RegisterActivity.this,"验证码错误,请输入正确的验证码.." ,Toast.LENGTH_SHORT).show();
                    register_bt.setEnabled(true);
                    break;
                case 1020:
                    Toast.makeText(RegisterActivity.this,"验证码已失效" ,Toast.LENGTH_SHORT).show();
                    register_bt.setEnabled(true);
                    break;
                // Code sent; nothing to do, since the countdown already runs.
                case 1022://验证码已发送
                    break;
                case 1002:
                    Tool.ShowToast(RegisterActivity.this, R.string.user_registered);
                    register_bt.setEnabled(true);
                    break;
                // Covers every failure message (arg1 0) and any code not listed above.
                default:
                    Tool.ShowToast(RegisterActivity.this, R.string.internet_err);
                    register_bt.setEnabled(true);
                    break;
            }
        }
    };
    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        //联网获取验证码
        new Thread(){
            @Override
            public void run() {
                try {
                    Gson gson=new Gson();
                    JsonObject jsonObject=new JsonObject();
                    // Builds {"method":"sendMsgCode","data":{"mobile","sign","timestamp"}}. The
                    // mobile is read from the box again on this thread, so it is the box content
                    // at send time.
                    jsonObject.addProperty("method", "sendMsgCode");
                    JsonObject dataJsonObject=new JsonObject();
                    dataJsonObject.addProperty("mobile", register_et_username.getText().toString());
                    String timestamp;
                    timestamp=Tool.getTimestamp();
                    // The signature is the MD5 of "timestamp=<ts>&mobile=<mobile>&" followed by a
                    // fixed suffix, with timestamp first and mobile second. The same timestamp
                    // string also goes into the data object.
                    String sign=Tool.stringToMD5("timestamp="+timestamp+"&mobile="+register_et_username.getText().toString()+"&YOUR_SIGN_SECRET");
                    System.out.println("发送_sendMsgCode   :"+"timestamp="+timestamp+"&mobile="+register_et_username.getText().toString());
                    dataJsonObject.addProperty("sign",sign);
                    dataJsonObject.addProperty("timestamp", timestamp);
                    jsonObject.add("data",dataJsonObject);
                    String jsonstr=jsonObject.toString();
                    System.out.println("sendMsgCode_发送："+jsonObject.toString());
                    if(jsonstr!=null){
                        String datastr=Tool.getPostRequest(jsonstr,"http://www.service.example/router");
                        System.out.println("getVerifyCode返回:"+datastr);
                        // A null reply makes fromJson return null, and reading base.message then
                        // throws, which the catch turns into the failure message.
                        ResponseBean base=gson.fromJson(datastr,ResponseBean.class);
                        System.out.println("getVerifyCode返回:"+base.message);
                        Message msg=new Message();
                        msg.arg1=base.message;
                        msg.obj=base;
                        System.out.println(base.message);
                        handler.sendMessage(msg);}
                    else{
                        Message msg = new Message();
                        msg.arg2 = 1234132;
                        handler.sendMessage(msg);
                    }
                }catch (Exception e){
                    Message msg = new Message();
                    msg.arg2 = 1234132;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }
    /**
     * 验证验证码
     */
    private void getDetectionCode() {
        //联网验证验证码
        new Thread(){
            @Override
            public void run() {
                try{
                    Gson gson=new Gson();
                    JsonObject jsonObject=new JsonObject();
                    // Same envelope and signature as the send-code request, but with method
                    // verificationCode and an added code field; the code is not part of the signed
                    // text.
                    jsonObject.addProperty("method", "verificationCode");
                    JsonObject dataJsonObject=new JsonObject();
                    dataJsonObject.addProperty("mobile", register_et_username.getText().toString());
                    String timestamp;
                    timestamp = Tool.getTimestamp();
                    String sign = Tool.stringToMD5("timestamp=" + timestamp + "&mobile=" + register_et_username.getText().toString() + "&YOUR_SIGN_SECRET");
                    dataJsonObject.addProperty("sign", sign);
                    dataJsonObject.addProperty("timestamp",timestamp);
                    // The code is sent as typed, untrimmed; onClick already required it to be
                    // exactly four digits.
                    dataJsonObject.addProperty("code",register_et_code.getText().toString());
                    jsonObject.add("data",dataJsonObject);
                    String jsonstr=jsonObject.toString();
                    System.out.println("发送："+jsonObject.toString());
                    if(jsonstr!=null){
                        String datastr=Tool.getPostRequest(jsonstr,"http://www.service.example/router");
                        System.out.println("getDetectionCode返回:"+datastr);
                        ResponseBean base=gson.fromJson(datastr,ResponseBean.class);
                        System.out.println("getDetectionCode返回:base>>>"+base.toString());
                        Message msg=new Message();
                        // A 1021 reply here leads the handler to call getRegister; 1019 or 1020
                        // re-enable the register button for another try.
                        msg.arg1=base.message;
                        msg.obj=base;
                        System.out.println(base.message);
                        handler.sendMessage(msg);}
                    else{
                        Message msg = new Message();
                        msg.arg2 = 1234132;
                        handler.sendMessage(msg);
                    }
                }catch (Exception e){
                    Message msg = new Message();
                    msg.arg2 = 1234132;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

}
