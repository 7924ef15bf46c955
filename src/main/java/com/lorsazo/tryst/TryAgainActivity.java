/*
 * Shows a list of reasons fetched from a server and sends an "applyStudy" request for the timeId
 * passed in the launching Intent. onCreate reads timeId, clears the static reasonString, builds
 * the views and then calls getSend to load the reason list. getSend and getApplyStudy each do a
 * blocking POST on a worker thread and post a Message to the main-thread handler. The message's
 * arg1 is the reply's integer message code, or 1234132 when the reply is null or the request
 * throws. The handler fills the adapter on 5082, shows a toast on 1234132 or 5086, and on 5085
 * reports result 1789, opens MainUI and finishes.
 */
package com.lorsazo.tryst;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.valletro.R;
import com.valletro.main.MainUI;
import com.lorsazo.bean.ReasonBean;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.tools.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * 上约课
 */
public class TryAgainActivity extends Activity implements View.OnClickListener {

    private TextView title_text;
    private ImageButton title_back;
    private Button btnTry;
    private String timeId;
    private ListView lvReason;
    private ApplyStudyReasonAdapter adapter;
    private List<ReasonBean> reasonBeanList;
    /**
     * Static, so it is shared by every instance; this class only clears it in onCreate and reads
     * it in getApplyStudy, sending "其他" while it is still null.
     */
    public static String reasonString;

    /**
     * Created in a field initializer, so the no-argument Handler binds to the main thread's Looper
     * and the branches below can touch views and the adapter safely from worker-thread messages.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1){
                case 5082:
                    Gson gson = new Gson();
                    ResponseBean base = (ResponseBean) msg.obj;
                    // Gson turns the untyped result back into JSON text and then parses that as
                    // ArrayList<ReasonBean>, giving the adapter typed items whatever form result
                    // was parsed into.
                    reasonBeanList = gson.fromJson(gson.toJson(((ResponseBean) msg.obj).result), new TypeToken<ArrayList<ReasonBean>>(){}.getType());
                    adapter.setReasonBeanList(reasonBeanList);
                    adapter.notifyDataSetChanged();
                    break;
                // Local code set by both worker threads when the reply is null or any exception is
                // thrown, including a failure while parsing the reply.
                case 1234132:
                    Toast.makeText(TryAgainActivity.this, "请求失败，请检查网络...", Toast.LENGTH_SHORT).show();
                    break;
                case 5086:
                    Toast.makeText(TryAgainActivity.this, "申请失败...", Toast.LENGTH_SHORT).show();
                    break;

                // Reports 1789 to a caller that started this screen for a result, then opens
                // MainUI before finishing.
                case 5085:
                    setResult(1789);
                    startActivity(new Intent(TryAgainActivity.this, MainUI.class));
                    finish();
                    break;

            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_try_again);
        timeId = getIntent().getStringExtra("timeId");
        // Clears a reason left in the static field by an earlier instance, so a new request does
        // not silently reuse it.
        reasonString = null;
        System.out.println("timeId :getIntent: " + timeId);
        initView();
        // Runs after initView because the handler's 5082 branch writes into the adapter that
        // initView creates.
        getSend();
    }

    private void initView(){
        reasonBeanList = new ArrayList<>();
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("服务");
        title_back = (ImageButton) findViewById(R.id.title_back);
        btnTry = (Button) findViewById(R.id.try_btn_again);
        lvReason = (ListView) findViewById(R.id.try_lv_reason);
        // The adapter starts with no list; rows appear only when the handler receives 5082 and
        // calls setReasonBeanList.
        adapter = new ApplyStudyReasonAdapter(this, null);
        lvReason.setAdapter(adapter);
        btnTry.setOnClickListener(this);
        title_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;

            case R.id.try_btn_again:
                getApplyStudy();
                break;

        }
    }


    /**
     * Builds {"method":"applyStudy","data":{userId,timeId,reason}} and posts it off the main
     * thread; the outcome arrives later through the handler.
     */
    public void getApplyStudy(){
        System.out.println("reasonString : " + reasonString);
        new Thread(){
            @Override
            public void run() {
                //申请上约课
                Gson gson = new Gson();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method", "applyStudy");

                JsonObject data = new JsonObject();
                data.addProperty("userId", Tool.getUserInfo(TryAgainActivity.this).userId);
                data.addProperty("timeId", timeId);
                // reasonString is read on the worker thread when the request is built, so the
                // value in use at that moment is sent, not the one at click time.
                if(reasonString ==null){
                    data.addProperty("reason","其他");
                }else {
                    data.addProperty("reason", reasonString);
                }

                jsonObject.add("data", data);
                String jsonstr = jsonObject.toString();
                System.out.println("发送：" + jsonObject.toString());
                try {
                    // Blocking network call, which is why it runs on this worker thread rather
                    // than in onClick.
                    String datastr = Tool.getPostRequest(jsonstr, "http://www.service.example/router");
                    if (datastr != null) {
                        System.out.println("返回：" + datastr);
                        ResponseBean base = gson.fromJson(datastr, ResponseBean.class);
                        System.out.println("返回：>>" + base.message);
                        Message msg = new Message();
                        // The handler switches on arg1, so the server's integer message code
                        // selects the branch; the whole ResponseBean rides along in obj for
                        // branches that need result.
                        msg.arg1 = base.message;
                        msg.obj = base;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.arg1 = 1234132;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.arg1 = 1234132;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Requests the reason list with only a method field and no data object; the reply follows the
     * same path as getApplyStudy's.
     */
    public void getSend(){
        new Thread(){
            @Override
            public void run() {
                Gson gson = new Gson();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method", "applyReasonList");
                String jsonstr = jsonObject.toString();
                System.out.println("发送：" + jsonObject.toString());
                try {
                    String datastr = Tool.getPostRequest(jsonstr, "http://www.service.example/router");
                    if (datastr != null) {
                        System.out.println("返回：" + datastr);
                        ResponseBean base = gson.fromJson(datastr, ResponseBean.class);
                        System.out.println("返回：>>" + base.message);
                        Message msg = new Message();
                        msg.arg1 = base.message;
                        msg.obj = base;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.arg1 = 1234132;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.arg1 = 1234132;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }


}
