/*
 * Search screen: the query typed in the title box is posted to the search service on a worker
 * thread, and the reply is shown as a list of recommended items. The search key, the
 * swipe-to-refresh gesture and a tap on tv_address_city all lead to onRefresh, which calls getSend
 * only when the query stored in str is not empty. Each search takes a new number from searchSeq,
 * and the main-thread handler drops any reply whose number is not the latest, so a slow earlier
 * search cannot overwrite newer results. The list adapter is created on the first good reply and
 * reused after that. Glide image loads pause while the list scrolls.
 */
package com.lorsazo.feedresource;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valletro.R;
import com.lorsazo.bean.Recommend;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.tools.Dao;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.RecycleViewDivider;

import java.util.ArrayList;

/**
 * 搜索页面
 */
public class SearchActivity extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, TextView.OnEditorActionListener {
    private TextView tv_address_city;
    private ImageButton title_back;
    private EditText et_title_search;
    private ImageView iv_no_sesrch;
    private RecyclerView rv_search;
    private SwipeRefreshLayout srl_search;
    private SearchResourceAdapter sResourceAdapter;

    /**
     * Trimmed query of the latest search, set by onClick and onEditorAction and read by onRefresh
     * and getSend. Swipe-to-refresh reuses whatever was stored last, not the current text in the
     * box.
     */
    String str;

    // Number of the latest search started, used to ignore replies to older searches.
    private int searchSeq;

    /**
     * Created as a field on the main thread, so its messages run there and may touch the views.
     * arg1 carries the reply's message code and arg2 carries the search number tagged by getSend.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Stale reply check: if searches 1 and 2 are started and 1 answers after 2, searchSeq
            // is already 2, so the message with arg2 = 1 is ignored and leaves the spinner and the
            // list alone.
            if (msg.arg2 != searchSeq) {
                return;
            }
            srl_search.setRefreshing(false);
            switch (msg.arg1) {
                // Only code 2190 is treated as results. Every other value, including the 1234132
                // that getSend sends on a null reply or an exception, shows the no-result image
                // and keeps the old list.
                case 2190:
                    Gson gson = new Gson();
                    ResponseBean base = (ResponseBean) msg.obj;
                    // base.result is already parsed into a generic form, so it is written back to
                    // JSON and read again with a TypeToken to get a typed ArrayList of Recommend.
                    ArrayList<Recommend> items = gson.fromJson(gson.toJson(base.result).toString(), new TypeToken<ArrayList<Recommend>>() {
                    }.getType());
                    // The adapter keeps the list reference it is given, so later searches swap the
                    // new list in and call notifyDataSetChanged to redraw every row.
                    if (sResourceAdapter == null) {
                        sResourceAdapter = new SearchResourceAdapter(items);
                        rv_search.setAdapter(sResourceAdapter);
                    } else {
                        sResourceAdapter.setItems(items);
                        sResourceAdapter.notifyDataSetChanged();
                    }

                    iv_no_sesrch.setVisibility(View.GONE);
                    break;

                default:

                    iv_no_sesrch.setVisibility(View.VISIBLE);
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        title_back = (ImageButton) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);

        et_title_search = (EditText) findViewById(R.id.et_title_search);
        et_title_search.setSelected(true);
        iv_no_sesrch = (ImageView) findViewById(R.id.iv_no_sesrch);


        et_title_search.setOnEditorActionListener(this);
        tv_address_city = (TextView) findViewById(R.id.tv_address_city);
        tv_address_city.setOnClickListener(this);

        srl_search = (SwipeRefreshLayout) findViewById(R.id.srl_search);
        srl_search.setOnRefreshListener(this);

        rv_search = (RecyclerView) findViewById(R.id.rv_search);
        rv_search.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_search.addItemDecoration(new RecycleViewDivider(this, 0, Tool.dip2px(this, 13.0F), Color.WHITE));
        // This listener pauses and resumes Glide requests as the list scrolls.
        rv_search.setOnScrollListener(rv_ScrollListener);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.tv_address_city:
                // A tap on tv_address_city hides the keyboard and then searches with the current
                // text; an empty box does nothing.
                str = et_title_search.getText().toString().trim();
                if (str != null && !str.isEmpty()) {
                    // 隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_title_search.getWindowToken(), 0);
                    onRefresh();
                }

                break;
        }

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true marks the search action as handled; any other action returns false, so
        // the editor keeps its default handling.
        boolean isOK = true;
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                // An empty query still returns true, so the key is consumed without starting a
                // search.
                str = et_title_search.getText().toString().trim();
                if (str != null && !str.isEmpty()) {
                    onRefresh();
                }
                break;

            default:
                isOK = false;
                break;
        }
        return isOK;
    }

    public void getSend() {

        // The query and the search number are copied into finals before the thread starts. A later
        // search that changes str or searchSeq therefore does not change what this thread sends or
        // how its reply is tagged.
        final String query = str;
        final int seq = ++searchSeq;
        new Thread() {
            @Override
            public void run() {
                Gson gson = new Gson();
                try {
                    // Blocking POST of the query. A null result or any exception, including a JSON
                    // parse failure, is reported with code 1234132, so the handler still clears
                    // the spinner and shows the no-result image.
                    String datastr = Tool.getPostRequest(query, "http://www.app-server.example/search");
                    if (datastr != null) {
                        System.out.println("返回：" + datastr);
                        ResponseBean base = gson.fromJson(datastr, ResponseBean.class);
                        Message msg = new Message();
                        msg.arg1 = base.message;
                        msg.arg2 = seq;
                        msg.obj = base;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.arg1 = 1234132;
                        msg.arg2 = seq;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.arg1 = 1234132;
                    msg.arg2 = seq;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    @Override
    public void onRefresh() {
        // With no query the spinner is turned off again at once; otherwise it stays on until the
        // handler gets the matching reply.
        srl_search.setRefreshing(true);
        if (str != null && !str.isEmpty()) {
            getSend();//搜索
        } else {
            srl_search.setRefreshing(false);
        }

    }

    /**
     * Glide requests are paused while the list is dragged or settling and resumed when it goes
     * idle, so images do not load during a scroll. The try blocks drop any exception from Glide.
     */
    private RecyclerView.OnScrollListener rv_ScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView,
                                         int newState) {

            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    try {
                        // 当屏幕停止滚动，加载图片
                        if (SearchActivity.this != null) {
                            Glide.with(SearchActivity.this).resumeRequests();
                        }
                        System.out.println("恢复加载");

                    } catch (Exception e) {
                    }

                    break;

                // DRAGGING falls through to SETTLING, so both states pause requests.
                case RecyclerView.SCROLL_STATE_DRAGGING: // 手指做了拖的动作
                    // 手指拖动着滚动
                case RecyclerView.SCROLL_STATE_SETTLING: // 屏幕已停止拖动，屏幕因为惯性会继续滚一会儿

                    try {
                        // 当屏幕滚动且用户使用的触碰或手指还在屏幕上，停止加载图片
                        if (SearchActivity.this != null) {
                            Glide.with(SearchActivity.this).pauseRequests();
                        }
                        System.out.println("暂停加载");
                    } catch (Exception e) {
                    }

                    break;
            }
        }

    };

    /**
     * Adapter over the Recommend list from the latest search; it uses one row layout and binds
     * each row by position.
     */
    public class SearchResourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<Recommend> items;
        private Context mContext;

        public SearchResourceAdapter(ArrayList<Recommend> items) {
            super();
            this.items = items;
        }

        public void setItems(ArrayList<Recommend> items) {

            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


            if (holder instanceof ResViewHolder) {
                ((ResViewHolder) holder).refreshData(position);
            }

        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position gives each row its own view type, so RecyclerView does not
            // hand a holder bound at one position to another. The type argument of
            // onCreateViewHolder is not used.
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            // The parent's context is kept so row clicks can start detail screens. A click always
            // comes from a holder created here, so the context is set by then.
            mContext = parent.getContext();
            return new ResViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.feedresource_listview_audio_item, parent, false));
        }

        class ResViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private ImageView feedres_bgimg;
            private ImageView audio_paly_img;//音频类型时显示
            private TextView feedres_title, feedres_type_tv, feedres_tag1, feedres_tag2, feedres_tag3,
                    feedres_tag4, feedres_tag5, feedres_context;

            public ResViewHolder(View arg0) {
                super(arg0);
                itemView.setOnClickListener(this);
                feedres_bgimg = (ImageView) itemView.findViewById(R.id.feedres_bgimg);
                audio_paly_img = (ImageView) itemView.findViewById(R.id.audio_paly_img);
                feedres_title = (TextView) itemView.findViewById(R.id.feedres_title);
                feedres_type_tv = (TextView) itemView.findViewById(R.id.feedres_type_tv);
                feedres_tag1 = (TextView) itemView.findViewById(R.id.feedres_tag1);
                feedres_tag2 = (TextView) itemView.findViewById(R.id.feedres_tag2);
                feedres_tag3 = (TextView) itemView.findViewById(R.id.feedres_tag3);
                feedres_tag4 = (TextView) itemView.findViewById(R.id.feedres_tag4);
                feedres_tag5 = (TextView) itemView.findViewById(R.id.feedres_tag5);
                feedres_context = (TextView) itemView.findViewById(R.id.feedres_context);
            }

            /**
             * Binds the row at this position from items: the cover image via Glide with center
             * crop and a cached result, the play icon and type label by type, the title, the
             * description and five tags.
             */
            public void refreshData(int position) {

                Glide.with(SearchActivity.this)
                        .load(items.get(position).getArticleCoverImageUrl())
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(feedres_bgimg);

                // Type 3 is shown as an article with no play icon; every other type gets the icon
                // and the audio label.
                audio_paly_img.setVisibility((items.get(position).getType().intValue() == 3) ? View.GONE : View.VISIBLE);
                feedres_title.setText(items.get(position).getArticleName());
                feedres_type_tv.setText((items.get(position).getType().intValue() == 3) ? Dao.getResString(R.string.article) : Dao.getResString(R.string.audio));
                // The five tags are a fixed prefix followed by position + 1 to position + 5, so
                // row 0 shows 1 to 5 and row 2 shows 3 to 7.
                feedres_tag1.setText("孩纸" + (position + 1));
                feedres_tag2.setText("孩纸" + (position + 2));
                feedres_tag3.setText("孩纸" + (position + 3));
                feedres_tag4.setText("孩纸" + (position + 4));
                feedres_tag5.setText("孩纸" + (position + 5));
                feedres_context.setText(items.get(position).getArticleDescriotion());
                // The position is stored on the row view so that onClick can read it back from the
                // clicked view.
                this.itemView.setTag(R.id.tag_first, position);//保存点击位置

            }

            @Override
            public void onClick(View v) {
                // The tag is read as text and parsed back into the position saved by refreshData.
                int index = Integer.parseInt(v.getTag(R.id.tag_first).toString());//获取点击位置
                Intent intent = new Intent();
                // Type 3 opens the image-article detail screen and any other type opens the
                // general detail screen; both receive recommendId and type as extras.
                if (items.get(index).getType().intValue() == 3) {
                    intent.setClass(mContext, FeedResImageArticleDetailActivity.class);
                } else {
                    intent.setClass(mContext, FeedResDetailActivity.class);
                }
                intent.putExtra("recommendId", items.get(index).getRecommendId());//放入item的id
                intent.putExtra("type", items.get(index).getType());//放入item的类型
                mContext.startActivity(intent);
            }

        }
    }


}
