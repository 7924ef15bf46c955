/*
 * Shows a plan's feed of posts in a pull-to-refresh list, loading them from a server on background
 * threads and applying each reply on the main thread through a Handler that switches on the
 * reply's message code. Refresh (page 0) and scroll-to-end loading (page 1) both go through
 * getSend, which sends the createTime of the first or last loaded item as a cursor. Likes and
 * comments go through getAddCommentOrLike, which snapshots copyIndex so the reply updates the row
 * that opened the popup. A global-layout listener detects the soft keyboard, shows the comment bar
 * and scrolls the tapped row above it.
 */
package com.lorsazo.feedplanfriends;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.R;
import com.lorsazo.bean.ArticleCommentImage;
import com.lorsazo.bean.Dynamic;
import com.lorsazo.bean.PlanDynamic;
import com.lorsazo.bean.PlanDynamicComment;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.feedplan.PlanDetailsActivity;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.MyPopupWindow;
import com.lorsazo.widget.PhotoPagerDialog;
import com.lorsazo.widget.RecycleViewDivider;

import java.util.ArrayList;

/**
 * Takes every listener role itself, so clicks, pull-to-refresh, image taps, popup taps and layout
 * changes all land in this activity and share its fields.
 */
public class PlanFriendsCircleActivity extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener
        , PlanFriendsCircleRVAdapter.OnImageItemClickListener, MyPopupWindow.OnPopWClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    private ImageButton title_back, title_add_trends;
    private TextView title_text;
    private SwipeRefreshLayout srl_friends_circle;
    private RecyclerView rv_friends_circle;
    private PlanFriendsCircleRVAdapter planFriendsCircleRVAdapter;
    EditText et;
    Button bt;
    View v_null;
    LinearLayout ll_lin;
    MyPopupWindow myPopupWindow;
    /**
     * Last parsed list reply; exposed through getDynamic and read in onDestroy for the unread
     * count.
     */
    private Dynamic dynamic;

    public Dynamic getDynamic() {
        return dynamic;
    }

    /**
     * Created during activity construction, so it runs on the main thread; every message first
     * stops the refresh spinner, error messages included.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            srl_friends_circle.setRefreshing(false);
            Gson gson = new Gson();
            ResponseBean base = (ResponseBean) msg.obj;
            switch (msg.arg1) {
                case 2076://朋友圈刷新获取朋友数据成功
                    // Round-trips through Gson to turn the untyped first element of result into a
                    // Dynamic.
                    dynamic = gson.fromJson(gson.toJson(base.result.get(0)).toString(), Dynamic.class);
                    // Only the first successful load creates the adapter, attaches the paging
                    // scroll listener and shows the add button, so paging and posting stay
                    // unavailable until data has arrived.
                    if (planFriendsCircleRVAdapter == null) {
                        planFriendsCircleRVAdapter = new PlanFriendsCircleRVAdapter((ArrayList<PlanDynamic>) dynamic.getDynamicList(), PlanFriendsCircleActivity.this);
                        planFriendsCircleRVAdapter.setOnImageItemClickListener(PlanFriendsCircleActivity.this);
                        rv_friends_circle.setAdapter(planFriendsCircleRVAdapter);
                        rv_friends_circle.setOnScrollListener(reOnScrollListener);
                        title_add_trends.setVisibility(View.VISIBLE);
                        title_add_trends.setOnClickListener(PlanFriendsCircleActivity.this);
                    } else {
                        // page 0 comes from onRefresh and page 1 from the scroll listener; the
                        // first AddItems argument carries that distinction to the adapter.
                        if (page == 0) {
                            planFriendsCircleRVAdapter.AddItems(true, dynamic.getDynamicList());
                        } else {
                            planFriendsCircleRVAdapter.AddItems(false, dynamic.getDynamicList());
                        }
                    }
                    break;
                case 2077://朋友圈加载更多获取朋友数据成功
                    dynamic = gson.fromJson(gson.toJson(base.result.get(0)).toString(), Dynamic.class);
                    if (planFriendsCircleRVAdapter == null) {
                        planFriendsCircleRVAdapter = new PlanFriendsCircleRVAdapter((ArrayList<PlanDynamic>) dynamic.getDynamicList(), PlanFriendsCircleActivity.this);
                        planFriendsCircleRVAdapter.setOnImageItemClickListener(PlanFriendsCircleActivity.this);
                        rv_friends_circle.setAdapter(planFriendsCircleRVAdapter);
                        rv_friends_circle.setOnScrollListener(reOnScrollListener);
                        title_add_trends.setVisibility(View.VISIBLE);
                        title_add_trends.setOnClickListener(PlanFriendsCircleActivity.this);
                    } else {
                        planFriendsCircleRVAdapter.notifyDataSetChanged();
                    }
                    // Clearing isSend stops the scroll listener from asking for another page.
                    if (page == 1) {
                        isSend = false;
                    }
                    break;
                case 2079://朋友圈动态点赞或者取消点赞成功
                    // msg.arg2 is the row index captured when the request started; isPraise flips
                    // between 0 and 1.
                    planFriendsCircleRVAdapter.getItems().get(msg.arg2).setIsPraise(planFriendsCircleRVAdapter.getItems().get(msg.arg2).getIsPraise() == 0 ? 1 : 0);
                    // Reads the already flipped flag, so it must run after the toggle: 0 to 1
                    // turns a count of 5 into 6, 1 to 0 turns 6 into 5.
                    planFriendsCircleRVAdapter.getItems().get(msg.arg2).setPraiseNum(planFriendsCircleRVAdapter.getItems().get(msg.arg2).getIsPraise() == 0 ? planFriendsCircleRVAdapter.getItems().get(msg.arg2).getPraiseNum() - 1 : planFriendsCircleRVAdapter.getItems().get(msg.arg2).getPraiseNum() + 1);
                    planFriendsCircleRVAdapter.notifyDataSetChanged();
                    break;
                case 2082://朋友圈动态评论成功
                    // The new comment is converted the same way and appended to the row at
                    // msg.arg2.
                    PlanDynamicComment planDynamicComment = gson.fromJson(gson.toJson(base.result.get(0)).toString(), PlanDynamicComment.class);
                    planFriendsCircleRVAdapter.getItems().get(msg.arg2).getCommentList().add(planDynamicComment);
                    planFriendsCircleRVAdapter.notifyDataSetChanged();
                    break;
                default:
                    // Any code without a case, including 1234132 sent on a null reply or an
                    // exception, ends here.
                    Tool.ShowToast(getApplicationContext(), R.string.netErro);
                    break;
            }
        }
    };
    String planId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_friends_circle);
        // Sent with every list request and forwarded to the add-post screen.
        planId = getIntent().getStringExtra("planId");
        title_back = (ImageButton) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText(getResources().getString(R.string.faxian).toString());
        title_add_trends = (ImageButton) findViewById(R.id.title_add_trends);


        srl_friends_circle = (SwipeRefreshLayout) findViewById(R.id.srl_friends_circle);
        srl_friends_circle.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.bgcolor));
        srl_friends_circle.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        srl_friends_circle.setOnRefreshListener(this);
        rv_friends_circle = (RecyclerView) findViewById(R.id.rv_friends_circle);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_friends_circle.setLayoutManager(linearLayoutManager);
        rv_friends_circle.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.gary_line)));
        // Posting defers the first load until the layout is attached, so the spinner set in
        // onRefresh is visible.
        srl_friends_circle.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
        // Drives keyboard detection in onGlobalLayout.
        srl_friends_circle.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.v_null:
                Tool.setGoneJianPan(this, true);
                break;
            // Whitespace-only text is ignored; the target post is the row at copyIndex, set by the
            // last showPopupWindow call.
            case R.id.bt:
                String str = et.getText().toString().trim();
                if (str != null && !str.equals("")) {
                    Tool.setGoneJianPan(this, true);
                    getAddCommentOrLike(str, planFriendsCircleRVAdapter.getItems().get(copyIndex).getDynamicId());
                }
                break;
            case R.id.title_add_trends:
                Intent intent = new Intent(this, AddPlanFriendsCircleTrendsActivity.class);
                intent.putExtra("planId", planId);
                // onActivityResult checks only the result code, so the request code 100 is not
                // used to tell results apart.
                startActivityForResult(intent, 100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1789 from any started activity triggers a full reload.
        if (resultCode == 1789) {
            srl_friends_circle.post(new Runnable() {
                @Override
                public void run() {
                    onRefresh();
                }
            });

        }
    }

    /**
     * Screen y of the tapped row's root view and of the tapped view itself; their difference feeds
     * the scroll offset in onGlobalLayout.
     */
    int rv_item_top, rv_item_view_top;

    /**
     * Expects the view to carry its row root under tag_first and its row index under tag_second;
     * tapping the row whose popup is open closes it instead of reopening.
     */
    public void showPopupWindow(View v) {
        int[] parentLocation = new int[2];
        View FirstView = (View) v.getTag(R.id.tag_first);
        FirstView.getLocationOnScreen(parentLocation);
        rv_item_top = parentLocation[1];

        int[] viewLocation = new int[2];
        v.getLocationOnScreen(viewLocation);
        rv_item_view_top = viewLocation[1];

        // parseInt throws if the tag is not a decimal number.
        int index = Integer.parseInt(v.getTag(R.id.tag_second).toString());
        copyIndex = index;
        if (myPopupWindow == null) {
            myPopupWindow = new MyPopupWindow(this);
        }
        // Dismissing first keeps at most one popup on screen when another row is tapped.
        if (myPopupWindow.myPopIsShowing()) {
            myPopupWindow.dismissPop();
        }
        if (PlanFriendsCircleActivity.this.index != index) {
            myPopupWindow.setIsLiked(planFriendsCircleRVAdapter.getItems().get(index).getIsPraise());
            myPopupWindow.setOnPopWClickListener(this);
            myPopupWindow.showPopupWindow(v);
            PlanFriendsCircleActivity.this.index = index;
        } else {
            closePopupWindow();
        }
    }

    /**
     * Resetting index to -1 lets the next tap on any row, including the same one, open the popup
     * again.
     */
    public void closePopupWindow() {
        if (myPopupWindow != null) {
            myPopupWindow.dismissPop();
            index = -1;
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // page 0 makes getSend use the newest item's createTime as the cursor.
        srl_friends_circle.setRefreshing(true);
        page = 0;
        getSend();
    }

    @Override
    public void onItemClick(ArrayList<ArticleCommentImage> photoUrlBeens, int position) {
        // Taps within 700 ms of the last opened viewer are ignored; mLasttime starts at 0, so the
        // first tap always passes.
        if (System.currentTimeMillis() - mLasttime < 700) {
            return;
        } else {
            mLasttime = System.currentTimeMillis();
            PhotoPagerDialog photoPagerDialog = new PhotoPagerDialog();
            photoPagerDialog.setSelectedPhotoPagerindex(position);
            photoPagerDialog.setCommentImageList(photoUrlBeens);
            photoPagerDialog.show(getFragmentManager(), "pagerDialog");
        }
    }

    public String getPlanId() {
        return planId;
    }

    //和服务器交互
    public void getSend() {
        Tool.IsClinInternet(this);
        new Thread() {
            @Override
            public void run() {
                Gson gson = new Gson();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("userId", Tool.getUserInfo(PlanFriendsCircleActivity.this).userId);
                jsonObject.addProperty("planId", planId);
                jsonObject.addProperty("page", page);
                // No cursor is sent on the very first load; with 20 items loaded, page 1 sends the
                // createTime of item 19 and page 0 that of item 0.
                if (planFriendsCircleRVAdapter != null && planFriendsCircleRVAdapter.getItems() != null && planFriendsCircleRVAdapter.getItems().size() > 0) {
                    createTime = page == 0 ? planFriendsCircleRVAdapter.getItems().get(0).getCreateTime() : planFriendsCircleRVAdapter.getItems().get(planFriendsCircleRVAdapter.getItems().size() - 1).getCreateTime();
                    jsonObject.addProperty("createTime", createTime);
                }
                String jsonstr = jsonObject.toString();
                System.out.println("发送：" + jsonObject.toString());
                try {
                    String datastr = Tool.getPostRequest(jsonstr, "https://plan-server.example/Plan/dynamicList");
                    if (datastr != null) {
                        System.out.println("返回：" + datastr);
                        ResponseBean base = gson.fromJson(datastr, ResponseBean.class);
                        Message msg = new Message();
                        // The server's message code becomes arg1 and selects the Handler case.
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

    //和服务器交互
    public void getAddCommentOrLike(final String content, final String dynamicId) {
        // Captured before the thread starts so a later tap that changes copyIndex cannot redirect
        // this reply to another row.
        final int sendIndex = copyIndex;
        new Thread() {
            @Override
            public void run() {
                String urlName;
                Gson gson = new Gson();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("commentUserId", Tool.getUserInfo(PlanFriendsCircleActivity.this).userId);//发评论或者点赞的人的信息
                jsonObject.addProperty("dynamicId", dynamicId);//朋友圈信息id
                // A null content selects the like endpoint; any text adds it to the body and
                // switches to the comment endpoint.
                urlName = "http://plan-server.example/Plan/praiseDynamic";
                if (content != null) {
                    jsonObject.addProperty("content", content);//评论内容
                    urlName = "http://plan-server.example/Plan/commentDynamic";
                }

                String jsonstr = jsonObject.toString();
                System.out.println("发送：" + jsonObject.toString());
                try {
                    String datastr = Tool.getPostRequest(jsonstr, urlName);
                    if (datastr != null) {
                        System.out.println("返回：" + datastr);
                        ResponseBean base = gson.fromJson(datastr, ResponseBean.class);
                        Message msg = new Message();
                        msg.arg1 = base.message;
                        // Only successful replies carry arg2; error messages leave it 0, which the
                        // default case never reads.
                        msg.arg2 = sendIndex;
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
     * Gate for scroll-triggered loading; starts true and is cleared after a page-1 reply.
     */
    boolean isSend = true;
    /**
     * 0 for refresh, 1 for load-more; written on the main thread and read by the Handler and the
     * request thread.
     */
    int page;
    private RecyclerView.OnScrollListener reOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Loads more only once scrolling stops with the last adapter position visible.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                int lastItem = planFriendsCircleRVAdapter.getItemCount() - 1;
                if (lastVisibleItem == lastItem) {
                    //加载更多逻辑
                    if (isSend) {
                        // Skipped while a request is in flight, since the Handler is what turns
                        // the spinner off.
                        if (!srl_friends_circle.isRefreshing()) {
                            page = 1;
                            srl_friends_circle.setRefreshing(true);

                            // With an empty list there is no cursor, so it falls back to
                            // onRefresh, which resets page to 0.
                            if (planFriendsCircleRVAdapter != null && planFriendsCircleRVAdapter.getItems() != null && planFriendsCircleRVAdapter.getItems().size() > 0) {
                                getSend();
                            } else
                                onRefresh();
                        }
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Any scroll closes the popup, since it was placed against a row that has now moved.
            if (myPopupWindow != null && myPopupWindow.myPopIsShowing()) {
                closePopupWindow();
            }
        }
    };
    int n = 0;
    /**
     * Row whose popup is currently open, or -1 when none is.
     */
    int index = -1;
    /**
     * Last tapped row; unlike index it survives closing the popup, so the comment button and like
     * action still know their target.
     */
    int copyIndex = -1;

    @Override
    protected void onDestroy() {
        // Extras are added only once a list reply has arrived; the existing check below decides
        // whether the intent is started.
        Intent intent = new Intent(this,PlanDetailsActivity.class);
                if (dynamic != null) {
                    intent.putExtra("umMsg", dynamic.getUnRead());
                    intent.putExtra("code", 1009);
                }
        // Only when the user leaves the screen, not when the system recreates it (e.g. on rotation).
        if (isFinishing()) {
            startActivity(intent);
        }
        super.onDestroy();
    }

    long mLasttime = 0;

    //自定义pop点击
    @Override
    public void onPopWClick(int onClickType) {
        // Closed before acting; type 0 sends a like for row copyIndex, type 1 calls the same Tool
        // helper used by the v_null tap.
        closePopupWindow();
        switch (onClickType) {
            case 0:
                getAddCommentOrLike(null, planFriendsCircleRVAdapter.getItems().get(copyIndex).getDynamicId());
                break;
            case 1:
                Tool.setGoneJianPan(this,true);
                break;
        }
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        srl_friends_circle.getWindowVisibleDisplayFrame(r);
        // Gap between root height and the visible frame's bottom; above 100 px it is treated as an
        // open keyboard, e.g. root 1920 and bottom 1100 give 820.
        int nn = getWindow().getDecorView().getRootView().getHeight() - r.bottom;
        if (nn > 100) {
            // Input views are looked up and wired only on the first keyboard opening.
            if (et == null) {
                et = (EditText) findViewById(R.id.et);
                v_null = (View) findViewById(R.id.v_null);

                ll_lin = (LinearLayout) findViewById(R.id.ll_lin);
                bt = (Button) findViewById(R.id.bt);
                v_null.setOnClickListener(this);
                bt.setOnClickListener(this);
            }
            ll_lin.setVisibility(View.VISIBLE);
            v_null.setVisibility(View.VISIBLE);
            et.setFocusable(true);
            et.requestFocus();
            // onGlobalLayout fires on every layout pass, so vn limits the scroll to once per
            // keyboard height change.
            if (vn != nn) {
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) rv_friends_circle.getLayoutManager();
                // Places the row after the tapped one at offset screen height minus keyboard minus
                // Tool.dip2px(…, 165) minus the tapped view's depth in its row; e.g. 1920 − 820 −
                // 495 − 60 = 545 px.
                mLayoutManager.scrollToPositionWithOffset(copyIndex + 1, getResources().getDisplayMetrics().heightPixels - nn - Tool.dip2px(getApplicationContext(), 165) - (rv_item_view_top - rv_item_top));
                vn = nn;
            }
        } else {
            // Keyboard closed: clears the draft, hides the bar and resets vn so the next opening
            // scrolls again.
            if (et != null) {
                et.setText("");
                v_null.setVisibility(View.GONE);
                ll_lin.setVisibility(View.GONE);
                vn = 0;
            }
        }
    }

    /**
     * Keyboard height handled by the last scroll in onGlobalLayout, 0 while the keyboard is
     * closed.
     */
    int vn = 0;

    /**
     * Last cursor sent; written on the request thread in getSend.
     */
    String createTime;

}
