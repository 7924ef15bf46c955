/*
 * Shows a feed of UserDynamic items in a RecyclerView with pull-to-refresh, more items loaded when
 * the list is scrolled to its end, and a button that opens a screen to add an audio post. The page
 * field records the kind of request: onRefresh sets 0 and the scroll listener sets 1 before
 * getSend runs. getSend posts userId, page and a createTime taken from the adapter's first or last
 * item on a worker thread. The reply comes back to the handler with its message code in arg1. The
 * first successful reply creates the adapter and wires the scroll listener, and later ones go to
 * addItem.
 */
package com.lorsazo.follow;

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
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.valletro.R;
import com.valletro.main.MainUI;
import com.lorsazo.base.BaseFragment;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.bean.UserDynamic;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.RecycleViewDivider;

import java.util.List;

/**
 * 关注
 */
@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class FollowFragment2 extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, MainUI.onRefreshFollowListener {

    private View view;
    private SwipeRefreshLayout srl_follow_swipe_refresh;
    private RecyclerView rv_follow_recyclerView;
    private FollowAdapter2 followAdapter2;

    private ImageButton ibt_add_audio_trends;

    /**
     * Returns at once when the fragment has no activity, since the branches below need getActivity
     * and getResources.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null)
                return;
            srl_follow_swipe_refresh.setRefreshing(false);
            switch (msg.arg1) {
                // On the first success, the scroll listener, the divider and the adapter are wired
                // once. Later results go to the adapter along with page, which is 0 for a refresh
                // and 1 for a load of more items.
                case 2115:
                    Gson gson = new Gson();
                    ResponseBean base = (ResponseBean) msg.obj;
                    // The result is turned back into JSON and read again as a List of UserDynamic
                    // through a TypeToken, which carries the element type Gson needs.
                    List<UserDynamic> dynamicList = gson.fromJson(
                            gson.toJson(base.result).toString(),
                            new TypeToken<List<UserDynamic>>() {
                            }.getType());

                    if (followAdapter2 == null) {
                        rv_follow_recyclerView
                                .setOnScrollListener(reOnScrollListener);
                        rv_follow_recyclerView
                                .addItemDecoration(new RecycleViewDivider(
                                        getActivity(),
                                        LinearLayoutManager.HORIZONTAL, 1,
                                        getResources()
                                                .getColor(R.color.gary_line)));
                        followAdapter2 = new FollowAdapter2(getActivity(),
                                dynamicList);
                        rv_follow_recyclerView.setAdapter(followAdapter2);
                    } else {
                        followAdapter2.addItem(dynamicList, page,
                                rv_follow_recyclerView);
                    }
                    break;
                case 2116:
                    // A 2116 reply to a load of more items sets isSend to false, which stops the
                    // scroll listener from sending further loads. A 2116 reply to a refresh leaves
                    // isSend as it is.
                    if (page == 1) {
                        isSend = false;
                    }
                    break;
                case 2117:
                    // Code 2117 shows the network error text. The failure code sent by getSend
                    // matches no case and only clears the indicator.
                    Tool.ShowToast(getActivity(), R.string.netErro);
                    break;
                default:
                    break;

            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_follow_ui2, container, false);

        srl_follow_swipe_refresh = (SwipeRefreshLayout) view
                .findViewById(R.id.srl_follow_swipe_refresh);
        srl_follow_swipe_refresh.setOnRefreshListener(this);
        srl_follow_swipe_refresh.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.bgcolor));
        srl_follow_swipe_refresh.setColorSchemeResources(
                android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light);

        rv_follow_recyclerView = (RecyclerView) view
                .findViewById(R.id.rv_follow_recyclerView);
        // The layout manager must be a LinearLayoutManager, because the scroll listener casts it
        // to one to find the last visible row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_follow_recyclerView.setLayoutManager(layoutManager);

        ibt_add_audio_trends = (ImageButton) view
                .findViewById(R.id.ibt_add_audio_trends);
        ibt_add_audio_trends.setOnClickListener(this);

        // Posting runs the first refresh after the view is attached and laid out, since a
        // SwipeRefreshLayout asked to show its indicator before that may not display it.
        srl_follow_swipe_refresh.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });

        return view;
    }

    /**
     * Holds 0 while a refresh is in flight and 1 for a load of more items. It is read both by the
     * worker thread building the request and by the handler when the reply comes back.
     */
    int page;

    public void getSend() {

        new Thread() {
            public void run() {

                Gson gson = new Gson();
                JsonObject jsonObject = new JsonObject();

                // userId is always sent; if the stored id is null, Gson writes it as a JSON null.
                jsonObject.addProperty("userId",
                        Tool.getUserInfo(getActivity()).userId);
                jsonObject.addProperty("page", page);
                // With items in the adapter, a refresh sends the first item's createTime and a
                // load of more items sends the last one's. For items A at the top to Z at the
                // bottom, page 0 sends A's time and page 1 sends Z's. With no adapter or no items,
                // no createTime is sent.
                if (followAdapter2 != null && followAdapter2.getItems() != null
						&& followAdapter2.getItems().size() > 0) {
					jsonObject.addProperty(
							"createTime",
							page == 0 ? ((UserDynamic) followAdapter2.getItems().get(0)).getCreateTime()
									: ((UserDynamic) followAdapter2.getItems()
											.get(followAdapter2.getItems()
													.size() - 1)).getCreateTime());
				}

                String jsonstr = jsonObject.toString();

                System.out.println("发送：" + jsonObject.toString());

                try {

                    String datastr = Tool.getPostRequest(jsonstr,
                            "https://www.service-host.example/NewHome/concernDynamic");

                    if (datastr != null) {

                        System.out.println("返回：" + datastr);
                        ResponseBean responseBean = gson.fromJson(datastr,
                                ResponseBean.class);

                        Message msg = new Message();
                        // The reply's message code is the switch key in the handler: only 2115 has
                        // its result read there.
                        msg.arg1 = responseBean.message;
                        msg.obj = responseBean;
                        System.out.println(responseBean.message);
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        // A null reply or an exception posts the failure code, which only clears
                        // the indicator in the handler.
                        msg.arg1 = 1234132;
                        handler.sendMessage(msg);
                    }

                } catch (Exception e) {
                    Message msg = new Message();
                    msg.arg1 = 1234132;
                    handler.sendMessage(msg);

                }
            }

            ;
        }.start();

    }

    /**
     * Starts true and is set false only by a 2116 reply to a load of more items. While it is
     * false, scrolling to the end sends nothing more.
     */
    boolean isSend = true;
    private RecyclerView.OnScrollListener reOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView,
                                         int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // 当前状态为停止滑动
            // 获取最后一个可见的ItemPosition
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // followAdapter2 is not null here, because this listener is attached in the
                // handler only after the adapter is created.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();
                int lastVisibleItem = layoutManager
                        .findLastVisibleItemPosition();
                // Loads more only when the last row is visible: with 10 items, position 9 must be
                // the last visible one.
                if (lastVisibleItem == followAdapter2.getItemCount() - 1) {
                    // page turns to 1 only when a load of more items is sent, so a refresh still
                    // in flight is handled as page 0.
                    if (isSend && !srl_follow_swipe_refresh.isRefreshing() && Tool.IsClinInternet(getActivity())) {
                        page = 1;
                        srl_follow_swipe_refresh.setRefreshing(true);
                        // With no items yet, a full refresh is sent instead. onRefresh resets page
                        // to 0, so the request and its reply are handled as page 0.
                        if (followAdapter2 != null
                                && followAdapter2.getItems() != null
                                && followAdapter2.getItems().size() > 0) {
                            getSend();
                        } else {
                            onRefresh();
                        }
                    }

                }

            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    @Override
    public void onRefresh() {
        // Offline, nothing is sent and page is left as it is; the indicator a pull started is cleared.
        if (Tool.IsClinInternet(getActivity())) {
            srl_follow_swipe_refresh.setRefreshing(true);
            page = 0;
            getSend();
        } else {
            srl_follow_swipe_refresh.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Request code 1000 pairs with onActivityResult, which refreshes the feed only when that
        // screen ends with result 789.
        startActivityForResult(new Intent(getActivity(),
                        AddAudioTrendsActivity.class),
                1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other result codes, such as RESULT_CANCELED, leave the feed as it is.
        if (requestCode == 1000 && resultCode == 789) {
            onRefresh();
        }
    }

    @Override
    public void onRefreshFollow() {
        // Lets MainUI trigger the same refresh as a pull, through its onRefreshFollowListener
        // interface.
        onRefresh();
    }

}
