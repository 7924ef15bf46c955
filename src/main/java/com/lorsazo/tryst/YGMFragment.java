/*
 * Lists class time slots for a chosen day in a swipe-refreshable view and lets the user sign up
 * for one. onCreateView sets up the list and queues onRefresh; getSend sends the request on a
 * worker thread and passes the reply code to handler, which changes the adapter. Whether getSend
 * loads the list or signs up depends on timeId, which onClick sets together with teacherId,
 * startTime and position after the user confirms. A successful sign-up always closes the host
 * activity with result 1789; other sign-up replies clear timeId so the next refresh loads the list
 * again.
 */
package com.lorsazo.tryst;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.valletro.R;
import com.lorsazo.base.BaseFragment;
import com.lorsazo.bean.DateToWeek;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.bean.TeacherTime;
import com.lorsazo.tools.Dao;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.RecycleViewDivider;

import java.util.ArrayList;

public class YGMFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout srl;
    private YGMRecyclerViewAdapter adapter;
    private View view;
    private int position;
    /**
     * Non-null only between a confirmed sign-up and its reply; handler resets it in cases 2180 to
     * 2184, while list codes and the default case keep it.
     */
    private String timeId = null;
    /**
     * Sent with every request; null until the first confirmed row, afterwards the last chosen
     * row's values.
     */
    private String teacherId;
    private String startTime;
    public int getType() {
        return type;
    }

    private int type;  //0 一堂课。1，一个星期的课
    private DateToWeek date;  //选中的那一天

    /**
     * With a date given here, onCreateView does not read date and type from the host Intent.
     */
    public YGMFragment(DateToWeek date, int type) {
        this.type = type;
        this.date = date;
    }

    /** Opened through FragmentHostActivity: the date ("date", DateToWeek) and type come with its Intent. */
    public YGMFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ygm, container, false);
        // Reached only through the no-argument constructor; a missing type extra gives type 0, the
        // single-lesson mode.
        if (date == null) {
            date = (DateToWeek) getActivity().getIntent().getSerializableExtra("date");
            type = getActivity().getIntent().getIntExtra("type", 0);
        }
        srl = (SwipeRefreshLayout) view.findViewById(R.id.srl_ygm);
        srl.setOnRefreshListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_ygm);
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, Tool.dip2px(getActivity(), 13), Dao.getResColor(R.color.bgcolor)));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new YGMRecyclerViewAdapter(this, null);
        recyclerView.setAdapter(adapter);
        // Queued on the refresh layout so the first load and its spinner start after the view is
        // attached.
        srl.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
        return view;
    }

    /**
     * All work runs on a new thread; results come back only as handler messages, so views are
     * never touched here.
     */
    public void getSend() {

        new Thread() {
            @Override
            public void run() {
                Gson gson = new Gson();
                JsonObject jsonObject = new JsonObject();

                if (timeId != null) {
                    jsonObject.addProperty("method", "joinClass");
                } else {
                    jsonObject.addProperty("method", "classTimeList");
                }
                JsonObject jsonObject1 = new JsonObject();
                jsonObject1.addProperty("userId", Tool.getUserInfo(getActivity()).userId);
                jsonObject1.addProperty("date", date.getDate());
                jsonObject1.addProperty("type", type);
                jsonObject1.addProperty("teacherId", teacherId);
                jsonObject1.addProperty("startTime", startTime);
                // Printed before data is attached, so this log line shows only the method field.
                System.out.println("发送："+jsonObject.toString());
                jsonObject.add("data", jsonObject1);
                String s = jsonObject.toString();
                try {
                    // A null reply or any thrown exception is reported as 1234132, which matches
                    // no handler case and so shows the network-error toast.
                    String datastr = Tool.getPostRequest(s, "http://backend.example/router");
                    if (datastr != null) {
                        System.out.println("YGMFragment  返回：" + datastr);
                        ResponseBean base = gson.fromJson(datastr, ResponseBean.class);
                        Message msg = new Message();
                        // The response's message field is the code handler switches on; obj
                        // carries the full response for cases that read result.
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


    @Override
    public void onRefresh() {
        // handler sets refreshing back to false for every reply received while the activity
        // exists.
        srl.setRefreshing(true);
       getSend();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_join_in:
                final int row = Integer.parseInt(view.getTag(R.id.tag_first).toString());
                // The row index comes from a string tag. Only status 1 opens the confirmation
                // dialog; any other status shows the already-taken toast instead.
                if (((TeacherTime) adapter.getItems().get(row)).getStatus() == 1) {
                    new AlertDialog.Builder(getActivity(), 3).setTitle(null).setMessage("\n报名前,要确保您的孩子在该时间段内会在您的身边。\n").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Example: confirming row 2 stores 2 in position plus that row's
                            // teacher name, teacherId and startTime, and onRefresh then sends
                            // joinClass rather than a list reload.
                            position = row;
                            timeId=((TeacherTime)adapter.getItems().get(position)).getTeacherName();
                            teacherId=((TeacherTime)adapter.getItems().get(position)).getTeacherId();
                            startTime=((TeacherTime)adapter.getItems().get(position)).getStartTime();
                            onRefresh();
                        }
                    }).setNegativeButton("取消", null).show();
                } else {
                    Tool.ShowToast(getActivity(), R.string.tryst_yked_other);
                }
                break;
            case R.id.ll_item_class_ygm:
                // Shadows the position field, so viewing teacher details does not disturb a
                // pending sign-up row.
                int position = Integer.parseInt(view.getTag(R.id.tag_first).toString());
                Intent intent1 = new Intent(getActivity(), TeacherDataActivity.class);
                intent1.putExtra("teacherId", adapter.getItems().get(position).getTeacherId());
                startActivity(intent1);
                break;

        }


    }

    /**
     * Created with the fragment's thread, so messages from the worker thread are handled where
     * views can be changed; nothing runs once the fragment has no activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null) {
                return;
            }
            srl.setRefreshing(false);
            switch (msg.arg1) {
                case 2177:
                    Gson gson2=new Gson();
                    // result is serialized and parsed again to become a typed
                    // ArrayList<TeacherTime>.
                    ArrayList<TeacherTime> items = gson2.fromJson(gson2.toJson(((ResponseBean)msg.obj).result),new TypeToken<ArrayList<TeacherTime>>(){}.getType());
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                    break;
                case 2179:   //提交的日期错误
                    Tool.ShowToast(getActivity(), R.string.tryst_q_err);
                    // Codes 2176, 2178 and 2179 show their message and leave the list empty.
                    adapter.setItems(null);
                    adapter.notifyDataSetChanged();
                    break;
                case 2178:       //表示查无此班
                    Tool.ShowToast(getActivity(), R.string.tryst_no_paqi);
                    adapter.setItems(null);
                    adapter.notifyDataSetChanged();
                    break;
                case 2176:
                    Tool.ShowToast(getActivity(), R.string.tryst_out_paqi);
                    adapter.setItems(null);
                    adapter.notifyDataSetChanged();
                    break;
                case 2180:  //预约成功
                    // Marks the row as status 2 and adds one to currStudentNum for type 0 or
                    // serviceNum otherwise, e.g. 4 becomes 5, then always sets result 1789 and
                    // closes the activity.
                    adapter.getItems().get(position).setStatus(2);
                    if (type==0){
                        adapter.getItems().get(position).setCurrStudentNum(adapter.getItems().get(position).getCurrStudentNum()+1);
                    }else{
                        adapter.getItems().get(position).setServiceNum(adapter.getItems().get(position).getServiceNum()+1);
                    }
                    adapter.notifyItemChanged(position);
                    getActivity().setResult(1789);
                    getActivity().finish();
                    timeId=null;
                    break;
                case 2181:   //表示这堂课被别人预约了。
                    Tool.ShowToast(getActivity(), R.string.tryst_yked_other);
                    // The slot was taken by someone else; status 0 keeps the row from being chosen
                    // again, as onClick only acts on status 1.
                    adapter.getItems().get(position).setStatus(0);
                    adapter.notifyItemChanged(position);
                    timeId=null;
                    break;
                case 2182:    //预约失败
                    // Codes 2182 to 2184 only show a message and end sign-up mode; the row is not
                    // changed.
                    Tool.ShowToast(getActivity(),R.string.netErro);
                    timeId=null;
                    break;
                case 2183:
                    Tool.ShowToast(getActivity(),R.string.tryst_yk_out_time);
                    timeId=null;
                    break;
                case 2184:
                    timeId=null;
                    Tool.ShowToast(getActivity(), R.string.tryst_yk_max);
                    break;
                default:
                    // Also covers 1234132; timeId is kept here, so a later refresh repeats the
                    // same request.
                    Tool.ShowToast(getActivity(), R.string.netErro);    //网络错误
                    break;
            }
        }
    };


}
