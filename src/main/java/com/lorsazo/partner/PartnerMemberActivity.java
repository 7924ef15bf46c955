/*
 * Shows the signed-in user's members at the level given by the intent's "type" extra (1, 2 or 3),
 * loading them on open and on pull-to-refresh. onRefresh starts the spinner and calls getSend.
 * getSend posts a "subuser" request on a background thread and hands the parsed ResponseBean to
 * the main-thread handler, with the server status in Message.arg1 and the bean in obj. The handler
 * stops the spinner, sets the empty hint and invite button, and binds a new PartnerMemberAdapter
 * built from the returned partner's sub list. The partner it stores is what the invite button
 * later shares.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.R;
import com.lorsazo.bean.Partner;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.bean.Subordinate;
import com.lorsazo.tools.Tool;

import java.util.ArrayList;

/**
 * 合伙人-成员
 */
public class PartnerMemberActivity extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout srl_view;
    private RecyclerView rv_view;
    private ImageButton title_back;
    private TextView title_text;
    private ImageView iv_xbpartner_no_people;
    private Button bt_get_new_user;

    /**
     * Member level read from the intent: it picks the title, is sent as the request's "type", and
     * only level 1 shows the invite button.
     */
    private int type = 0;
    /**
     * Set by the handler from the latest successful reply; while it is still null the invite
     * button does nothing.
     */
    private Partner partner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner_member);

        title_back = (ImageButton) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_text = (TextView) findViewById(R.id.title_text);

        // A missing extra gives 0, which matches no branch below, so the title stays empty and 0
        // is sent to the server.
        type = getIntent().getIntExtra("type", 0);
        String typeStr = "";
        if (type == 1) {
            typeStr = "直接成员";
        } else if (type == 2) {
            typeStr = "间接成员";
        } else if (type == 3) {
            typeStr = "隔级成员";
        }
        title_text.setText(typeStr);

        srl_view = (SwipeRefreshLayout) findViewById(R.id.srl_view);
        srl_view.setOnRefreshListener(this);
        rv_view = (RecyclerView) findViewById(R.id.rv_view);
        rv_view.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));

        iv_xbpartner_no_people = (ImageView) findViewById(R.id.iv_xbpartner_no_people);
        bt_get_new_user = (Button) findViewById(R.id.bt_get_new_user);
        bt_get_new_user.setOnClickListener(this);

        // Posting defers the first load until the layout is attached, so the spinner started in
        // onRefresh is actually drawn.
        srl_view.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });

    }

    @Override
    public void onRefresh() {
        // Runs for both the pull gesture and the first load; the handler turns the spinner off on
        // every reply, errors included.
        srl_view.setRefreshing(true);
        getSend();
    }

    @Override
    public void onClick(View v) {
        // Only title_back and bt_get_new_user have this listener, so the default branch is the
        // back button.
        switch (v.getId()){
            case R.id.bt_get_new_user:
                // Shares the h5 url of the partner taken from the latest reply.
                if (partner != null) Tool.showShare(this,partner.getH5url(),"学呗—专注于塑造孩子的思维、品格、意识");
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Built as a field while the activity is created on the main thread, so it binds to the main
     * Looper and handleMessage may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            srl_view.setRefreshing(false);
            // Reset on every message, errors included, before the status code decides the rest.
            bt_get_new_user.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
            iv_xbpartner_no_people.setVisibility(View.GONE);
            switch (msg.arg1) {
                case 5031:
                    // no members: show the empty hint, then still bind the (empty) list
                    iv_xbpartner_no_people.setVisibility(View.VISIBLE);
                case 5030:
                    Gson gson = new Gson();
                    ResponseBean base = (ResponseBean) msg.obj;
                    // Round-trips the first result element through JSON to turn it into a Partner;
                    // the 5031 case also reaches this line after falling through.
                    partner = gson.fromJson(gson.toJson(base.result.get(0)),Partner.class);
                    PartnerMemberAdapter partnerMemberAdapter = new PartnerMemberAdapter((ArrayList<Subordinate>) partner.getSubList(),PartnerMemberActivity.this);
                    rv_view.setAdapter(partnerMemberAdapter);
                    break;
                default:
                    // Any other status, including 1234132 from a null body or an exception, keeps
                    // the current adapter and only shows a toast.
                    Tool.ShowToast(getApplicationContext(), R.string.netErro);
                    break;
            }
        }

    };

    public void getSend() {
        // Network work runs off the main thread; results reach the views only through handler.
        new Thread() {
            @Override
            public void run() {
                Gson gson = new Gson();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method", "subuser");

                JsonObject jsonObject1 = new JsonObject();
                jsonObject1.addProperty("userId", Tool.getUserInfo(PartnerMemberActivity.this).userId);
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
                        // The server's status field becomes arg1, which handleMessage switches on;
                        // the whole bean travels in obj.
                        msg.arg1 = base.message;
                        msg.obj = base;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        // This value is neither 5030 nor 5031, so it lands in the handler's
                        // default branch and shows the network-error toast.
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
