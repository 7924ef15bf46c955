/*
 * Shows the signed-in user's orders, fetched from a server and refreshed by swipe, on start, or
 * when a child screen reports a change. onCreate wires the views and posts the first onRefresh.
 * onRefresh turns the spinner on and calls getSend, which builds the request on a worker thread
 * and sends every outcome back as a Message to handler. handler runs on the main thread, stops the
 * spinner and picks a branch by msg.arg1: it fills the list, shows the empty image, or shows a
 * toast.
 */
package com.lorsazo.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.valletro.R;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.bean.UserOrder;
import com.lorsazo.tools.Tool;

import java.util.ArrayList;

public class OrderActivity extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {


    private TextView title_text;
    private ImageButton title_back;
    private SwipeRefreshLayout srl_order;
    private RecyclerView rv_order;
    private OrderAdapter orderAdapter;
    /**
     * Built with no Looper, this Handler binds to the thread that creates the activity, so
     * handleMessage can touch views that getSend's worker thread must not.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The spinner is stopped before the switch, so it stops for every outcome, including
            // errors.
            srl_order.setRefreshing(false);
            switch (msg.arg1){
                //success
                case 5016:
                    iv_no_order.setVisibility(View.GONE);
                    Gson gson=new Gson();
                    // result is serialized back to JSON and parsed again as a list; the TypeToken
                    // keeps the UserOrder element type, which a plain class literal would lose to
                    // erasure.
                    ArrayList<UserOrder> userOrders=gson.fromJson(gson.toJson(((ResponseBean)msg.obj).result),new TypeToken<ArrayList<UserOrder>>(){}.getType());
                    // Each load installs a new adapter rather than updating orderAdapter, so old
                    // rows are dropped wholesale.
                    rv_order.setAdapter(new OrderAdapter(OrderActivity.this,userOrders));
                    break;
                case 5017:
                    // This code shows the placeholder image and clears the list by removing the
                    // adapter.
                    iv_no_order.setVisibility(View.VISIBLE);
                    rv_order.setAdapter(null);
                    break;

                default:
                    // Any other code lands here, including the 1234132 that getSend sends for a
                    // null reply or an exception; the current list stays as it was.
                    Tool.ShowToast(OrderActivity.this, R.string.netErro);
                    break;
            }

        }
    };
    private ImageView iv_no_order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        title_text=(TextView)findViewById(R.id.title_text);
        title_text.setText(getResources().getString(R.string.my_order).toString());
        title_back=(ImageButton)findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        iv_no_order=(ImageView)findViewById(R.id.iv_no_order);
        srl_order=(SwipeRefreshLayout)findViewById(R.id.srl_order);
        srl_order.setOnRefreshListener(this);
        rv_order=(RecyclerView)findViewById(R.id.rv_order);
        rv_order.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        // Posting delays the first load until the layout is attached, so the refresh indicator set
        // in onRefresh can appear.
        srl_order.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only title_back is registered with this listener, so any click here closes the screen.
        finish();
    }

    public void getSend(){
        // The request runs off the main thread, and results reach the UI only through handler.
        new Thread(){
            @Override
            public void run() {
                Gson gson=new Gson();
                JsonObject jsonObject=new JsonObject();
                jsonObject.addProperty("method", "userorder");
                JsonObject data=new JsonObject();
                data.addProperty("userId",Tool.getUserInfo(OrderActivity.this).userId);
                jsonObject.add("data",data);
                // The body is {"method":"userorder","data":{"userId":...}}.
                String jsonstr=jsonObject.toString();
                System.out.println("发送："+jsonObject.toString());
                try {
                    String datastr=Tool.getPostRequest(jsonstr,"http://api.example/router");
                    if (datastr!=null){
                        System.out.println("返回："+datastr);
                        ResponseBean base=gson.fromJson(datastr,ResponseBean.class);
                        Message msg=new Message();
                        // The server's message code becomes arg1, which selects the handler
                        // branch.
                        msg.arg1=base.message;
                        msg.obj=base;
                        handler.sendMessage(msg);
                    }else {
                        Message msg=new Message();
                        // A null reply and a thrown exception both send this code, which matches
                        // no case and so reaches the toast.
                        msg.arg1=1234132;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    Message msg=new Message();
                    msg.arg1=1234132;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    @Override
    public void onRefresh() {
        srl_order.setRefreshing(true);
        getSend();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any child returning 1789 triggers this. setResult
        // passes the same code on to whatever started this screen, and the list is then reloaded.
        if (resultCode==1789){
            setResult(resultCode);
            onRefresh();
        }

    }
}
