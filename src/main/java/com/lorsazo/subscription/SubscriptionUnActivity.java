/*
 * Shows the user's unpaid subscriptions in a pull-to-refresh list, lets the user pick items, and
 * opens the payment screen with the picked ones. A refresh sends the user id from a background
 * thread. The reply comes back as a Message to a main-thread handler, which builds a
 * SubscriptionUnAdapater over the parsed Reference list. Row taps return through onClickItem, and
 * setIsSelect rewrites every item's isSelect flag and the total on the pay button. The adapter's
 * list is shared by reference, so the flags set here are what the buy click later collects.
 */
package com.lorsazo.subscription;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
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
import com.google.gson.reflect.TypeToken;
import com.valletro.R;
import com.valletro.main.FragmentHostActivity;
import com.lorsazo.bean.Reference;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.tools.Dao;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.RecycleViewDivider;

import java.io.Serializable;
import java.util.ArrayList;

public class SubscriptionUnActivity extends FragmentActivity implements View.OnClickListener, SubscriptionAdapater.OnClickItemListener, SwipeRefreshLayout.OnRefreshListener {

    private ImageButton title_back;
    private TextView title_text;
    private Button title_text_bt;
    /**
     * Read from the launching intent. When true, the back button is hidden and, once data loads,
     * the title button that selects every item is shown.
     */
    private boolean isHaveSelectAll = false;
    private SwipeRefreshLayout srl_sub;
    private RecyclerView rv_sub;
    /**
     * Null until a reply with code 2129 arrives. The pay and title buttons get their click
     * listener only at that point, so the paths that read this field cannot run earlier.
     */
    private SubscriptionUnAdapater subscriptionUnAdapater;
    private Button bt_go_buy;
    private ImageView iv_sun_no_more;
    /**
     * Static handle to the live instance; it is set in onCreate and cleared in onDestroy.
     */
    public static SubscriptionUnActivity subscriptionUnActivity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        subscriptionUnActivity = this;
        isHaveSelectAll = getIntent().getBooleanExtra("isHaveSelectAll", false);
        title_back = (ImageButton) findViewById(R.id.title_back);
        title_back.setVisibility(isHaveSelectAll ? View.GONE : View.VISIBLE);
        title_back.setOnClickListener(this);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText(Dao.getResString(R.string.subscription));
        title_text_bt = (Button) findViewById(R.id.title_text_bt);
        iv_sun_no_more = (ImageView) findViewById(R.id.iv_sun_no_more);
        srl_sub = (SwipeRefreshLayout) findViewById(R.id.srl_sub);
        srl_sub.setOnRefreshListener(this);
        rv_sub = (RecyclerView) findViewById(R.id.rv_sub);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_sub.setLayoutManager(layoutManager);
        rv_sub.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 1, Dao.getResColor(R.color.gary_line)));
        rv_sub.setHasFixedSize(true);
        bt_go_buy = (Button) findViewById(R.id.bt_go_buy);
        // Posting defers the first load to the refresh layout's message queue, so it runs after
        // onCreate has returned.
        srl_sub.post(new Runnable() {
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
            case R.id.bt_go_buy:
                // The buy list is built only when the label differs from the pay_ok string;
                // setIsSelect always replaces the label with the total.
                if (!bt_go_buy.getText().toString().trim().equals(Dao.getResString(R.string.pay_ok))) {
                    ArrayList<Reference> arrayList = new ArrayList<>();
                    // Collects items whose isSelect is 1, in list order. If nothing is picked, an
                    // empty list is still passed on.
                    for (Reference reference : subscriptionUnAdapater.getItems()) {
                        if (reference.getIsSelect() == 1) {
                            arrayList.add(reference);
                        }
                    }
                    Intent intent = new Intent(this, SubscriptionPayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("buy_list", arrayList);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

                break;
            case R.id.title_text_bt:
                // -1 names no single row; with select-all, every item gets flag 1.
                setIsSelect(true, -1);
                break;
        }
    }

    /**
     * Rewrites the flags on the adapter's shared list, recomputes the total and redraws every row.
     * With isSelectAll, all items become 1; otherwise all become 0 and only index dex is set, so
     * row taps give a single selection. Example: prices 10, 20 and 30 with dex 2 give a sum of 30
     * and a label ending in 30.00, while select-all gives 60.00. Nothing happens when select-all
     * is asked while rv_sub is in the selected state.
     */
    public void setIsSelect(boolean isSelectAll, int dex) {
        if (!(isSelectAll && rv_sub.isSelected())) {
            ArrayList<Reference> list = subscriptionUnAdapater.getItems();
            for (Reference reference : list) {
                reference.setIsSelect(isSelectAll ? 1 : 0);
            }
            // A negative dex with isSelectAll false leaves every flag cleared and a total of 0.00.
            if (dex >= 0 && !isSelectAll) {
                list.get(dex).setIsSelect(1);
            }
            double sum = 0;
            for (Reference reference : list) {
                sum += reference.getIsSelect() == 1 ? Double.valueOf(reference.getPrice1()) : 0;
            }
            // The total is recomputed from all flags rather than adjusted by the tapped row, and
            // is formatted to two decimal places.
            bt_go_buy.setText("确认支付￥" + String.format("%.2f", sum));
            // Rebinding every row refreshes each price view's selected state from the new flags.
            subscriptionUnAdapater.notifyItemRangeChanged(0, list.size());
        }

    }


    @Override
    protected void onDestroy() {
        // Clears the static only if it still points here, so a newer instance that has already
        // replaced it keeps its handle.
        if (subscriptionUnActivity == this) {
            subscriptionUnActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClickItem(View v, int position) {
        // tag_second carries the action the adapter stored on the tapped view: the whole row opens
        // details, and the price view changes the selection.
        String onClickType = v.getTag(R.id.tag_second).toString();
        if (SubscriptionUnAdapater.ToNextPager.equals(onClickType)) {
            Intent intent = new Intent(SubscriptionUnActivity.this, FragmentHostActivity.class);
            intent.putExtra(FragmentHostActivity.FRAGMENT, SubscriptionIntroductionFragment.class.getName());
            Bundle bundle = new Bundle();
            // Cast to Serializable so the item can travel in the bundle under the key reference.
            bundle.putSerializable("reference", (Serializable) subscriptionUnAdapater.getItems().get(position));
            intent.putExtras(bundle);
            startActivity(intent);

        } else if (SubscriptionUnAdapater.ChangeViewSta.equals(onClickType)) {
            setIsSelect(false, position);
        }
    }

    @Override
    public void onRefresh() {
        // Set here as well so the call from onCreate shows the spinner, not only a swipe.
        srl_sub.setRefreshing(true);
        getSend();
    }

    /**
     * Runs the request off the main thread and reports every outcome, including a null reply or
     * any exception, as one Message to handler. arg1 carries the server's message code and obj
     * carries the parsed response.
     */
    public void getSend() {
        new Thread() {
            public void run() {
                Gson gson = new Gson();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("userId", Tool.getUserInfo(SubscriptionUnActivity.this).userId);
                String jsonstr = jsonObject.toString();
                System.out.println("发送：" + jsonObject.toString());
                try {
                    String datastr = Tool.getPostRequest(jsonstr, "http://api.example/unpay");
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
                        // This code matches no case in handleMessage, so it only stops the
                        // spinner.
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
     * Built during construction on the main thread, so handleMessage runs there and can touch
     * views. Every message stops the spinner first.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            srl_sub.setRefreshing(false);
            switch (msg.arg1) {
                case 2129:
                    Gson gson = new Gson();
                    ResponseBean base = (ResponseBean) msg.obj;
                    // Round-trips base.result through JSON so Gson can rebuild it as
                    // ArrayList<Reference>; the TypeToken keeps the element type that erasure
                    // would drop.
                    ArrayList<Reference> references = gson.fromJson(gson.toJson(base.result).toString(), new TypeToken<ArrayList<Reference>>() {
                    }.getType());
                    title_text_bt.setVisibility(isHaveSelectAll ? View.VISIBLE : View.GONE);
                    title_text_bt.setOnClickListener(SubscriptionUnActivity.this);
                    // A new adapter is made on each successful refresh, so earlier selections are
                    // dropped.
                    subscriptionUnAdapater = new SubscriptionUnAdapater(SubscriptionUnActivity.this, references);
                    subscriptionUnAdapater.setOnClickItemListener(SubscriptionUnActivity.this);
                    rv_sub.setAdapter(subscriptionUnAdapater);
                    iv_sun_no_more.setVisibility(View.GONE);
                    bt_go_buy.setVisibility(View.VISIBLE);
                    bt_go_buy.setOnClickListener(SubscriptionUnActivity.this);

                    break;
                case 2130:
                    // Code 2130 shows the empty-state image and hides the pay button, leaving any
                    // existing adapter in place.
                    iv_sun_no_more.setVisibility(View.VISIBLE);
                    bt_go_buy.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

        }
    };
}
