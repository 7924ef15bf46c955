/*
 * Shows the detail page of one learning method and lets the user turn its reminder on or off, pick
 * a reminder time and start its practice. Every server call goes through getSend, which reads the
 * request kind from sendType, posts JSON on a worker thread and passes the parsed ResponseBean to
 * handler, keyed by its message code. handler runs on the main thread. For every message it
 * cancels the dialog, resets sendType to 0 and loading to true, and makes the reminder controls
 * clickable again, then updates the views for that code. onCreate starts the first detail load,
 * and each click sets sendType and loading before calling getSend.
 */
package com.lorsazo.learn;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.R;
import com.lorsazo.bean.MethodVo;
import com.lorsazo.bean.PracticeList;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.tools.Constants;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.ListviewScrollIn;
import com.lorsazo.widget.LoadingDialog;
import com.lorsazo.widget.ObservableScrollView;
import com.lorsazo.widget.ObservableScrollViewListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Listens to its own scroll view to fade the title bar, and handles every click on the page in one
 * onClick switch.
 */
public class LearnMethodCycActivity extends Activity implements ObservableScrollViewListener, View.OnClickListener {
    private DisplayImageOptions options;
    private TextView cyc_method_allday, cyc_method_progress, cyc_method_time, cyc_method_day, cyc_method_jj,
            cyc_method_title;
    private ImageView cyc_method_img;
    private ObservableScrollView scrollView;
    private RelativeLayout title;
    private ImageButton title_back;
    private ListviewScrollIn listview1, listview2;
    private String methodId;
    private LoadingDialog loadingDialog;
    private ImageButton learnmsg_bt;
    private TextView msg_time;
    private RelativeLayout time_selector;
    private TextView gary_lin;
    /**
     * Hour and minute the time picker opens at; both start at 0 and are overwritten by the
     * reminder time from the detail response and by each picked time.
     */
    private int H = 0;
    private int M = 0;
    /**
     * Selects the request getSend builds: 0 loads the detail, 1 toggles the reminder, 2 saves the
     * reminder time, 3 saves the practice list; any other value posts "{}" to the detail URL.
     */
    private int sendType;
    /**
     * Decides whether getSend shows the loading dialog; handler cancels the dialog on every
     * message either way.
     */
    private boolean loading;
    private Button aperoation_start_bt;// 操作练习开始按钮
    /**
     * Set from the detail response and set to true when the practice screen returns; read from
     * outside through getIsStart.
     */
    private boolean isStart = false;// 当前方法是否已开始
    public static String practiceId;
    /**
     * Receives consumeDayTime parsed as an int; being static, it keeps the value from the last
     * method loaded in any instance.
     */
    public static int time = 0;
    public static int isStartSize = 0;
    /**
     * Filled only through setArrayList; while it is null the start button opens the practice
     * screen directly instead of sending a type 3 request.
     */
    private ArrayList<PracticeList> arrayList;
    private LearnMethodAperationListViewAdapter aperationListViewAdapter;
    private LinearLayout aperoation_start_lin;

    /**
     * The list given here is serialized, on its own, as the whole body of a type 3 request.
     */
    public void setArrayList(ArrayList<PracticeList> arrayList) {
        this.arrayList = arrayList;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_learn_method_cyc);
        options = Tool.initoptions();
        cyc_method_allday = (TextView) findViewById(R.id.cyc_method_allday);
        cyc_method_progress = (TextView) findViewById(R.id.cyc_method_progress);
        cyc_method_time = (TextView) findViewById(R.id.cyc_method_time);
        cyc_method_day = (TextView) findViewById(R.id.cyc_method_day);
        cyc_method_jj = (TextView) findViewById(R.id.cyc_method_jj);
        cyc_method_title = (TextView) findViewById(R.id.cyc_method_title);
        cyc_method_img = (ImageView) findViewById(R.id.cyc_method_img);
        // The image height is 4/5 of the screen width, so a 1080 px wide screen gives an 864 px
        // high image. FrameLayout params are used, so the image's parent must be a FrameLayout.
        cyc_method_img.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ((getResources()
                .getDisplayMetrics().widthPixels * 4) / 5)));
        scrollView = (ObservableScrollView) findViewById(R.id.scrollView);
        scrollView.setScrollViewListener(this);
        title = (RelativeLayout) findViewById(R.id.title);
        // The title bar starts fully transparent; onScrollChanged darkens it once the page
        // scrolls.
        title.setBackgroundColor(0x00000000);
        title_back = (ImageButton) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        listview1 = (ListviewScrollIn) findViewById(R.id.listview1);
        // Both lists are made non-focusable so they do not take focus away from the surrounding
        // scroll view.
        listview1.setFocusable(false);
        listview2 = (ListviewScrollIn) findViewById(R.id.listview2);
        listview2.setFocusable(false);
        learnmsg_bt = (ImageButton) findViewById(R.id.learnmsg_bt);
        learnmsg_bt.setOnClickListener(this);
        // Starts selected until the detail response sets it from isRemind.
        learnmsg_bt.setSelected(true);
        time_selector = (RelativeLayout) findViewById(R.id.time_selector);
        time_selector.setOnClickListener(this);
        gary_lin = (TextView) findViewById(R.id.gary_lin);
        msg_time = (TextView) findViewById(R.id.msg_time);
        aperoation_start_bt = (Button) findViewById(R.id.aperoation_start_bt);
        aperoation_start_bt.setOnClickListener(this);
        aperoation_start_lin = (LinearLayout) findViewById(R.id.aperoation_start_lin);
        loadingDialog = new LoadingDialog(this, R.style.MyDialogStyle);
        methodId = getIntent().getStringExtra("methodId");
        // The first request is a detail load and shows the loading dialog.
        sendType = 0;
        loading = true;
        getSend();
    }

    /**
     * The threshold is 30 dp converted to pixels, for example 60 px at density 2. Beyond it the
     * title gets a translucent black background, below it the title turns transparent, and exactly
     * at it neither branch runs, so the colour stays as it was.
     */
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        int color = 30;
        if (t > Tool.dip2px(this, color)) {
            title.setBackgroundColor(0x90000000);
        }
        if (t < Tool.dip2px(this, color)) {
            title.setBackgroundColor(0x00000000);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.learnmsg_bt:
                // The toggle is sent without a dialog. The button's selected state flips only when
                // the server answers 4011, not here.
                sendType = 1;
                loading = false;
                getSend();
                break;
            case R.id.time_selector:
                // 24-hour picker that opens at the last known H and M.
                TimePickerDialog timerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        System.out.println(hourOfDay + ":" + minute);
                        H = hourOfDay;
                        M = minute;
                        String h = null, m = null;
                        // Pads to two digits, so 9 and 5 become "09:05"; handler later reads the
                        // hour and minute from fixed positions in this format.
                        if (hourOfDay < 10) {
                            h = "0" + hourOfDay;
                        } else {
                            h = hourOfDay + "";
                        }
                        if (minute < 10) {
                            m = "0" + minute;
                        } else {
                            m = minute + "";
                        }
                        msg_time.setText(h + ":" + m);
                        // The picked time is shown before the server confirms it, and the type 2
                        // request reads it back from msg_time.
                        sendType = 2;
                        loading = false;
                        getSend();
                    }
                }, H, M, true) {

                    // Replaces the dialog's onStop with an empty body, so the base onStop
                    // behaviour does not run.
                    protected void onStop() {
                    }
                };
                timerDialog.setTitle(null);
                timerDialog.show();
                break;
            case R.id.aperoation_start_bt:// 操作练习开始按钮
                // With no list, a local 4013 message is posted to handler, which opens the
                // practice screen; otherwise the list is saved with the loading dialog shown.
                if (arrayList == null) {
                    Message msg = new Message();
                    msg.arg1 = 4013;
                    handler.sendMessage(msg);
                } else {
                    sendType = 3;
                    loading = true;
                    getSend();
                }
                break;
        }
    }

    /**
     * Runs for any returning activity whatever its request or result code. It marks the method as
     * started, refreshes the practice list rows if an adapter exists and hides the start bar.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        isStart = true;
        if (aperationListViewAdapter != null) {
            aperationListViewAdapter.notifyDataSetChanged();
        }
        aperoation_start_lin.setVisibility(View.GONE);
    }

    public boolean getIsStart() {
        return isStart;
    }

    /**
     * With no network, nothing is sent, no dialog appears and sendType and loading keep the values
     * the caller set.
     */
    public void getSend() {
        if (!Tool.IsClinInternet(this))// 先判断当前是否有可用网络
        {
        } else {
            if (loading) {
                loadingDialog.show();
            }
            // Copies sendType into a final local before the thread starts, so the request kind is
            // fixed even if another click changes sendType before run executes.
            final int type = sendType;
            new Thread() {
                public void run() {
                    Gson gson = new Gson();
                    String jsonstr = "{}";
                    JsonObject jsonObject = new JsonObject();
                    String url = "http://www.learnapp.example/Study/FindMehotdDetail";
                    if (type == 0) {
                        jsonObject.addProperty("methodId", methodId);
                        // userId is added only when it is non-null and non-empty; otherwise the
                        // request carries just the methodId.
                        if (Tool.getUserInfo(LearnMethodCycActivity.this).userId != null
                                && !"".equals(Tool.getUserInfo(LearnMethodCycActivity.this).userId))//用户id可以为null
                        {
                            jsonObject.addProperty("userId", Tool.getUserInfo(LearnMethodCycActivity.this).userId);
                        }
                        jsonstr = jsonObject.toString();
                    } else if (type == 1) {
                        url = "http://www.learnapp.example/MethodHandle/EditRemindByUserIdAndMethodId";
                        jsonObject.addProperty("methodId", methodId);
                        if (Tool.getUserInfo(LearnMethodCycActivity.this).userId != null
                                && !"".equals(Tool.getUserInfo(LearnMethodCycActivity.this).userId))//用户id可以为null
                        {
                            jsonObject.addProperty("userId", Tool.getUserInfo(LearnMethodCycActivity.this).userId);
                        }
                        // Sends the inverse of the current state: a selected button sends 0 and an
                        // unselected one sends 1.
                        int vaule = 1;
                        if (learnmsg_bt.isSelected()) {
                            vaule = 0;
                        }
                        jsonObject.addProperty("isRemind", vaule);
                        jsonstr = jsonObject.toString();
                        learnmsg_bt.setClickable(false);
                    } else if (type == 2) {
                        url = "http://www.learnapp.example/MethodHandle/EditRemindTimeByUserIdAndMethodId";
                        jsonObject.addProperty("methodId", methodId);
                        if (Tool.getUserInfo(LearnMethodCycActivity.this).userId != null
                                && !"".equals(Tool.getUserInfo(LearnMethodCycActivity.this).userId))//用户id可以为null
                        {
                            jsonObject.addProperty("userId", Tool.getUserInfo(LearnMethodCycActivity.this).userId);
                        }
                        // Sent as the "HH:mm" text currently shown in msg_time.
                        jsonObject.addProperty("remindTime", msg_time.getText().toString().trim());
                        jsonstr = jsonObject.toString();
                        time_selector.setClickable(false);
                    } else if (type == 3) {
                        url = "http://www.learnapp.example/MethodHandle/EditPracticeTimeByPracticeId";
                        // The body is the practice list serialized as a JSON array, with no
                        // methodId or userId.
                        jsonstr = gson.toJson(arrayList);
                    }
                    System.out.println("发送：" + jsonstr);
                    try {
                        // A null reply or any exception, including a parse failure, posts 1234132.
                        // No case in handler matches that value, so the default network-error
                        // toast appears.
                        String datastr = Tool.getPostRequest(jsonstr, url);
                        if (datastr != null)// 当前服务器返回正常
                        {
                            System.out.println("返回：" + datastr);
                            ResponseBean base = gson.fromJson(datastr, ResponseBean.class);
                            Message msg = new Message();
                            // The server's message code becomes arg1 and picks the branch in
                            // handler.
                            msg.arg1 = base.message;
                            msg.obj = base;
                            System.out.println(base.message);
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

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that builds the
     * activity, the main thread. Worker threads can therefore post results to it.
     */
    Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // These resets run before the switch, for every message code.
            loadingDialog.cancel();
            sendType = 0;
            loading = true;
            learnmsg_bt.setClickable(true);
            time_selector.setClickable(true);
            MethodVo methodVo = null;
            switch (msg.arg1) {
                case 4010:
                    Gson gson = new Gson();
                    ResponseBean base = (ResponseBean) msg.obj;
                    String json = gson.toJson(base.result).toString();
                    // Drops the first and last character of the serialized result, so "[{...}]"
                    // becomes "{...}" and parses as a single MethodVo.
                    json = json.substring(1, json.length() - 1);
                    System.out.println(json);
                    methodVo = gson.fromJson(json, MethodVo.class);

                    // Any non-zero isStart counts as started.
                    isStart = methodVo.getIsStart() == 0 ? false : true;
                    if (methodVo.getIsAddStudy() == 1) {
                        Constants.isAddLearn = true;
                    }
                    if (methodVo.getIsStart() == 0) {
                        aperoation_start_lin.setVisibility(View.VISIBLE);
                    } else {
                        aperoation_start_lin.setVisibility(View.GONE);
                    }
                    // Shown next to the progress, so a schedule of 3 and 21 practice days reads
                    // "3/21".
                    cyc_method_allday.setText("/" + methodVo.getPracticeDay());
                    cyc_method_progress.setText(methodVo.getSchedule() + "");
                    cyc_method_time.setText(methodVo.getConsumeDayTime());
                    // consumeDayTime must be a plain integer string; any other text throws
                    // NumberFormatException here on the main thread.
                    time = Integer.parseInt(methodVo.getConsumeDayTime().toString());
                    cyc_method_day.setText(methodVo.getPracticeDay());
                    cyc_method_jj.setText(methodVo.getMethodIntroduction());
                    cyc_method_title.setText(methodVo.getMethodName());
                    ImageLoader.getInstance().displayImage(methodVo.getMethodImageUrl(), cyc_method_img, options);
                    if (methodVo.getExecutes() != null) {
                        listview1.setAdapter(new LearnMethodStepListViewAdapter(LearnMethodCycActivity.this,
                                (ArrayList) methodVo.getExecutes()));
                        Tool.setListViewHeightBasedOnChildren(listview1);
                    }
                    learnmsg_bt.setSelected(methodVo.getIsRemind() == 1 ? true : false);
                    // Shows or hides the reminder time row to match the state just applied.
                    setRemindTime();
                    String tim = methodVo.getRemindTime();

                    msg_time.setText(tim);
                    // Hour from the first two characters and minute from index 3 on, so "07:30"
                    // gives H=7 and M=30; the hour must have two digits.
                    H = Integer.parseInt(tim.substring(0, 2));
                    M = Integer.parseInt(tim.substring(3, tim.length()));
                    if (methodVo.getPracticeList() != null) {
                        aperationListViewAdapter = new LearnMethodAperationListViewAdapter(LearnMethodCycActivity.this,
                                (ArrayList<PracticeList>) methodVo.getPracticeList());
                        listview2.setAdapter(aperationListViewAdapter);
                        Tool.setListViewHeightBasedOnChildren(listview2);
                    }
                    break;
                case 4011:
                    // Confirms the toggle by flipping the selection, then shows or hides the time
                    // row to match.
                    learnmsg_bt.setSelected(!learnmsg_bt.isSelected() ? true : false);
                    setRemindTime();
                    break;
                case 4012:
                    Tool.ShowToast(LearnMethodCycActivity.this, R.string.Cyc_Edit_Method_Remind_Fail);
                    break;
                case 4015:
                    Tool.ShowToast(LearnMethodCycActivity.this, R.string.Cyc_Edit_Method_Remind_Time_Fail);
                    break;
                // Only the shared resets at the top of handleMessage apply.
                case 4016:
                    break;
                // Also posted locally by the start button when arrayList is null.
                case 4013:
                    startMyActivityForResult();
                    break;
                default:
                    Tool.ShowToast(LearnMethodCycActivity.this, R.string.netErro);
                    break;
            }

        }
    };

    private void setRemindTime() {
        // The divider and the time row are visible only while the reminder button is selected.
        gary_lin.setVisibility(learnmsg_bt.isSelected() ? View.VISIBLE : View.GONE);
        time_selector.setVisibility(learnmsg_bt.isSelected() ? View.VISIBLE : View.GONE);
    }

    public void startMyActivityForResult() {
        Intent intent = new Intent(this, LearnMethodAperationActivity.class);
        intent.putExtra("methodId", methodId);
        // onActivityResult does not check request code 200, so any returning activity marks the
        // method as started.
        startActivityForResult(intent, 200);
    }
}
