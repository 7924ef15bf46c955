/*
 * Shows one teacher's profile as a list header above that teacher's comments, and reloads it on
 * pull-to-refresh. onCreate reads teacherId and isScorll, inflates the header, and posts onRefresh
 * so the first load starts with the spinner showing. onRefresh shows the spinner and calls
 * getSend, which sends a "teacherinfo" request for teacherId on a background thread. The
 * main-thread handler stops the spinner and, on 2210, fills the header from the first result
 * element and installs a new comment adapter. The destroyed flag makes the handler ignore replies
 * that arrive after onDestroy.
 */
package com.lorsazo.tryst;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.R;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.bean.Tag;
import com.lorsazo.bean.TeacherIntroduction;
import com.lorsazo.tools.Dao;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.AutoRow;

import java.util.ArrayList;

public class TeacherDataActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private SwipeRefreshLayout srl_view;
    private ListView lv_view;
    private ImageView iv_teacher_data_img;
    private TextView tv_teacher_data_name;
    private TextView tv_teacher_data_rank;
    private TextView tv_teacher_data_edu_age;
    private TextView tv_teacher_data_edu_people;
    private RatingBar rb_teacher_data_star_score;
    private AutoRow ar_teacher_data_tags;
    private TextView tv_teacher_data_myspeak;
    private TextView tv_teacher_data_educationalIdea;
    private View headerView;
    private String teacherId;
    private ImageButton title_back;
    private TextView title_text;
    private TrystCommentAdapter trystCommentAdapter;
    /**
     * When true, the first successful load scrolls past the header to the first comment, then the
     * flag is cleared.
     */
    private boolean isScorll=false;
    /**
     * Set in onDestroy; it is the only thing that stops the handler from touching views after the
     * screen is gone.
     */
    private boolean destroyed;

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_data);
        // Sent to the server as is, including when the extra is missing and it is null.
        teacherId=getIntent().getStringExtra("teacherId");
        isScorll=getIntent().getBooleanExtra("isScorll", false);

        title_back = (ImageButton) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("老师详情");
        srl_view = (SwipeRefreshLayout) findViewById(R.id.srl_view);
        srl_view.setOnRefreshListener(this);

        // Inflated without a parent and attached to lv_view only later, on the first successful
        // load.
        headerView = getLayoutInflater().inflate(R.layout.item_teacher_data_header, null);
        iv_teacher_data_img = (ImageView) headerView.findViewById(R.id.iv_teacher_data_img);
        tv_teacher_data_name = (TextView) headerView.findViewById(R.id.tv_teacher_data_name);
        tv_teacher_data_rank = (TextView) headerView.findViewById(R.id.tv_teacher_data_rank);
        tv_teacher_data_edu_age = (TextView) headerView.findViewById(R.id.tv_teacher_data_edu_age);
        tv_teacher_data_edu_people = (TextView) headerView.findViewById(R.id.tv_teacher_data_edu_people);
        rb_teacher_data_star_score = (RatingBar) headerView.findViewById(R.id.rb_teacher_data_star_score);
        ar_teacher_data_tags = (AutoRow) headerView.findViewById(R.id.ar_teacher_data_tags);
        tv_teacher_data_myspeak = (TextView) headerView.findViewById(R.id.tv_teacher_data_myspeak);
        tv_teacher_data_educationalIdea = (TextView) headerView.findViewById(R.id.tv_teacher_data_educationalIdea);

        lv_view = (ListView) findViewById(R.id.lv_view);
        // Posting defers the first load until the layout has been attached, so the refresh spinner
        // can appear.
        srl_view.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Also runs on a swipe gesture. The spinner stays on until the handler gets any reply
        // code.
        srl_view.setRefreshing(true);
        //向服务器获取数据
        getSend();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }

    public void getSend() {

        new Thread() {
            public void run() {
                Gson gson = new Gson();
                JsonObject jsonObject = new JsonObject();
                //请求方法名：
                jsonObject.addProperty("method", "teacherinfo");
                JsonObject jsonObject1 = new JsonObject();
                // The request body has the form {"method":"teacherinfo","data":{"teacherId":...}}.
                jsonObject1.addProperty("teacherId", teacherId);
                jsonObject.add("data", jsonObject1);
                String jsonstr = jsonObject.toString();

                System.out.println("发送：" + jsonObject.toString());
                String datastr;
                try {
                    datastr = Tool.getPostRequest(jsonstr, "http://server.example/router");
                    if (datastr != null) {
                        System.out.println("返回：" + datastr);
                        ResponseBean base = gson.fromJson(datastr, ResponseBean.class);
                        Message msg = new Message();
                        // The server's message code becomes the switch key in handleMessage.
                        msg.arg1 = base.message;
                        msg.obj = base;
                        handler.sendMessage(msg);

                    } else {
                        Message msg = new Message();
                        // 1234132 marks an empty reply or a failed request. The handler shows a
                        // network error toast for it.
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

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies that arrive after onDestroy are dropped before any view is touched,
            // including the spinner.
            if (destroyed) {
                return;
            }
            // The spinner stops for every reply code, even ones the switch ignores.
            srl_view.setRefreshing(false);

            switch (msg.arg1) {
                case 2210:
                    Gson gson = new Gson();
                    // Only the first element of result is read. The reply is assumed to describe a
                    // single teacher.
                    TeacherIntroduction teacherIntroduction = gson.fromJson(gson.toJson(((ResponseBean) msg.obj).result.get(0)), TeacherIntroduction.class);

                    Glide.with(TeacherDataActivity.this).load(teacherIntroduction.getTeacherImageUrl()).diskCacheStrategy(DiskCacheStrategy.RESULT).into(iv_teacher_data_img);
                    tv_teacher_data_name.setText(teacherIntroduction.getTeacherName());
                    tv_teacher_data_rank.setText(teacherIntroduction.getPosition());
                    tv_teacher_data_edu_age.setText(teacherIntroduction.getYearsOfWorking() + "");
                    tv_teacher_data_edu_people.setText(teacherIntroduction.getServiceNum() + "");
                    // intValue drops the fraction, so 4.7 shows as 4 stars.
                    rb_teacher_data_star_score.setRating(teacherIntroduction.getScore().intValue());

                    // Clearing the tags first keeps a refresh from appending a second copy of
                    // every tag.
                    ar_teacher_data_tags.removeAllViews();
                    for (Tag tg :teacherIntroduction.getTagList()){
                        // Each tag becomes its own 12sp TextView, and AutoRow arranges them.
                        TextView textview =new TextView(TeacherDataActivity.this);
                        textview.setText(tg.getTagName());
                        textview.setTextColor(Dao.getResColor(R.color.text_color));
                        textview.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                        ar_teacher_data_tags.addView(textview);
                    }
                    tv_teacher_data_myspeak.setText(teacherIntroduction.getIntroduction());
                    tv_teacher_data_educationalIdea.setText(teacherIntroduction.getEducationalIdea());

                    // The header is attached only on the first success, because adding it on
                    // each refresh would stack duplicate headers; each load sets a new adapter.
                    if (trystCommentAdapter == null) {
                        lv_view.addHeaderView(headerView);
                    }
                    // A new adapter is built on each load instead of updating the old one. Being
                    // non-null afterwards is what tells the header check that a load has already
                    // succeeded.
                    trystCommentAdapter = new TrystCommentAdapter(TeacherDataActivity.this, (ArrayList) teacherIntroduction.getCommentList());
                    lv_view.setAdapter(trystCommentAdapter);
                    if(isScorll){
                        // Position 0 is the header, so 1 is the first comment.
                        lv_view.setSelection(1);
                        // Clearing the flag keeps later refreshes from jumping back to the
                        // comments.
                        isScorll=false;
                    }

                    break;
                case 1234132:
                    Tool.ShowToast(TeacherDataActivity.this, R.string.netErro);
                    break;
                // Any other code only ends the refresh.
                default:
                    break;
            }
        }
    };
    }
