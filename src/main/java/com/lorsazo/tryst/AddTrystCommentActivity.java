/*
 * Lets the user write a comment on the appointment named by the "timeId" intent extra and posts it
 * to the router endpoint on a background thread. The worker thread builds the request from the
 * timeId field and comment_text, which onClick fills before calling getSend. It turns the reply
 * into a Message whose arg1 is the server's message code and passes it to the main-thread handler.
 * The handler closes the loading dialog and, on code 2206, opens the teacher's page; any other
 * code shows a network error toast.
 */
package com.lorsazo.tryst;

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
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.R;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.bean.TeacherIntroduction;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.LoadingDialog;

public class AddTrystCommentActivity extends Activity implements View.OnClickListener {
    private ImageButton title_back;
    private TextView title_text;
    private Button bt_commit;
    private EditText et_addComment;
    private String timeId = "";
    private LoadingDialog loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tryst_comment);
        timeId = getIntent().getStringExtra("timeId");
        title_back = (ImageButton) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("评论");
        // editText
        et_addComment = (EditText) findViewById(R.id.et_addComment);
        // button
        bt_commit = (Button) findViewById(R.id.bt_commit);
        bt_commit.setOnClickListener(this);
        // Created once here, shown by getSend and dismissed by the handler, so every request
        // shares this one dialog.
        loadingDialog = new LoadingDialog(AddTrystCommentActivity.this, R.style.MyDialogStyle);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.bt_commit:
                // Stored in a field because the worker thread in getSend reads it; trimming means
                // input made only of spaces is rejected by the empty check.
                comment_text = et_addComment.getText().toString().trim();
                if (comment_text.isEmpty()) {
                    Toast.makeText(AddTrystCommentActivity.this, "请输入你对老师的评价", 0).show();
                } else {
                    getSend();
                }
                break;
            default:
                break;
        }
    }

    private String comment_text = "";
    /**
     * The no-argument Handler binds to the looper of the thread that constructs it, here the main
     * thread during activity creation, so handleMessage may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismissed before the switch so every outcome, success or failure, closes the dialog.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            switch (msg.arg1) {
                case 2206:
                    // 评论成功，进入老师主页
                    Gson gson = new Gson();
                    ResponseBean responseBean = (ResponseBean) msg.obj;
                    // The first element of result is serialized back to JSON and parsed as
                    // TeacherIntroduction, turning the loosely typed element into the typed bean;
                    // this expects result to hold at least one entry.
                    String json = gson.toJson((Object) responseBean.result.get(0));
                    TeacherIntroduction teacherIntroduction = gson.fromJson(json, TeacherIntroduction.class);

                    // Opens the teacher page for the teacher in the reply, then finish removes
                    // this screen so Back does not return to the comment form.
                    Intent intent = new Intent(AddTrystCommentActivity.this, TeacherDataActivity.class);
                    intent.putExtra("isScorll", true);
                    intent.putExtra("teacherId", teacherIntroduction.getTeacherId());
                    startActivity(intent);
                    finish();
                    break;
                // Reached by every code other than 2206, including 1234132, which the worker sends
                // when the reply is null or the request throws.
                default:
                    //无网络 数据异常等
                    Tool.ShowToast(AddTrystCommentActivity.this, R.string.netErro);
            }

        }
    };

    /**
     * @Description 写评论
     */
    public void getSend() {
        loadingDialog.show();
        new Thread() {
            public void run() {
                Gson gson = new Gson();
                JsonObject object = new JsonObject();
                // Request body has the shape
                // {"method":"commentapm","data":{"userId","timeId","score","content"}}.
                object.addProperty("method", "commentapm");
                JsonObject data = new JsonObject();
                data.addProperty("userId", Tool.getUserInfo(AddTrystCommentActivity.this).userId);
                data.addProperty("timeId", timeId);
                // The score is always sent as 5; the screen collects only text.
                data.addProperty("score", 5);
                data.addProperty("content", comment_text);

                object.add("data", data);
                String date = object.toString();
                System.out.println("发送：" + object.toString());
                try {
                    // The blocking network call runs on this worker thread, not the UI thread.
                    String str = Tool.getPostRequest(date, "http://api.example/router");
                    if (str != null) {
                        System.out.println("返回：" + str);
                        ResponseBean user = gson.fromJson(str, ResponseBean.class);
                        Message message = new Message();
                        // arg1 carries the server's numeric message code so the handler can switch
                        // on it, and obj carries the whole parsed reply for the success branch.
                        message.arg1 = user.message;
                        message.obj = user;
                        handler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.arg1 = 1234132;
                        handler.sendMessage(message);
                    }
                } catch (Exception e1) {
                    Message message = new Message();
                    message.arg1 = 1234132;
                    handler.sendMessage(message);
                }

            }
        }.start();

    }
}
