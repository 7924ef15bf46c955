/*
 * Resets the password for the phone number passed in the "tel" extra. The OK button validates
 * phone and new password, shows a loading dialog and posts both to the reset endpoint on a worker
 * thread. The handler closes the dialog and switches on the server code in arg1: 1010 saves the
 * returned user and opens MainUI, and 1006 reports an unregistered number. Anything else,
 * including failures that leave arg1 at 0, shows a network error.
 */
package com.lorsazo.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valletro.R;
import com.valletro.main.MainUI;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.bean.UserBean;
import com.lorsazo.tools.Dao;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.LoadingDialog;

public class SetPasswordActivity extends Activity implements View.OnClickListener {
    /**
     * Static pointer to the live instance, cleared in onDestroy only when it still refers to this
     * one.
     */
    public static SetPasswordActivity setPasswordActivity=null;
    private ImageButton title_back;
    private TextView title_text;
    private EditText et_pwd;
    private Button bt_ok;
    private LoadingDialog loadingDialog;
    private String tel;
    @Override
    protected void onDestroy() {
        if (setPasswordActivity == this) {
            setPasswordActivity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        System.out.println("返回:SetPasswordActivity_重新设置密码");
        setPasswordActivity=this;
        // Null when the extra is absent; it is then passed as-is to the input check and the
        // request.
        tel=getIntent().getStringExtra("tel");
        title_back= (ImageButton) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_text= (TextView) findViewById(R.id.title_text);
        title_text.setText("密码");
        // One dialog per activity, shown for each request and cancelled by the handler.
        loadingDialog=new LoadingDialog(SetPasswordActivity.this,R.style.MyDialogStyle);

        et_pwd= (EditText) findViewById(R.id.et_pwd);
        bt_ok= (Button) findViewById(R.id.bt_ok);
        bt_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
            case R.id.bt_ok:
                // The phone from the extra is checked along with the password, so a bad number
                // blocks the request just as a bad password does.
                if (Dao.CheckLoginUIEt(SetPasswordActivity.this,tel,et_pwd.getText().toString().trim())){
                    getSetPwb();
                }
                break;
        }
    }

    public void getSetPwb(){
        // Shown before the thread starts. Each path in run ends in sendMessage, so the handler
        // gets a message to cancel it on.
        loadingDialog.show();
        new Thread() {
            @Override
            public void run() {
                Gson gson = new Gson();
                UserBean userBean = new UserBean();
                userBean.mobile = tel;
                userBean.password = et_pwd.getText().toString().trim()+"";
                try {
                    // Blocking POST of the serialized bean. A null reply, or any exception
                    // including a null parsed response, becomes a message with only arg2 set.
                    String datastr = Tool.getPostRequest(gson.toJson(userBean), "https://www.service.example/ResetPassword");
                    if (datastr != null) {
                        System.out.println("返回："+datastr);
                        ResponseBean base = gson.fromJson(datastr, ResponseBean.class);
                        Message msg = new Message();
                        msg.arg1 = base.message;
                        msg.obj = base;
                        System.out.println(base.message);
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.arg2 = 1234132;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.arg2 = 1234132;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Cancelled first so the dialog closes whichever code arrives.
            if (loadingDialog.isShowing()){
                loadingDialog.cancel();
            }
            switch (msg.arg1) {
                case 1006://未注册
                    Tool.ShowToast(SetPasswordActivity.this,R.string.user_unregister);
                    Tool.colesActivity();
                    break;
                case 1010://重置成功
                    Gson gson = new Gson();
                    ResponseBean base = (ResponseBean) msg.obj;
                    // The first result element is reserialized and parsed as UserBean, and the new
                    // password from the box is set on it before saving, as in registration.
                    String resultDatas = gson.toJson(base.result.get(0));
                    //存储user
                    UserBean userBean = gson.fromJson(resultDatas, UserBean.class);
                    userBean.password=et_pwd.getText().toString().trim();
                    Tool.saveUserInfo(userBean, SetPasswordActivity.this, true);
                    startActivity(new Intent(SetPasswordActivity.this, MainUI.class));
                    Tool.colesActivity();
                    break;
                // The button is never disabled in this activity, so no case has to re-enable it.
                default:
                    Tool.ShowToast(SetPasswordActivity.this,R.string.internet_err);
                    break;
            }
        }
    };
}
