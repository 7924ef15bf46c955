/*
 * Shows a pull-to-refresh list of unread messages for one plan, fetched from the plan server.
 * onCreate reads planId from the intent and calls onRefresh, which shows the spinner and runs
 * getSend on a new thread. That thread posts userId and planId, parses the reply into a
 * ResponseBean and hands it to handler in a Message whose arg1 carries the reply code. The
 * handler, on the main thread, stops the spinner and refills items, which UnMsgAdapter reads for
 * each row.
 */
package com.lorsazo.feedplanfriends;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.valletro.R;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.tools.Tool;

import java.util.ArrayList;

/**
 * 方案朋友圈未读消息：别人对我的动态的评论和点赞
 */
public class PlanFriendsCircleUnMsgActivity extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout srl_unmsg;
    private ListView lv_unmsg;
    /**
     * Shared by handler and UnMsgAdapter; only handler changes it, on the main thread, and each
     * change is followed by notifyDataSetChanged so the ListView never sees a stale count.
     */
    private ArrayList<UnMsg> items = new ArrayList<UnMsg>();
    private UnMsgAdapter adapter;
    String planId;

    /** 一条消息：type 1 点赞，其他为评论 */
    public static class UnMsg {
        /**
         * Field names are the JSON keys Gson maps from; renaming one leaves it null after parsing.
         */
        String userImageUrl, name, content, createTime, dynamic, imageUrl;
        int type;
    }

    /**
     * Created during construction on the main thread, so its messages run there; arg1 is the
     * server's message code or the failure code preset in getSend.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs first so the spinner stops on every outcome, failures included.
            srl_unmsg.setRefreshing(false);
            switch (msg.arg1) {
                case 2096://获取消息成功
                    Gson gson = new Gson();
                    ResponseBean base = (ResponseBean) msg.obj;
                    items.clear();
                    // Turns base.result back into JSON and parses it again with a TypeToken, so
                    // the list holds real UnMsg objects whatever type Gson first built for result.
                    items.addAll((ArrayList<UnMsg>) gson.fromJson(gson.toJson(base.result), new TypeToken<ArrayList<UnMsg>>() {
                    }.getType()));
                    adapter.notifyDataSetChanged();
                    break;
                case 2097://没有消息
                    items.clear();
                    adapter.notifyDataSetChanged();
                    Tool.ShowToast(getApplicationContext(), R.string.no_more);
                    break;
                default:
                    // Any other code, including the preset 1234132 when the request threw or
                    // returned null, shows a network error toast and leaves the list as it was.
                    Tool.ShowToast(getApplicationContext(), R.string.netErro);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_friends_circle_un_msg);
        planId = getIntent().getStringExtra("planId");
        ((ImageButton) findViewById(R.id.title_back)).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText("消息");
        srl_unmsg = (SwipeRefreshLayout) findViewById(R.id.srl_unmsg);
        srl_unmsg.setOnRefreshListener(this);
        lv_unmsg = (ListView) findViewById(R.id.lv_unmsg);
        adapter = new UnMsgAdapter();
        lv_unmsg.setAdapter(adapter);
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onRefresh() {
        // onCreate calls this too, so the spinner also shows on the first load.
        srl_unmsg.setRefreshing(true);
        getSend();
    }

    //和服务器交互
    public void getSend() {
        // Network work runs off the main thread; results reach the views only through handler.
        new Thread() {
            @Override
            public void run() {
                Gson gson = new Gson();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("userId", Tool.getUserInfo(PlanFriendsCircleUnMsgActivity.this).userId);
                jsonObject.addProperty("planId", planId);
                Message msg = new Message();
                // Stays in place when the request throws or returns null, sending handler to its
                // default branch.
                msg.arg1 = 1234132;
                try {
                    String datastr = Tool.getPostRequest(jsonObject.toString(), "http://plan-server.example/Plan/messageList");
                    if (datastr != null) {
                        ResponseBean base = gson.fromJson(datastr, ResponseBean.class);
                        // The server's message code becomes arg1, which handler switches on.
                        msg.arg1 = base.message;
                        msg.obj = base;
                    }
                } catch (Exception e) {
                }
                // Sent on every path, so the spinner always stops.
                handler.sendMessage(msg);
            }
        }.start();
    }

    private class UnMsgAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is; every view in it is set again below, so nothing from
            // its old item stays visible.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.plan_friends_circle_unmsg_item, parent, false);
            }
            UnMsg m = items.get(position);
            Glide.with(PlanFriendsCircleUnMsgActivity.this).load(m.userImageUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into((ImageView) convertView.findViewById(R.id.iv_unmsg_item_user_header_photo));
            ((TextView) convertView.findViewById(R.id.tv_unmsg_item_user_name)).setText(m.name);
            ((TextView) convertView.findViewById(R.id.tv_unmsg_item_user_comment_text)).setText(m.type == 1 ? "" : m.content);
            // Type 1 is a like: the comment text above is blanked and the like icon shown; any
            // other type shows the text and hides the icon.
            convertView.findViewById(R.id.iv_unmsg_item_user_comment_like).setVisibility(m.type == 1 ? View.VISIBLE : View.GONE);
            ((TextView) convertView.findViewById(R.id.tv_unmsg_item_user_create_time)).setText(m.createTime);
            ((TextView) convertView.findViewById(R.id.tv_unmsg_item_user_trends_content_text)).setText(m.dynamic);
            ImageView img = (ImageView) convertView.findViewById(R.id.iv_unmsg_item_user_trends_content_img);
            // Hiding the image when there is none keeps a reused row from showing the previous
            // item's picture.
            img.setVisibility(m.imageUrl == null ? View.GONE : View.VISIBLE);
            if (m.imageUrl != null) {
                Glide.with(PlanFriendsCircleUnMsgActivity.this).load(m.imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
            }
            return convertView;
        }
    }
}
