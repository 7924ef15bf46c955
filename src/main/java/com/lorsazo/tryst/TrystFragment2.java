/*
 * Shows the course centre: on every resume a background thread posts a request for the user's home
 * data, and a main-thread Handler receives the parsed response with the server's code in
 * Message.arg1. Depending on that code, the Handler either fills an intro layout with three images
 * and a button, or flattens the returned courses into header and class rows for the RecyclerView
 * adapter and starts a countdown for rows with a positive time. Countdown messages update the
 * tracked row's button text through frpt until the time runs out, which triggers a new request.
 * Adapter callbacks send row taps to the video, detail, retry or comment screens according to the
 * row's state and ids.
 */
package com.lorsazo.tryst;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.R;
import com.lorsazo.base.BaseFragment;
import com.lorsazo.bean.Appointment;
import com.lorsazo.bean.ClasssBean;
import com.lorsazo.bean.CourseBean;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.feedplanfriends.AddPlanFriendsCircleTrendsActivity;
import com.lorsazo.tools.CountDownThread;
import com.lorsazo.tools.Dao;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.LoadingDialog;
import com.lorsazo.widget.RecycleViewDivider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrystFragment2 extends BaseFragment implements View.OnClickListener {
    private View view;
    private TextView tv_title_text_fragment;
    private ImageView iv_tryst_title;
    private ImageView iv_tryst_weidu;
    private ImageView iv_tryst_money;
    private Button bt_tryst_dwon;
    private ImageView iv_xb_404;
    private LoadingDialog loadingDialog;
    private Appointment appointment;
    private LinearLayout llTrystLayout;
    private RecyclerView rlClassMenu;
    /**
     * Flat list behind the adapter: each header row (view type 0) is followed by its class rows
     * (view type 1). It is cleared and rebuilt on each 2167 response, and the click callbacks
     * index it by adapter position.
     */
    private List<ClasssBean> classsBean;

    private TrystClassRecyclerViewAdapter trystAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frament_tryst2,container,false);
        // initViews must run before initData, because initData registers listeners on the adapter
        // that initViews creates; in the other order trystAdapter would still be null.
        initViews();


        initData();

        return view;
    }

    private void initData() {
        iv_xb_404.setOnClickListener(this);
        this.trystAdapter.setOnJoinClassButtonListener(new TrystClassRecyclerViewAdapter.JoinClassButtonInterface() {
            @Override
            public void onclick(View view, int position) {
                Intent intent = new Intent();
                // State 3 opens the video screen with the whole row as a Serializable extra. State
                // 6 opens the detail screen for the plan of the last parsed appointment, under
                // request code 1788. Any other state only shows a toast asking the user to wait
                // for a class time.
                if(classsBean.get(position).getState() == 3) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("vla", (Serializable) classsBean.get(position));
                    intent.setClass(getActivity(), TrystVideoActivity2.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else  if(classsBean.get(position).getState() == 6){
                    intent.setClass(getActivity(),TrystDetailActivity.class);
                    intent.putExtra("planId",appointment.getPlanId());
                    intent.putExtra("type",0);
                    startActivityForResult(intent,1788);
                }else{
                    Toast.makeText(getActivity(),"等待老师为您安排上课时间..",Toast.LENGTH_SHORT).show();
                }
            }
        });

        this.trystAdapter.setOnTryAgainListener(new TrystClassRecyclerViewAdapter.TryAgainInterface() {
            @Override
            public void onclick(View view, int position) {
                Intent intent = new Intent(getContext(), TryAgainActivity.class);
                // Position indexes classsBean directly, so the adapter rows must match this list
                // one to one; the handler keeps this by passing classsBean itself to setItems.
                intent.putExtra("timeId", classsBean.get(position).getTimeId());
                System.out.println("timeId :classsBean:"+classsBean.get(position).getTimeId());
                startActivity(intent);

            }
        });

        //点击评论按钮

        this.trystAdapter.setOnCommendListener(new TrystClassRecyclerViewAdapter.CommendInterface() {
            @Override
            public void onclick(View view, int position) {
                Intent intent = new Intent(getContext(), AddPlanFriendsCircleTrendsActivity.class);
                intent.putExtra("courseClassId",classsBean.get(position).getCourseClassId());
                startActivity(intent);
            }
        });





    }

    /**
     * Only one countdown is tracked. index is the classsBean position whose button text gets
     * updated, lastIndex holds that row's state (2 or 3) to choose the label, and countDownThread
     * is stopped before a new one replaces it.
     */
    private CountDownThread countDownThread;
    private int index;
    private int lastIndex;
    private void initViews() {
        loadingDialog = new LoadingDialog(getActivity(),R.style.MyDialogStyle);
        classsBean = new ArrayList<>();

        tv_title_text_fragment = (TextView) view.findViewById(R.id.tv_title_text_fragment);
        tv_title_text_fragment.setText("课程中心");


        iv_tryst_title = (ImageView) view.findViewById(R.id.iv_tryst_title);
        iv_tryst_weidu = (ImageView) view.findViewById(R.id.iv_tryst_weidu);
        iv_tryst_money = (ImageView) view.findViewById(R.id.iv_tryst_money);
        bt_tryst_dwon = (Button) view.findViewById(R.id.bt_tryst_dwon);
        iv_xb_404 = (ImageView) view.findViewById(R.id.iv_xb_404);


        this.rlClassMenu = (RecyclerView) this.view.findViewById(R.id.tryst_rl_class);
        this.llTrystLayout = (LinearLayout) this.view.findViewById(R.id.tryst_ll_home);
        // Rows are separated by a 10dp divider, converted to pixels, in the bgcolor2 colour.
        this.rlClassMenu.addItemDecoration(new RecycleViewDivider(getActivity(), 0, Tool.dip2px(getActivity(), 10.0F), Dao.getResColor(R.color.bgcolor2)));
        this.rlClassMenu.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Created with no items; the list arrives later through setItems when a 2167 response is
        // handled.
        this.trystAdapter = new TrystClassRecyclerViewAdapter(getActivity(), null);
        this.rlClassMenu.setAdapter(this.trystAdapter);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Tapping the error image repeats the request.
            case R.id.iv_xb_404:
                getSend();
                break;
            // bt_tryst_dwon only gets this listener after a 2166 response. It opens teacher
            // selection with type 2, under the same request code 1788 as the detail screen.
            case R.id.bt_tryst_dwon:
                Intent intent = new Intent(getActivity(), SelectTeacherActivity.class);
                intent.putExtra("type", 2);
                startActivityForResult(intent, 1788);

                break;
            default:
                break;
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, so returning from any screen launched here reloads the data
        // and restarts the countdown.
        getSend();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the thread and clearing the handler's queue keeps late countdown or network
        // messages from reaching views after destruction; getSend's worker checks handler for null
        // before sending.
        if (countDownThread != null) {
            countDownThread.stopeThread();
            countDownThread = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * handleMessage runs there, where it updates views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every message dismisses the loading dialog, including each countdown tick.
            if (loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
            // arg1 is the server code (2166 or 2167), 1234132 when the request fails, or
            // 1000000000 for a countdown tick. Any other value, including the failure code, shows
            // the error image.
            switch (msg.arg1) {
                case 2166:
                case 2167:
                    llTrystLayout.setVisibility(View.VISIBLE);
                    rlClassMenu.setVisibility(View.GONE);
                    Gson gson = new Gson();
                    ResponseBean base = (ResponseBean) msg.obj;
                    // Only the first result element is used. It goes through a Gson
                    // toJson/fromJson round trip so that it becomes an Appointment, whatever type
                    // it was first parsed as.
                    appointment = gson.fromJson(gson.toJson(base.result.get(0)).toString(), Appointment.class);
                    if(msg.arg1==2166) {
                        Glide.with(getActivity())
                                .load(appointment.getImageUrl1())
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .into(iv_tryst_title);
                        Glide.with(getActivity())
                                .load(appointment.getImageUrl2())
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .into(iv_tryst_weidu);
                        Glide.with(getActivity())
                                .load(appointment.getImageUrl3())
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .into(iv_tryst_money);
                        bt_tryst_dwon.setText(appointment.getBtnDesc());
                        bt_tryst_dwon.setOnClickListener(TrystFragment2.this);
                        bt_tryst_dwon.setTag(R.id.tag_first, msg.arg1);
                        iv_xb_404.setVisibility(View.GONE);
                    }else{
                        iv_xb_404.setVisibility(View.GONE);
                        llTrystLayout.setVisibility(View.GONE);
                        rlClassMenu.setVisibility(View.VISIBLE);
                        // Clearing in place keeps the same list instance that the adapter and the
                        // click callbacks hold.
                        if(classsBean != null) {
                            classsBean.clear();
                        }
                        // Example: two modules with 2 and 1 classes give the rows [header, class,
                        // class, header, class], so positions 0 and 3 are headers.
                        for (CourseBean courseBean : appointment.getCourse()) {
                            ClasssBean bean = new ClasssBean();
                            bean.setHeadline(courseBean.getModularName());
                            bean.setViewType(0);
                            classsBean.add(bean);
                            for (ClasssBean classs : courseBean.getClasss()) {
                                classs.setViewType(1);
                                classsBean.add(classs);
                            }
                        }
                        trystAdapter.setItems(classsBean);
                        trystAdapter.notifyDataSetChanged();
                        // After the loop, index points at the last row with a positive time, and
                        // that row's countdown thread is the only one left running.
                        for(int i=0;i<classsBean.size();i++){
                            if(classsBean.get(i).getTime()>0){
                                if (countDownThread != null) countDownThread.stopeThread();
                                countDownThread = new CountDownThread();
                                countDownThread.setUiHandler(handler);
                                countDownThread.setStopeTime(classsBean.get(i).getTime());
                                countDownThread.start();
                                if(classsBean.get(i).getState() == 2){
                                    lastIndex = 2;
                                }else if(classsBean.get(i).getState() == 3){
                                    lastIndex = 3;
                                }
                                index = i;
                            }
                        }
                    }
                    break;
                // Countdown tick: obj is unboxed to a long and passed to frpt, which reads it as
                // milliseconds.
                case 1000000000:
                    long n = (long) msg.obj;
                    // At 1 or below, the countdown stops and the whole list is fetched again, so
                    // the next row's state and time come from the server.
                    if(n<=1){
                        countDownThread.stopeThread();
                        getSend();
                    }else{
                        // Only the row at index gets a new label. State 2 shows the time until
                        // class starts, state 3 shows the time until it ends, and any other value
                        // leaves the text unchanged.
                        if(lastIndex==2){
                            classsBean.get(index).setBtnTimeString("距离上课还有: "+frpt(n));
                        }else if(lastIndex==3){
                           classsBean.get(index).setBtnTimeString("距离下课还有: "+frpt(n));
                        }
                        trystAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    iv_xb_404.setVisibility(View.VISIBLE);

                    break;

            }
        }
    };

    /**
     * 从服务器获取试听信息
     */
    public void getSend() {
        // Any running countdown is stopped before the request, so stale ticks cannot relabel rows
        // that the response will replace.
        loadingDialog.show();
        if (countDownThread != null) {
            countDownThread.stopeThread();

        }
        /**
         * 开启一个子线程，post请求服务器数据
         */
        new Thread() {
            @Override
            public void run() {
                Gson gson = new Gson();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method", "apmhome");
                JsonObject jsonObject1 = new JsonObject();
                // The request body has the form {method, data:{userId, version}}; the userId comes
                // from the stored user info, read through getActivity() on this worker thread.
                jsonObject1.addProperty("userId", Tool.getUserInfo(getActivity()).userId);
                jsonObject1.addProperty("version", "3.2.3");
                jsonObject.add("data", jsonObject1);
                String jsonstr = jsonObject.toString();
                System.out.println("发送：" + jsonObject.toString());
                try {
                    // getPostRequest blocks this worker thread. A null body and any exception both
                    // send code 1234132, which the handler's default branch turns into the error
                    // image.
                    String datastr = Tool.getPostRequest(jsonstr, "http://www.service.example/router");
                    if (datastr != null) {
                        System.out.println("TrystFragment2返回：" + datastr);
                        ResponseBean base = gson.fromJson(datastr, ResponseBean.class);
                        Message msg = new Message();
                        // The server's message code becomes arg1 and selects the handler branch.
                        msg.arg1 = base.message;
                        msg.obj = base;
                        if (handler != null) handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.arg1 = 1234132;
                        if (handler != null) handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.arg1 = 1234132;
                    if (handler != null) handler.sendMessage(msg);
                }

            }

        }.start();
    }

    /**
     * Splits milliseconds into days, hours, minutes and seconds, dropping leading zero units but
     * keeping the lower ones once a higher unit is shown. Example: 90061000 ms is 90061 s, giving
     * d=1, h=1, m=1, s=1 and the text 1天1时1分1秒; 3600000 ms gives 1时0分0秒; anything under 1000 ms
     * gives an empty string.
     */
    public String frpt(long time){//time为传递的毫秒数
        long all_s = time/1000;

        long d = all_s/60/60/24;
        long h = (all_s-(d*60*60*24))/60/60;
        // m and s subtract the larger units already taken, so each stays below its unit's limit.
        long m = (all_s-(h*60*60)-(d*60*60*24))/60;
        long s = all_s-(d*60*60*24)-(h*60*60)-(m*60);

        String str_d;
        String str_h;
        String str_m;
        String str_s;

        if(d>0){
            str_d = d+"天";
        }else{
            str_d = "";
        }
        if(h>0||d>0){
            str_h = h+"时";
        }else{
            str_h = "";
        }
        if(m>0||h>0||d>0){
            str_m = m+"分";
        }else{
            str_m = "";
        }
        if(s>0||m>0||h>0||d>0){
            str_s = s+"秒";
        }else{
            str_s = "";
        }
        return str_d+str_h+str_m+str_s;
    }

}
