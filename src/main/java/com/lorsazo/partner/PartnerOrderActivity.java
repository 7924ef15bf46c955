/*
 * Shows orders placed by the signed-in user's members at the level given by the intent's "type"
 * extra, loading them on open and on pull-to-refresh. onRefresh starts the spinner and calls
 * getSend. getSend posts a "suborder" request on a background thread and hands the parsed
 * ResponseBean to the main-thread handler, with the status in arg1. The handler either binds a new
 * PartnerOrderAdapter over the returned list, shows the empty hint, or shows a network toast.
 */
package com.lorsazo.partner;

import android.app.Activity;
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
import com.lorsazo.bean.Subordinate;
import com.lorsazo.tools.Tool;

import java.util.ArrayList;

/**
 * 合伙人-订单
 */
public class PartnerOrderActivity extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout srl_view;
    private RecyclerView rv_view;
    private ImageButton title_back;
    private TextView title_text;
    private ImageView iv_xbpartner_no_order;

    /**
     * Order level from the intent; it picks the title and is sent unchanged as the request's
     * "type".
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner_order);

        title_back = (ImageButton) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_text = (TextView) findViewById(R.id.title_text);

        // A missing extra gives 0, which matches no branch, so the title stays empty.
        type = getIntent().getIntExtra("type", 0);
        String typeStr = "";
        if (type == 1) {
            typeStr = "直接订单";
        } else if (type == 2) {
            typeStr = "间接订单";
        } else if (type == 3) {
            typeStr = "隔级订单";
        }
        title_text.setText(typeStr);

        srl_view = (SwipeRefreshLayout) findViewById(R.id.srl_view);
        srl_view.setOnRefreshListener(this);
        rv_view = (RecyclerView) findViewById(R.id.rv_view);
        rv_view.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));

        iv_xbpartner_no_order = (ImageView) findViewById(R.id.iv_xbpartner_no_order);

        // Defers the first load until the layout is attached, so the spinner set in onRefresh
        // appears.
        srl_view.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });

    }

    @Override
    public void onRefresh() {
        srl_view.setRefreshing(true);
        getSend();
    }

    @Override
    public void onClick(View v) {
        // title_back is the only view with this listener, so every click closes the screen.
        finish();
    }

    /**
     * Created with the activity on the main thread, so it runs on the main Looper and may update
     * views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            srl_view.setRefreshing(false);
            // Hidden first on every message; only 5036 shows it again.
            iv_xbpartner_no_order.setVisibility(View.GONE);
            switch (msg.arg1) {
                case 5035:
                    Gson gson = new Gson();
                    ResponseBean base = (ResponseBean) msg.obj;
                    // Unlike the member screen, the whole result list is read, converted to
                    // ArrayList<Subordinate> through a JSON round-trip with a TypeToken for the
                    // generic type.
                    ArrayList<Subordinate> subordinates = gson.fromJson(gson.toJson(base.result).toString(),new TypeToken<ArrayList<Subordinate>>() {}.getType());
                    PartnerOrderAdapter partnerOrderAdapter = new PartnerOrderAdapter(subordinates,PartnerOrderActivity.this);
                    rv_view.setAdapter(partnerOrderAdapter);
                    break;
                // 5036 shows the hint and takes away any earlier list.
                case 5036:
                    iv_xbpartner_no_order.setVisibility(View.VISIBLE);
                    rv_view.setAdapter(null);
                    break;
                default:
                    // Errors leave whatever adapter was already bound, so an earlier list stays
                    // visible under the toast.
                    Tool.ShowToast(getApplicationContext(), R.string.netErro);
                    break;
            }
        }

    };

    public void getSend() {
        // Network work stays off the main thread; only the handler touches views.
        new Thread() {
            @Override
            public void run() {
                Gson gson = new Gson();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method", "suborder");

                JsonObject jsonObject1 = new JsonObject();
                jsonObject1.addProperty("userId", Tool.getUserInfo(PartnerOrderActivity.this).userId);
                jsonObject1.addProperty("type", type);

                jsonObject.add("data", jsonObject1);
                String jsonstr = jsonObject.toString();
                System.out.println("发送："+jsonObject.toString());
                try {
                    String datastr = Tool.getPostRequest(jsonstr,
                            "https://www.partner-api.example/router");
                    if (datastr != null) {
                        System.out.println("返回：" + datastr);
                        ResponseBean base = gson.fromJson(datastr, ResponseBean.class);
                        Message msg = new Message();
                        // The server status becomes arg1 for the handler's switch; the bean rides
                        // in obj.
                        msg.arg1 = base.message;
                        msg.obj = base;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        // Neither 5035 nor 5036, so a null body reaches the handler's default
                        // toast, as does an exception below.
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
