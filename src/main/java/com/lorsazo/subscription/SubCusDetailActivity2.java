/*
 * Detail screen for one Plan that fetches the plan's image list from the server and shows it as a
 * vertical list, with a price button to go on to payment. onCreate posts onRefresh. onRefresh
 * turns on the spinner and calls getSend, which POSTs the plan id on a worker thread and posts a
 * Message whose arg1 is the server's message code. The main-thread handler stops the spinner. On
 * code 2163 it turns the result into PlanImage objects, installs a new adapter, and only then
 * wires up and shows the price button. The button opens SubscriptionPayActivity with the same
 * Plan.
 */
package com.lorsazo.subscription;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.valletro.R;
import com.lorsazo.bean.Plan;
import com.lorsazo.bean.PlanImage;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.tools.Tool;

import java.util.ArrayList;

public class SubCusDetailActivity2 extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Same pattern as SubCusDetailActivity: it holds the live instance, is set in onCreate, and is
     * cleared in onDestroy only if it still points at this instance.
     */
    public static SubCusDetailActivity2 cusDetailActivity;
    private ImageButton title_back;
    private TextView title_text;
    private SwipeRefreshLayout srl_view;
    private RecyclerView rv_view;
    private Button bt_cus_now;
    /**
     * Taken from the Intent extra "plan". getSend reads getPlanId() and the handler reads
     * getPrice(), so the extra must be present.
     */
    private Plan plan;

    @Override
    protected void onDestroy() {
        if (cusDetailActivity == this) {
            cusDetailActivity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_cus_detail2);
        cusDetailActivity = this;
        plan = (Plan) getIntent().getSerializableExtra("plan");
        title_back = (ImageButton) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("培养方案服务");
        srl_view = (SwipeRefreshLayout) findViewById(R.id.srl_view);
        srl_view.setOnRefreshListener(this);
        rv_view = (RecyclerView) findViewById(R.id.rv_view);
        rv_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_view.setHasFixedSize(true);
        // No click listener is set here. The handler attaches it only after a successful response,
        // so the button does nothing until the images have loaded.
        bt_cus_now = (Button) findViewById(R.id.bt_cus_now2);

        // Posting defers the first refresh until the view's message queue runs, after onCreate
        // returns. That way setRefreshing(true) is applied to a laid-out SwipeRefreshLayout.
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
            case R.id.bt_cus_now2:
                Intent intent = new Intent(this, SubscriptionPayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("plan", plan);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * Shows one rv_square_image_item row per PlanImage and binds the row's image from
     * getImageUrl() at the same position.
     */
    public class CusSubDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<PlanImage> items;
        public CusSubDetailAdapter(ArrayList<PlanImage> items) {
            this.items = items;
        }
        @Override
        public int getItemCount() {
            return items.size();
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((MyViewHolder) holder).refreshData(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_square_image_item, parent,
                    false));
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            /**
             * Instance field initializers run after super(itemView) has returned, so itemView is
             * already assigned when this lookup runs.
             */
            private ImageView iv_image = (ImageView) itemView.findViewById(R.id.iv_image);

            public MyViewHolder(View itemView) {
                super(itemView);
            }

            public void refreshData(int position) {
                // Glide is bound to the Activity, so loads stop with its lifecycle. ALL caches
                // both the source and the transformed image, and crossFade animates each image in.
                Glide.with(SubCusDetailActivity2.this)
                        .load(items.get(position).getImageUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade()
                        .into(iv_image);
            }
        }
    }



    /**
     * Created as a field during construction on the main thread, so it is bound to the main looper
     * and every message from the worker thread runs on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every message, so the spinner stops on failure as well. The failure code
            // 1234132 matches no case and so changes nothing else.
            srl_view.setRefreshing(false);
            switch (msg.arg1) {
                case 2163:
                    Gson gson = new Gson();
                    // The result is serialized back to JSON and parsed again with a TypeToken, so
                    // its elements become typed PlanImage objects instead of whatever generic form
                    // ResponseBean.result holds.
                    ArrayList<PlanImage> imagList = gson.fromJson(gson.toJson(((ResponseBean) msg.obj).result), new TypeToken<ArrayList<PlanImage>>() {
                    }.getType());
                    rv_view.setAdapter(new CusSubDetailAdapter(imagList));
                    bt_cus_now.setOnClickListener(SubCusDetailActivity2.this);
                    // For example, a price of 99 produces the label "立即定制￥99/套".
                    bt_cus_now.setText("立即定制￥" + plan.getPrice()
                            + "/套");
                    bt_cus_now.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs the request on a new plain Thread each time it is called and reports only through
     * handler. Every path, including exceptions, posts exactly one Message.
     */
    public void getSend() {
        new Thread() {
            @Override
            public void run() {
                Gson gson = new Gson();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("planId", plan.getPlanId());
                String jsonstr = jsonObject.toString();
                System.out.println("发送：" + jsonObject.toString());
                try {
                    String datastr = Tool.getPostRequest(jsonstr,
                            "http://backend.example/Plan/casedet");
                    if (datastr != null) {
                        System.out.println("返回：" + datastr);
                        ResponseBean base = gson.fromJson(datastr,
                                ResponseBean.class);
                        Message msg = new Message();
                        // The server's own message code becomes arg1, which is the value
                        // handleMessage switches on.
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

    /**
     * Also called by the pull-to-refresh gesture. Each call starts a new request, and each
     * successful reply replaces the adapter.
     */
    @Override
    public void onRefresh() {
        srl_view.setRefreshing(true);
        getSend();
    }
}
