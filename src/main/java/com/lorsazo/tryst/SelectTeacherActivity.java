/*
 * Fetches the teacher list from the server and opens one of two screens when a row is tapped.
 * onCreate reads "type" from the intent, builds the list with an empty adapter, and then calls
 * getSend, which posts a "teacherList" request on a background thread. The reply code travels in
 * Message.arg1 to the main-thread handler. On 2217 the handler turns the result into TeacherTime
 * objects, stores them in times and gives them to the adapter. Both row callbacks index into
 * times, so they work only after a successful load.
 */
package com.lorsazo.tryst;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.valletro.R;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.bean.TeacherTime;
import com.lorsazo.tools.Dao;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.RecycleViewDivider;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectTeacherActivity extends Activity {
    private TextView tvTitle;
    private ImageButton ibBack;
    /**
     * Set only by the handler on code 2217, and stays null until then. Both row callbacks index
     * into it by adapter position.
     */
    private ArrayList<TeacherTime> times; // 老师数据
    private RecyclerView recyclerView;
    /**
     * Read once in onCreate and forwarded unchanged to RecommenderActivity.
     */
    private int type;
    private SelectTeacherAdapter selectTeacherAdapter;

    public int getType() {
        return type;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_teacher);
        // If the caller gave no "type" extra, the default is 2.
        type = getIntent().getIntExtra("type",2);
        System.out.println("SelectTeacherActivity  type:"+type);
        initView();
        getSend();
    }
    /**
     * 初始化所有组件
     */
    private void initView() {
        tvTitle = (TextView) findViewById(R.id.title_text);
        tvTitle.setText("学呗老师");
        ibBack = (ImageButton) findViewById(R.id.title_back);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.select_rv_teacher_list);
        // Puts 13dp of the background colour between rows.
        recyclerView.addItemDecoration(new RecycleViewDivider(this,
                LinearLayoutManager.HORIZONTAL, Tool.dip2px(this,13), Dao.getResColor(R.color.bgcolor)));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false));
        // Starts with a null list, which the adapter counts as zero rows until the handler
        // supplies data.
        selectTeacherAdapter = new SelectTeacherAdapter(this,null);
        recyclerView.setAdapter(selectTeacherAdapter);
        selectTeacherAdapter.buttonSetOnclick(new SelectTeacherAdapter.ButtonInterface() {
            @Override
            public void onclick(View view, int position) {
                 Intent intent = new Intent(SelectTeacherActivity.this,RecommenderActivity.class);
                 Bundle bundle = new Bundle();
                 // The teacher has to go into the Bundle as a Serializable, so the cast depends on
                 // TeacherTime implementing it.
                 bundle.putSerializable("teacher",(Serializable) times.get(position));
                 intent.putExtras(bundle);
                 intent.putExtra("type",type);
                startActivity(intent);
            }
        });
        selectTeacherAdapter.layoutSetOnclick(new SelectTeacherAdapter.LayoutInterface() {
            @Override
            public void onclick(View view, int position) {
                Intent teacher = new Intent(SelectTeacherActivity.this,TeacherDataActivity.class);
                // The detail screen gets only the id and fetches the rest itself.
                teacher.putExtra("teacherId",times.get(position).getTeacherId());
               startActivity(teacher);
            }
        });
    }


    public void getSend() {

        // The request runs off the main thread, and results come back only through handler
        // messages.
        new Thread() {
            public void run() {
                Gson gson = new Gson();
                JsonObject jsonObject = new JsonObject();
                //请求方法名：
                jsonObject.addProperty("method", "teacherList");
                String  jsonstr = jsonObject.toString();

                System.out.println("发送：" + jsonObject.toString());
                String datastr;
                try {
                    datastr = Tool.getPostRequest(jsonstr, "http://server.example/router");
                    // A null reply is treated the same as an exception: both send 1234132, which
                    // reaches the handler's default branch.
                    if (datastr != null) {
                        System.out.println("返回：" + datastr);
                        ResponseBean base = gson.fromJson(datastr, ResponseBean.class);
                        System.out.println("返回：>>" + base.message);
                        Message msg = new Message();
                        // The server's message code becomes the switch key in handleMessage.
                        msg.arg1 = base.message;
                        msg.obj = base;
                        // The handler is set to null in onDestroy, so this check skips delivery
                        // once the screen is gone.
                        if (handler != null) {
                            handler.sendMessage(msg);
                        }

                    } else{
                        Message msg = new Message();
                        msg.arg1 = 1234132;
                        if (handler != null) {
                            handler.sendMessage(msg);
                        }
                    }

                } catch (Exception e) {
                    Message msg = new Message();
                    msg.arg1 = 1234132;
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                }

            }

        }.start();
    }
    /**
     * 处理发送的讯息
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                //老师信息请求成功
                case 2217:
                    Gson gson = new Gson();
                    // result is written back to JSON and parsed again with a TypeToken, so the
                    // elements come out as TeacherTime objects whatever generic form ResponseBean
                    // gave them.
                    times = gson.fromJson(gson.toJson(((ResponseBean) msg.obj).result),new TypeToken<ArrayList<TeacherTime>>(){}.getType());

                    selectTeacherAdapter.setItems(times);
                    // The adapter does not refresh itself in setItems, so this call is what
                    // redraws the list.
                    selectTeacherAdapter.notifyDataSetChanged();

                    break;
                //老师信息为空，没法接受老师信息
                case 2218:
                    Tool.ShowToast(SelectTeacherActivity.this, R.string.teacher_list_null);
                    break;
                //老师信息服务器错误
                case 2219:
                    Tool.ShowToast(SelectTeacherActivity.this, R.string.teacher_list_error);
                    break;
                //网络连接错误
                default:
                    // Reached for 1234132 (no reply or a failed request) and for any code not
                    // listed above.
                    Tool.ShowToast(SelectTeacherActivity.this, R.string.netErro);
                    break;
            }
        }

    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(handler!=null){
            handler=null;
        }
    }
}
