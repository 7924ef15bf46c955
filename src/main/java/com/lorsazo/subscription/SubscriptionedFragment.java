/*
 * Lists the user's paid subscriptions in a pull-to-refresh RecyclerView and opens an audio list
 * for a tapped one. A refresh sends the user id from a background thread and posts the reply to a
 * main-thread handler. The first successful reply creates a SubscriptionAdapater, and later
 * replies swap its items in place. A tap starts the audio list screen with the item's team name
 * and referenceId, then clears the item's unread count locally and redraws that row.
 */
package com.lorsazo.subscription;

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
import com.valletro.main.FragmentHostActivity;
import com.lorsazo.base.BaseFragment;
import com.lorsazo.bean.Reference;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.tools.Dao;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.RecycleViewDivider;

import java.util.ArrayList;

/**
 * 功能  已订阅
 */

public class SubscriptionedFragment extends BaseFragment implements SubscriptionAdapater.OnClickItemListener, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView rv_sub_view;
    private SubscriptionAdapater subscriptionAdapater;
    private View view;
    private SwipeRefreshLayout srl_sub_view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_subscriptioned, container, false);
        srl_sub_view = (SwipeRefreshLayout) view.findViewById(R.id.srl_sub_view);
        srl_sub_view.setOnRefreshListener(this);
        rv_sub_view = (RecyclerView) view.findViewById(R.id.rv_sub_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_sub_view.setLayoutManager(layoutManager);
        rv_sub_view.setHasFixedSize(true);
        rv_sub_view.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, 1, Dao.getResColor(R.color.gary_line)));
        // Posting defers the first load until after onCreateView has returned the view.
        srl_sub_view.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
        return view;
    }

    @Override
    public void onClickItem(View v, int position) {
        Intent intent = new Intent(getActivity(), FragmentHostActivity.class);
        intent.putExtra(FragmentHostActivity.FRAGMENT, SubedAudioListFragment.class.getName());
        // title_str and referenceId are the extras the audio list fragment is started with.
        intent.putExtra("title_str", subscriptionAdapater.getItems().get(position).getTeamName());
        intent.putExtra("referenceId", subscriptionAdapater.getItems().get(position).getReferenceId());
        startActivity(intent);
        // Only the local copy is cleared; the next refresh replaces it with whatever the server
        // returns.
        subscriptionAdapater.getItems().get(position).setUnRead(0);
        subscriptionAdapater.notifyItemChanged(position);
    }

    @Override
    public void onRefresh() {
        srl_sub_view.setRefreshing(true);
        getSend();
    }

    /**
     * Sends one Message per outcome: arg1 holds the server code on a parsed reply, or a fixed code
     * for a null reply or any exception.
     */
    public void getSend() {
        new Thread() {
            public void run() {
                Gson gson = new Gson();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("userId", Tool.getUserInfo(getActivity()).userId);
                String jsonstr = jsonObject.toString();
                System.out.println("发送：" + jsonObject.toString());
                try {
                    String datastr = Tool.getPostRequest(jsonstr, "http://api.example/pay");
                    if (datastr != null) {
                        System.out.println("返回：" + datastr);
                        ResponseBean base = gson.fromJson(datastr, ResponseBean.class);
                        Message msg = new Message();
                        msg.arg1 = base.message;
                        msg.obj = base;
                        System.out.println(base.message);
                        handler.sendMessage(msg);

                    } else {
                        Message msg = new Message();
                        // This code matches no case below, so it only stops the spinner.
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
     * Built on the main thread with the fragment, so handleMessage can update views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply arriving after the fragment is detached is dropped before any view is
            // touched.
            if (getActivity() == null)
                return;
            srl_sub_view.setRefreshing(false);
            switch (msg.arg1) {
                case 2126:
                    Gson gson = new Gson();
                    ResponseBean base = (ResponseBean) msg.obj;
                    // Rebuilt through JSON with a TypeToken so Gson keeps the Reference element
                    // type.
                    ArrayList<Reference> references = gson.fromJson(gson.toJson(base.result).toString(), new TypeToken<ArrayList<Reference>>() {
                    }.getType());
                    // The adapter is kept across refreshes, so the RecyclerView is wired once.
                    // Later replies replace its list and redraw all rows.
                    if (subscriptionAdapater == null) {
                        subscriptionAdapater = new SubscriptionAdapater(getActivity(), references);
                        subscriptionAdapater.setOnClickItemListener(SubscriptionedFragment.this);
                        rv_sub_view.setAdapter(subscriptionAdapater);
                    } else {
                        subscriptionAdapater.setItems(references);
                        subscriptionAdapater.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }

        }
    };
}
