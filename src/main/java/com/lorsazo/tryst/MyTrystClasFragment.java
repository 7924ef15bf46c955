/*
 * Lists the user's courses: on first display and on each swipe a background thread posts a
 * "course" request, and the main-thread handler flattens the first result's modules into heading
 * and class rows for MyTrystClasAdapter. Row clicks come back to onClick, which finds the item
 * through the position tag and opens either the feedback detail screen or the feedback editor.
 * onDestroy nulls the handler, the worker checks it before each send, and the handler drops
 * replies once the fragment has no activity.
 */
package com.lorsazo.tryst;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.R;
import com.lorsazo.base.BaseFragment;
import com.lorsazo.bean.Course;
import com.lorsazo.bean.CourseClass;
import com.lorsazo.bean.CourseModular;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.feedplanfriends.AddPlanFriendsCircleTrendsActivity;
import com.lorsazo.tools.Tool;

import java.util.ArrayList;

/**
 * 我的在线约课-课程
 */

@SuppressLint("ShowToast")
public class MyTrystClasFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private View view;
    private SwipeRefreshLayout srl_my_clas;
    private RecyclerView rv_my_clas;
    /**
     * Replaced on each load that reaches the list-building branch; onClick reads items from it, so
     * a click needs an adapter set by that branch.
     */
    private MyTrystClasAdapter myTrystClasAdapter;
    private ImageView iv_no_data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_tryst_clas, container, false);
        srl_my_clas = (SwipeRefreshLayout) view.findViewById(R.id.srl_my_clas);
        srl_my_clas.setOnRefreshListener(this);
        rv_my_clas = (RecyclerView) view.findViewById(R.id.rv_my_clas);
        rv_my_clas.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        iv_no_data = (ImageView) view.findViewById(R.id.iv_no_data);
        // The first load calls getSend directly, without turning the spinner on as onRefresh does;
        // the handler still turns it off.
        srl_my_clas.post(new Runnable() {
            @Override
            public void run() {
                getSend();
            }
        });
        return view;
    }

    @Override
    public void onRefresh() {
        srl_my_clas.setRefreshing(true);
        getSend();
    }

    /**
     * 发送数据
     */
    public void getSend() {
        new Thread() {
            @Override
            public void run() {
                Gson gson = new Gson();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method", "course");
                JsonObject jsonObject1 = new JsonObject();
                // getActivity is read on the worker thread; the request is
                // {"method":"course","data":{"userId":...}}.
                jsonObject1.addProperty("userId", Tool.getUserInfo(getActivity()).userId);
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
                        // The handler switches on this value; the bean rides along in obj.
                        msg.arg1 = base.message;
                        msg.obj = base;
                        // handler is null after onDestroy, and this check then skips sending the
                        // reply.
                        if (handler != null) {
                            handler.sendMessage(msg);
                        }
                    } else {
                        // network error code
                        Message msg = new Message();
                        // 1234132 matches no case in the handler, so it ends in the default
                        // netErro toast, as do the exceptions caught below.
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

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply that arrives after the fragment left its activity is dropped before it
            // touches views or shows a toast.
            if (getActivity() == null)
                return;
            srl_my_clas.setRefreshing(false);
            switch (msg.arg1) {
                case 5056:
                    Gson gson = new Gson();
                    ResponseBean base = (ResponseBean) msg.obj;
                    // Only the first element of result is used; it is re-serialized and parsed as
                    // a Course.
                    Course course = gson.fromJson(gson.toJson(base.result.get(0)), Course.class);
                    ArrayList<CourseClass> items = new ArrayList<>();
                    // Flattening example: module A with classes a1 and a2 and module B with b1
                    // give [A(0), a1(1), a2(1), B(0), b1(1)], five rows with headings at positions
                    // 0 and 3.
                    for (CourseModular coursesItem : course.getModulars()) {
                        // Heading rows are new CourseClass objects holding only a title and type
                        // 0; class rows are the parsed objects themselves, set to type 1.
                        CourseClass item1 = new CourseClass();
                        item1.setModuleTitle(coursesItem.getModularName());
                        item1.setViewType(0);
                        items.add(item1);
                        for (CourseClass classsItem : coursesItem.getClasss()) {
                            classsItem.setViewType(1);
                            items.add(classsItem);
                        }
                    }
                    myTrystClasAdapter = new MyTrystClasAdapter(MyTrystClasFragment.this, items);
                    rv_my_clas.setAdapter(myTrystClasAdapter);
                    iv_no_data.setVisibility(View.GONE);
                    break;
                case 5057:
                    // Empties the list and shows the empty-state image; the list-building branch
                    // hides it again.
                    rv_my_clas.setAdapter(null);
                    iv_no_data.setVisibility(View.VISIBLE);
                    break;
                default:
                    Tool.ShowToast(getActivity(), R.string.netErro);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // The tag holds the adapter position stored at bind time; toString and parseInt turn it
        // back into an index. Only class-row views carry this tag and this listener.
        CourseClass courseClass = myTrystClasAdapter.getItems().get(Integer.parseInt(v.getTag(R.id.tag_first).toString()));
        switch (v.getId()) {
            case R.id.tv_clas_name:
                // Name clicks on state 0 classes do nothing. Otherwise the read count is set to 0
                // and the row rebound, which hides the unread marker, before the detail screen
                // opens.
                if (courseClass.getState() != 0) {
                    courseClass.setRead(0);
                    myTrystClasAdapter.notifyItemChanged(Integer.parseInt(v.getTag(R.id.tag_first).toString()));
                    intent.setClass(getActivity(), FeedBackDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The whole CourseClass goes under "clas", the key FeedBackDetailActivity
                    // reads.
                    bundle.putSerializable("clas", courseClass);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

                break;
            case R.id.tv_feedback:
                intent.setClass(getActivity(), AddPlanFriendsCircleTrendsActivity.class);
                // The id is parsed to int as in FeedBackDetailActivity; started without a result,
                // so this list is not reloaded after feedback is added from here.
                intent.putExtra("courseClassId", Integer.parseInt(courseClass.getId()));
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the field makes the worker's null checks skip replies that finish after
        // destruction.
        if (handler != null) {
            handler = null;
        }
    }
}
