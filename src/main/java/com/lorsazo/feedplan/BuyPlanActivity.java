/*
 * Shows the purchase page for one plan: a header with the plan and teacher details, a list of the
 * plan's stages, a footer with its score and comment count, and a button that either buys the plan
 * or opens it. onCreate inflates the header and footer, then calls getSend, which posts planId and
 * userId on a background thread and forwards the parsed reply to handler. On code 2060 the handler
 * stores the plan in buyPlan and fills every view. On the first load it also attaches the header,
 * adapter, footer and click listeners; later loads only swap the adapter's stages. onNewIntent
 * with code 429 repeats the load, and the coupon dialog's callback opens a share sheet.
 */
package com.lorsazo.feedplan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.R;
import com.valletro.main.PublicWebViewActivity;
import com.lorsazo.bean.Plan;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.BuyDialog;
import com.lorsazo.widget.CircleImageView;
import com.lorsazo.widget.SendCoupanDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/*
 * 购买方案
 */
public class BuyPlanActivity extends Activity implements View.OnClickListener,
        SendCoupanDialog.myOnClickListener {
    private ListView buy_plan_listview;
    private View buy_plan_listview_header;
    private View buy_plan_listview_footer;
    private DisplayImageOptions options;
    private ImageButton title_back;
    /**
     * Created lazily on the first click and reused afterwards, so extras put on it by earlier
     * clicks stay on it.
     */
    Intent intent;
    private TextView title_text;
    private ImageView user_rank_role;
    private TextView user_name;
    private ImageView user_rank;
    private Button plan_buy_bt;
    private BuyDialog buyDialog;
    private LinearLayout feeedres_plan_userImage_lin;
    private TextView feeedres_plan_user_name;
    private TextView feeedres_plan_name;
    private TextView feeedres_plan_jj;
    private TextView feeedres_plan_study_personNum;
    private TextView feeedres_plan_price;
    private CircleImageView user_header_photo;
    private TextView plan_good_pct;
    private TextView plan_jj;
    private TextView plan_user_comment_num;
    private ImageView user_role;
    private String planId;
    private TextView look_comment;
    /**
     * Stays null until the first 2060 reply; the handler uses this to tell a first load from a
     * reload.
     */
    BuyPlanJieDuanAdpter buyPlanJieDuanAdpter;
    private RatingBar plan_ratingbar;
    private TextView plan_core;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_plan);
        // The plan to load, taken from the "planId" extra; it is sent in getSend and used in the
        // comment and coupon URLs.
        planId = getIntent().getStringExtra("planId");
        options = Tool.initoptions();
        title_back = (ImageButton) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText(getResources().getString(R.string.buy).toString());
        // Inflated with no parent and only added to the list on the first successful load, so the
        // list is empty until then.
        buy_plan_listview_header = getLayoutInflater().inflate(
                R.layout.buy_plan_listview_header, null);

        feeedres_plan_name = (TextView) buy_plan_listview_header
                .findViewById(R.id.feeedres_plan_name);
        feeedres_plan_jj = (TextView) buy_plan_listview_header
                .findViewById(R.id.feeedres_plan_jj);
        feeedres_plan_user_name = (TextView) buy_plan_listview_header
                .findViewById(R.id.feeedres_plan_user_name);
        // Hides the author name in the header; the teacher's name is shown in user_name instead.
        feeedres_plan_user_name.setVisibility(View.GONE);
        feeedres_plan_study_personNum = (TextView) buy_plan_listview_header
                .findViewById(R.id.feeedres_plan_study_personNum);
        feeedres_plan_price = (TextView) buy_plan_listview_header
                .findViewById(R.id.feeedres_plan_price);
        feeedres_plan_userImage_lin = (LinearLayout) buy_plan_listview_header
                .findViewById(R.id.feeedres_plan_userImage_lin);
        user_header_photo = (CircleImageView) buy_plan_listview_header
                .findViewById(R.id.user_header_photo);
        user_rank_role = (ImageView) buy_plan_listview_header
                .findViewById(R.id.user_rank_role);
        user_name = (TextView) buy_plan_listview_header
                .findViewById(R.id.user_name);
        user_rank = (ImageView) buy_plan_listview_header
                .findViewById(R.id.user_rank);
        user_role = (ImageView) buy_plan_listview_header
                .findViewById(R.id.user_role);
        plan_good_pct = (TextView) buy_plan_listview_header
                .findViewById(R.id.plan_good_pct);
        plan_jj = (TextView) buy_plan_listview_header
                .findViewById(R.id.plan_jj);
        buy_plan_listview_footer = getLayoutInflater().inflate(
                R.layout.buy_plan_listview_footer, null);
        plan_user_comment_num = (TextView) buy_plan_listview_footer
                .findViewById(R.id.plan_user_comment_num);
        plan_ratingbar = (RatingBar) buy_plan_listview_footer
                .findViewById(R.id.plan_ratingbar);
        look_comment = (TextView) buy_plan_listview_footer
                .findViewById(R.id.look_comment);
        plan_core = (TextView) buy_plan_listview_footer
                .findViewById(R.id.plan_core);
        buy_plan_listview = (ListView) findViewById(R.id.buy_plan_listview);
        // This button gets no listener here; the handler attaches it once the plan is loaded.
        plan_buy_bt = (Button) findViewById(R.id.plan_buy_bt);
        getSend();
    }

    @Override
    public void onClick(View v) {
        if (intent == null) {
            intent = new Intent();
        }
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.plan_buy_bt:
                // buyPlan is set only by the handler on code 2060, and this button's listener is
                // attached there too, so this never runs before the plan is loaded. isBuy 0 opens
                // the payment dialog; any other value opens the plan details.
                if (buyPlan.getIsBuy() == 0) {
                    buyDialog = new BuyDialog();
                    buyDialog.setBuyOrderType(BuyDialog.BuyPlanType);
                    buyDialog.setPlanId(buyPlan.getPlanId());
                    buyDialog.show(getFragmentManager(), "buyDialog");
                    break;
                }
                intent.setClass(this, PlanDetailsActivity.class);
                intent.putExtra("planId", buyPlan.getPlanId());
                startActivity(intent);

                break;
            // Opens the plan's comment page in the shared web view, with isHide=0 for the page
            // shown and isHide=1 for the shared link.
            case R.id.look_comment:
                Class<PublicWebViewActivity> c = PublicWebViewActivity.class;
                String title = getResources().getString(R.string.comment)
                        .toString();
                String externalload_url = "http://www.app-host.example/H5/PlanComment?planId=" + planId + "&isHide=0";
                String externalshare_url = "http://www.app-host.example/H5/PlanComment?planId=" + planId + "&isHide=1";
                Tool.startActivity(this, c, title, externalload_url, externalshare_url, title);
                break;
            default:
                break;
        }

    }

    private Handler handler = new Handler() {
        // Runs on the main thread, where getSend's thread hands the parsed reply.
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 2060:
                    Gson gson = new Gson();
                    ResponseBean base = (ResponseBean) msg.obj;
                    // Only the first element of result is used. It is serialized back to JSON and
                    // parsed again as a Plan, turning the generic parsed value into a typed
                    // object.
                    buyPlan = gson.fromJson(gson.toJson(base.result.get(0)).toString(), Plan.class);
                    feeedres_plan_name.setText(buyPlan.getPlanName());
                    feeedres_plan_jj.setText(buyPlan.getDescription());
                    feeedres_plan_price.setText(buyPlan.getPrice());
                    feeedres_plan_study_personNum.setText(buyPlan.getStudyNum() + "人在学习这套方案");
                    Tool.setBuyedUserHeaderImg(feeedres_plan_userImage_lin, buyPlan.getStudyList());
                    Tool.setUserLevel(buyPlan.getUserLevel(), user_rank_role, user_rank);
                    Tool.setUserType(buyPlan.getUserType(), user_role);
                    ImageLoader.getInstance().displayImage(buyPlan.getTeacherImageUrl(), user_header_photo, options);
                    user_name.setText(buyPlan.getTeacherName());
                    plan_good_pct.setText("用户好评率" + buyPlan.getPraise() + "%\n30天内销量榜第一名");
                    plan_jj.setText(buyPlan.getDescription());
                    plan_user_comment_num.setText(buyPlan.getCommentNum() + BuyPlanActivity.this.getResources().getString(R.string.people_comment).toString());
                    // The stars take the truncated integer, so a score of 4.6 fills 4 stars while
                    // plan_core shows the full value.
                    plan_ratingbar.setRating(buyPlan.getScore().intValue());
                    plan_core.setText(buyPlan.getScore() + "");
                    // The label follows the same isBuy test as the click branch: 0 shows the buy
                    // text, any other value shows the learn text.
                    plan_buy_bt.setText(buyPlan.getIsBuy() == 0 ? BuyPlanActivity.this.getResources().getString(R.string.now_buy) .toString() : BuyPlanActivity.this.getResources().getString(R.string.learn_text).toString());
                    // Because the adapter is created only here, the header and footer are added
                    // and the listeners set only once, even when the plan is reloaded after a
                    // purchase.
                    if (buyPlanJieDuanAdpter == null) {
                        buy_plan_listview.addHeaderView(buy_plan_listview_header);
                        buyPlanJieDuanAdpter = new BuyPlanJieDuanAdpter((ArrayList) buyPlan.getStageList());
                        buy_plan_listview.setAdapter(buyPlanJieDuanAdpter);
                        buy_plan_listview.addFooterView(buy_plan_listview_footer);
                        plan_buy_bt.setOnClickListener(BuyPlanActivity.this);
                        look_comment.setOnClickListener(BuyPlanActivity.this);
                    } else {
                        // On a reload the existing adapter gets the new stage list and the rows
                        // are redrawn in place.
                        buyPlanJieDuanAdpter.setItems((ArrayList) buyPlan.getStageList());
                        buyPlanJieDuanAdpter.notifyDataSetChanged();
                    }
                    // An alertAction of 1 pops the coupon dialog with this activity as its
                    // listener, and it pops again on every reload that still returns 1.
                    if (buyPlan.getAlertAction() == 1) {
                        SendCoupanDialog sendCoupanDialog;
                        sendCoupanDialog = new SendCoupanDialog();
                        sendCoupanDialog.setMyOnClickListener(BuyPlanActivity.this);
                        sendCoupanDialog.show(BuyPlanActivity.this.getFragmentManager(), "sendCoupanDialog");
                    }
                    break;
                // 2061 is ignored with no toast, and the page stays as it was.
                case 2061:
                    break;
                // Covers 1234132 from a null reply or an exception, and any other unexpected code.
                default:
                    Tool.ShowToast(BuyPlanActivity.this, R.string.netErro);
                    break;
            }
        }

        ;
    };
    /**
     * Null until the first 2060 reply; it is set and read only on the main thread.
     */
    Plan buyPlan;

    /**
     * Sends {"planId":…, "userId":…} as a JSON POST from a new thread. It does nothing without a
     * network connection. A null reply or any exception posts 1234132, which the handler turns
     * into the network error toast.
     */
    public void getSend() {
        // 判断网络
        if (Tool.IsClinInternet(this)) {
            // 有网络
            new Thread() {
                public void run() {
                    Gson gson = new Gson();
                    JsonObject obj = new JsonObject();
                    obj.addProperty("planId", planId);
                    obj.addProperty("userId", Tool.getUserInfo(BuyPlanActivity.this).userId);
                    String jsonstr = obj.toString();
                    String dataStr;
                    System.out.println("发送：" + obj.toString());
                    try {
                        dataStr = Tool.getPostRequest(jsonstr,
                                "http://www.app-host.example/NewHome/PlanInfo");
                        // 检查是否有返回
                        if (dataStr != null) {
                            System.out.println("返回：" + dataStr);
                            ResponseBean base = gson.fromJson(dataStr,
                                    ResponseBean.class);
                            Message msg = new Message();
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
    }

    @Override
    protected void onNewIntent(Intent intent1) {
        // Code 429 (sent after payment) reloads the plan with the existing planId. Other intents are ignored.
        if (intent1.getIntExtra("code", -1) == 429) {
            getSend();
        }

    }

    @Override
    public void onClickSendCoupon(View v) {
        String externalshare_url = "http://www.app-host.example/H5/Coupon?planId=" + planId + "&isHide=1";
        Tool.showShare(this, externalshare_url, "现金红包，疯抢中，红包可直接用于抵扣消费金额");
    }
}
