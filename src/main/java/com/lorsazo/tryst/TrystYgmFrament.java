/*
 * Shows a swipe-refreshable list of teacher time slots for one chosen day and lets the user book
 * one. onCreateView builds the list and queues onRefresh, which calls getSend; getSend posts from
 * a worker thread and hands the server's result code to handler, which updates the adapter and
 * views. The field timeId picks what getSend sends: null asks for the slot list ("classTimeList"),
 * non-null books the slot confirmed in onClick ("joinClass"), whose row, teacherId and startTime
 * are stored alongside it. Replies to a booking (codes 2180 to 2184) set timeId back to null, so
 * the next refresh loads the list again.
 */
package com.lorsazo.tryst;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class TrystYgmFrament extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout srl_tryst_ygm;
    private RecyclerView rv_tryst_ygm;
    private View view;
    private TrystTeacherAdapter trystTeacherAdapter;
    /**
     * Mode switch for getSend: null loads the slot list, non-null books a slot. onClick fills it
     * with the chosen row's teacher name; handler clears it only in cases 2180 to 2184, so list
     * codes and the default case leave a pending booking in place.
     */
    private String timeId = null;
    /**
     * Row index of the slot being booked; handler updates this row on codes 2180 and 2181, so it
     * must be set before onRefresh sends joinClass.
     */
    private int position;
    private int framentIndex = 0;
    /**
     * teacherId and startTime go out with every request; they stay null until a slot is first
     * confirmed and afterwards keep the last chosen values.
     */
    private String teacherId;
    private String startTime;
    public int getType() {
        return type;
    }

    private int type;  //0 一堂课。1，一个星期的课
    private DateToWeek date;  //选中的那一天
    /**
     * Used when the fragment is built in code; a non-null date here makes onCreateView skip
     * reading the host Intent.
     */
    public TrystYgmFrament(DateToWeek date, int type ,int framentIndex){
        this.type=type;
        this.date=date;
        this.framentIndex=framentIndex;
    }

    /** Opened through FragmentHostActivity: the date ("date", DateToWeek) and type come with its Intent. */
    public TrystYgmFrament(){
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view =inflater.inflate(R.layout.frament_tryst_ygm,container,false);
        // A null date means the no-argument constructor was used, so date and type come from the
        // Intent; type falls back to 0 when that extra is absent.
        if (date == null) {
            date = (DateToWeek) getActivity().getIntent().getSerializableExtra("date");
            type = getActivity().getIntent().getIntExtra("type", 0);
        }
        srl_tryst_ygm = (SwipeRefreshLayout) view.findViewById(R.id.srl_tryst_ygm);
        srl_tryst_ygm.setOnRefreshListener(this);
        rv_tryst_ygm= (RecyclerView) view.findViewById(R.id.rv_tryst_ygm);
        rv_tryst_ygm.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rv_tryst_ygm.addItemDecoration(new RecycleViewDivider(
                getActivity(), LinearLayoutManager.HORIZONTAL, Tool.dip2px(getActivity(), 13), Dao.getResColor( R.color.white)));
        // Starts with a null item list; handler fills it on code 2177 and clears it on the error
        // codes.
        trystTeacherAdapter=new TrystTeacherAdapter(this,null);
        rv_tryst_ygm.setAdapter(trystTeacherAdapter);
         // Posted rather than called directly so the first load, with its spinner, starts once the
         // refresh layout has been attached.
         srl_tryst_ygm.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
        return view;
    }
    /**
     * Runs the network call off the main thread and reports back only through handler messages, so
     * no view is touched from the worker thread.
     */
    public  void getSend(){
        new Thread(){
            @Override
            public void run() {
                Gson gson = new Gson();
                JsonObject jsonObject = new JsonObject();
                if (timeId==null){  //如果等于null。就是获取时间段。否则就是发送预约请求。
                    jsonObject.addProperty("method","classTimeList");

                }else {
                    jsonObject.addProperty("method", "joinClass");
                }
                JsonObject jsonObject1 = new JsonObject();
                jsonObject1.addProperty("date", date.getDate());
                jsonObject1.addProperty("type", type);
                jsonObject1.addProperty("userId",Tool.getUserInfo(getActivity()).userId);
                jsonObject1.addProperty("teacherId",teacherId);
                jsonObject1.addProperty("startTime",startTime);

                jsonObject.add("data",jsonObject1);
                String jsonstr = jsonObject.toString();
                System.out.println("发送："+jsonObject.toString());
                try {
                    // Blocking POST on the worker thread. A null reply or any exception, including
                    // a failed JSON parse, becomes code 1234132, which no case in handler matches,
                    // so it ends in the default network-error toast.
                    String datastr = Tool.getPostRequest(jsonstr,"http://backend.example/router");

                    if (datastr!=null) {
                        System.out.println("TrystYgmFrament返回：" + datastr);
                        ResponseBean base = gson.fromJson(datastr, ResponseBean.class);
                        Message msg = new Message();
                        // The response's message field is the code handler switches on; the whole
                        // ResponseBean rides in obj for the cases that read result.
                        msg.arg1 = base.message;
                        msg.obj = base;
                        handler.sendMessage(msg);
                    }else {
                        Message msg = new Message();
                        msg.arg1 = 1234132;
                        handler.sendMessage(msg);
                    }
                }catch (Exception e){
                    Message msg = new Message();
                    msg.arg1 = 1234132;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }
    @Override
    public void onRefresh() {
        // The spinner shows for both list loads and bookings; handler turns it off on every reply
        // that arrives while the activity is still there.
        srl_tryst_ygm.setRefreshing(true);
       getSend();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_item_tryst:
                // Rows carry their index as a string tag; only a slot with status 1 opens the
                // confirmation dialog, any other status does nothing here.
                final int index = Integer.parseInt(v.getTag(R.id.tag_first).toString());
                if (((TeacherTime)trystTeacherAdapter.getItems().get(index)).getStatus()==1){
                    new AlertDialog.Builder(getActivity(), 3).setTitle(null).setMessage("\n预约前,要确保您的孩子在该时间段内会在您的身边。\n").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Example: confirming row 3 sets position to 3 and copies row 3's
                            // teacher name, teacherId and startTime, so onRefresh then sends
                            // joinClass for that slot instead of reloading the list.
                            position = index;
                            timeId=((TeacherTime)trystTeacherAdapter.getItems().get(position)).getTeacherName();
                            teacherId=((TeacherTime)trystTeacherAdapter.getItems().get(position)).getTeacherId();
                            startTime=((TeacherTime)trystTeacherAdapter.getItems().get(position)).getStartTime();
                            onRefresh();

                        }
                    }).setNegativeButton("取消", null).show();

                }

                break;
            case R.id.ll_itemView:
                // This local shadows the position field, so opening a teacher's details leaves the
                // row of a pending booking untouched.
                int position = Integer.parseInt(v.getTag(R.id.tag_first).toString());
                Intent intent1 = new Intent(getActivity(), TeacherDataActivity.class);
                intent1.putExtra("teacherId", trystTeacherAdapter.getItems().get(position).getTeacherId());
                startActivity(intent1);
                break;
        }
    }
    /**
     * Built on the thread that creates the fragment, so replies posted from getSend's worker
     * thread run there and may update views. It returns early when the fragment has no activity,
     * as the reply came after detaching.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null) {
                return;
            }
            srl_tryst_ygm.setRefreshing(false);
            switch (msg.arg1){
                case 2177:
                    Gson gson2=new Gson();
                    // result is written back to JSON and parsed again to get a typed
                    // ArrayList<TeacherTime> for the adapter.
                    ArrayList<TeacherTime> items1 = gson2.fromJson(gson2.toJson(((ResponseBean)msg.obj).result),new TypeToken<ArrayList<TeacherTime>>(){}.getType());
                    trystTeacherAdapter.setItems(items1);
                    trystTeacherAdapter.notifyDataSetChanged();
                    break;
                case 2179:   //提交的日期错误
                    Tool.ShowToast(getActivity(), R.string.tryst_q_err);
                    // Codes 2176, 2178 and 2179 each show their own message and empty the list.
                    trystTeacherAdapter.setItems(null);
                    trystTeacherAdapter.notifyDataSetChanged();
                    break;
                case 2178:       //表示查无此班
                    Tool.ShowToast(getActivity(), R.string.tryst_no_paqi);
                    trystTeacherAdapter.setItems(null);
                    trystTeacherAdapter.notifyDataSetChanged();
                    break;
                case 2176:
                    Tool.ShowToast(getActivity(), R.string.tryst_out_paqi);
                    trystTeacherAdapter.setItems(null);
                    trystTeacherAdapter.notifyDataSetChanged();
                    break;
                case 2180:  //预约成功
                    System.out.println("预约成功YK_APM_OK");
                    // Marks the booked row as status 2 and raises its count: currStudentNum for a
                    // single lesson (type 0), serviceNum for any other type. For example a single
                    // lesson at 4 students shows 5.
                    trystTeacherAdapter.getItems().get(position).setStatus(2);
                    if (type==0){

                        trystTeacherAdapter.getItems().get(position).setCurrStudentNum(trystTeacherAdapter.getItems().get(position).getCurrStudentNum()+1);
                    }else{
                        trystTeacherAdapter.getItems().get(position).setServiceNum(trystTeacherAdapter.getItems().get(position).getServiceNum()+1);
                    }
                    trystTeacherAdapter.notifyItemChanged(position);
                    // Result 1789 tells the calling activity that a booking was made, even when
                    // this screen stays open.
                    getActivity().setResult(1789);
                    Gson gson1=new Gson();
                    ArrayList<TeacherTime> items2 = gson1.fromJson(gson1.toJson(((ResponseBean)msg.obj).result),new TypeToken<ArrayList<TeacherTime>>(){}.getType());
                    // The reply's first entry decides whether to close: a non-null timeId finishes
                    // the activity, otherwise the list stays with the updated row. Index 0 is
                    // read, so result needs at least one item here.
                    if (items2.get(0).getTimeId()!=null){
                        Intent it=new Intent();
                        getActivity().setResult(1789);
                        getActivity().finish();
                    }
                    timeId=null;
                    break;
                case 2181:   //表示这堂课被别人预约了。
                    Tool.ShowToast(getActivity(), R.string.tryst_yked_other);
                    // The slot went to someone else: the row drops to status 0, and since onClick
                    // only acts on status 1 it can no longer be booked from this list.
                    trystTeacherAdapter.getItems().get(position).setStatus(0);
                    trystTeacherAdapter.notifyItemChanged(position);
                    timeId=null;
                    break;
                case 2182:    //预约失败
                    // Codes 2182 to 2184 only show a message and end the booking mode; the row
                    // keeps its status.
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
                    // Also reached for 1234132. timeId is not cleared here, so after a failed
                    // booking a pull-to-refresh sends the same joinClass request again.
                    Tool.ShowToast(getActivity(), R.string.netErro);    //网络错误
                    break;            }
        }
    };

}
