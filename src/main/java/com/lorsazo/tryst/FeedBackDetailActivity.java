/*
 * Shows the feedback entries for one course class, passed in the "clas" intent extra, in a list
 * topped by a header row with the class name. Each load runs on a background thread that posts a
 * "feedbackList" request with the user id and class id and parses the reply into a ResponseBean.
 * The thread hands the result to the main-thread handler in a Message whose arg1 carries the
 * reply's message field. The handler stops the spinner and then fills the list, shows a toast, or
 * shows a network error. The add button opens the feedback editor for a result, and only result
 * code 1789 reloads the list.
 */
package com.lorsazo.tryst;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.lorsazo.bean.CourseClass;
import com.lorsazo.bean.FeedBack;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.feedplanfriends.AddPlanFriendsCircleTrendsActivity;
import com.lorsazo.tools.Tool;

import java.util.ArrayList;

/**
 * 类反馈详情页
 */

public class FeedBackDetailActivity extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private ImageButton title_back;
    private TextView title_text;
    private SwipeRefreshLayout srl_view;
    private ListView lv_view;
    private View headerView;
    private TextView tv_clas_title;
    private Button bt_add_feedback;
    /**
     * Read once in onCreate from the "clas" extra, so it must be present before the header title
     * is set. It supplies the header title, the class id sent in each request, and the id parsed
     * to int for the add screen.
     */
    private CourseClass courseClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back_detail);
        courseClass = (CourseClass) getIntent().getSerializableExtra("clas");
        title_back = (ImageButton) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("课程反馈");
        srl_view = (SwipeRefreshLayout) findViewById(R.id.srl_view);
        srl_view.setOnRefreshListener(this);
        lv_view = (ListView) findViewById(R.id.lv_view);
        bt_add_feedback = (Button) findViewById(R.id.bt_add_feedback);
        bt_add_feedback.setOnClickListener(this);
        // The header is added here, before the handler sets any adapter, so it stays at the top of
        // every list set later.
        headerView = getLayoutInflater().inflate(R.layout.item_feedback_clas_title, null);
        tv_clas_title = (TextView) headerView.findViewById(R.id.tv_clas_title);
        tv_clas_title.setText(courseClass.getClassName());
        lv_view.addHeaderView(headerView);
        // Posting runs the first load after the layout is queued rather than inside onCreate;
        // going through onRefresh also turns the spinner on for it.
        srl_view.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.bt_add_feedback:
                Intent intent = new Intent();
                intent.setClass(this, AddPlanFriendsCircleTrendsActivity.class);
                // The id is held as a string and parsed here; a non-numeric id throws
                // NumberFormatException. Request code 1 is not checked in onActivityResult, only
                // the result code.
                intent.putExtra("courseClassId", Integer.parseInt(courseClass.getId()));
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Called by a swipe, by the first load and after a returned result; the handler always
        // turns the spinner off again.
        srl_view.setRefreshing(true);
        getSend();
    }

    /**
     * 发送数据
     */
    public void getSend() {
        // The request runs off the main thread, and results go back through the handler because
        // views may only be changed on the main thread.
        new Thread() {
            @Override
            public void run() {
                Gson gson = new Gson();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method", "feedbackList");
                JsonObject jsonObject1 = new JsonObject();
                // Builds {"method":"feedbackList","data":{"userId":...,"classId":...}}.
                jsonObject1.addProperty("userId", Tool.getUserInfo(FeedBackDetailActivity.this).userId);
                jsonObject1.addProperty("classId", courseClass.getId());
                jsonObject.add("data", jsonObject1);
                String jsonstr = jsonObject.toString();
                System.out.println("发送：" + jsonObject.toString());
                String datastr;
                try {
                    datastr = Tool.getPostRequest(jsonstr, "http://backend.example/router");
                    if (datastr != null) {
                        System.out.println("返回：" + datastr);
                        ResponseBean base = gson.fromJson(datastr, ResponseBean.class);
                        Message msg = new Message();
                        // The handler switches on arg1, so the reply's message value picks the
                        // branch; the whole bean rides along in obj.
                        msg.arg1 = base.message;
                        msg.obj = base;
                        handler.sendMessage(msg);
                    } else {
                        // network error code
                        Message msg = new Message();
                        // 1234132 matches no case in the handler, so it falls to default and shows
                        // the netErro toast.
                        msg.arg1 = 1234132;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // Request or parsing failures also send 1234132 and end in the same netErro
                    // toast.
                    Message msg = new Message();
                    msg.arg1 = 1234132;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Created with no looper argument during construction on the main thread, so handleMessage
     * runs on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Cleared first, so the spinner stops for every reply, errors included.
            srl_view.setRefreshing(false);
            switch (msg.arg1) {
                case 5061:
                    Gson gson = new Gson();
                    ResponseBean base = (ResponseBean) msg.obj;
                    // Re-serializes base.result and parses it again with a TypeToken to get a
                    // typed ArrayList<FeedBack>, whatever type ResponseBean holds it as.
                    ArrayList<FeedBack> feedBacks = gson.fromJson(gson.toJson(base.result).toString(), new TypeToken<ArrayList<FeedBack>>() {
                    }.getType());
                    // A new adapter replaces the previous list on each load; the header view
                    // stays.
                    lv_view.setAdapter(new FeedBackAdapter(FeedBackDetailActivity.this, feedBacks));
                    break;
                // This branch leaves the current adapter untouched, so feedback already shown
                // stays visible.
                case 5062:
                    Toast.makeText(FeedBackDetailActivity.this, "还没有反馈", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Tool.ShowToast(FeedBackDetailActivity.this, R.string.netErro);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1789 (feedback added) triggers a reload. A cancel or any other result
        // leaves the list as it is.
        if (resultCode == 1789) {
            onRefresh();
        }
    }
}
