/*
 * Shows a refreshable list of purchasable plans, lets the user pick one, and opens a payment
 * screen for it. A refresh starts a background thread that posts a "planList" request. The result
 * goes back to the main thread through a Handler, which fills the plan list, selects the first
 * plan and shows the total. Item taps and the buy button both go to the activity's onClick, which
 * works on the same plans list the adapter displays. A result code of 1800 from the payment screen
 * closes this screen with result 1789.
 */
package com.lorsazo.tryst;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.R;
import com.lorsazo.bean.Plan;
import com.lorsazo.bean.PlanReturn;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.subscription.SubscriptionPayActivity;
import com.lorsazo.tools.Dao;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.RecycleViewDivider;

import java.util.ArrayList;

public class TrystDetailActivity extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private ImageButton title_back;
    private TextView title_text;
    private LinearLayout ll_view;
    private SwipeRefreshLayout srl_tryst_view;
    private RecyclerView rv_tryst_view;
    private TrystDetailAdapter trystDetailAdapter;
    private ArrayList<Plan> plans;
    private PlanReturn planReturn;
    private TextView bt_tryst_money;
    /**
     * Comes from the launching intent's "type" extra (default 0) and is passed unchanged to the
     * payment screen.
     */
    private int type = 0;
    private Button bt_tryst_buy;
    /**
     * Holds the most recently created instance; it is set in onCreate and cleared in onDestroy.
     */
    public static TrystDetailActivity trystDetailActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tryst_detail);
        trystDetailActivity = this;
        title_back = (ImageButton) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("定制课件");
        ll_view = (LinearLayout) findViewById(R.id.ll_view);
        bt_tryst_money = (TextView) findViewById(R.id.bt_tryst_money);

        srl_tryst_view = (SwipeRefreshLayout) findViewById(R.id.srl_tryst_view);
        srl_tryst_view.setOnRefreshListener(this);

        rv_tryst_view = (RecyclerView) findViewById(R.id.rv_tryst_view);
        rv_tryst_view.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        rv_tryst_view.addItemDecoration(new RecycleViewDivider(this,
                0, Tool.dip2px(this, 13), Dao.getResColor(R.color.bgcolor2)));
        rv_tryst_view.setHasFixedSize(true);
        bt_tryst_buy = (Button) findViewById(R.id.bt_tryst_buy);

        type = getIntent().getIntExtra("type", 0);

        // Posting the first refresh defers it until the layout is attached, so setRefreshing(true)
        // in onRefresh shows the spinner.
        srl_tryst_view.post(new Runnable() {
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
            // Item names carry their list position as a tag, set in refreshData, so p indexes
            // plans directly.
            case R.id.tv_item_class_name:
                // The toggle happens before the clearing loop, so the new state decides the
                // outcome. Tapping an unselected item leaves only that plan with isSelected 1.
                // Tapping the selected one leaves every plan at 0 and the total shows 0.
                v.setSelected(!v.isSelected());
                int p = (int) v.getTag();
                for (int i = 0; i < plans.size(); i++) {
                    plans.get(i).setIsSelected(0);
                }
                plans.get(p).setIsSelected(!v.isSelected() ? 0 : 1);
                bt_tryst_money.setText("合计：￥" + (v.isSelected() ? plans.get(p).getPrice1() : 0));
                // The adapter holds the same list object as plans, so a rebind is enough to redraw
                // every item's selected state.
                trystDetailAdapter.notifyDataSetChanged();
                break;
            case R.id.bt_tryst_buy:
                Intent intent = new Intent(this, SubscriptionPayActivity.class);
                Bundle bundle = new Bundle();
                boolean flg = false;
                // Only the first plan with isSelected 1 is sent, together with the coupons when
                // the response had any; the loop stops there.
                for (Plan plan : plans) {
                    if (plan.getIsSelected() == 1) {
                        flg = true;
                        bundle.putSerializable("plan", plan);
                        if (planReturn.getCoupons() != null) {
                            bundle.putSerializable("coupon", planReturn.getCoupons());
                        }
                        break;
                    }
                }
                if (!flg) {
                    Toast.makeText(this, "请选择你需要购买的课程！", Toast.LENGTH_SHORT).show();
                } else {
                    intent.putExtras(bundle);
                    intent.putExtra("type", type);
                    // Request code 200; the answer is handled in onActivityResult, which looks
                    // only at the result code.
                    startActivityForResult(intent,200);
                }
                break;
            default:
                break;
        }
    }

    //刷新数据
    @Override
    public void onRefresh() {
        srl_tryst_view.setRefreshing(true);
        // The content area stays hidden until a load succeeds, so stale data is not shown during a
        // refresh.
        ll_view.setVisibility(View.GONE);
        getSend();
    }

    /**
     * Created while the activity is being constructed on the main thread, so handleMessage runs on
     * the main thread and may touch views that the loader thread must not.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The spinner stops for every outcome, success or failure.
            srl_tryst_view.setRefreshing(false);
            switch (msg.arg1) {
                // Only message code 2186 is handled as a success. Any other code, including the
                // 1234132 the loader sends itself, goes to default.
                case 2186:
                    //成功
                    Gson gson1 = new Gson();
                    ResponseBean base1 = (ResponseBean) msg.obj;
                    // result.get(0) is an untyped Gson value, so it is written back to JSON and
                    // parsed again to get a PlanReturn.
                    planReturn = gson1.fromJson(gson1.toJson(base1.result.get(0)).toString(), PlanReturn.class);
                    plans = (ArrayList<Plan>) planReturn.getPlanList();
                    if (plans == null) {
                        plans = new ArrayList<Plan>();
                    }

                    // With a non-empty list the first plan starts selected and its price1 becomes
                    // the total. An empty list leaves the total text as it was.
                    if (plans != null && plans.size() > 0) {
                        plans.get(0).setIsSelected(1);
                        bt_tryst_money.setText("合计：￥" + plans.get(0).getPrice1());
                    }

                    trystDetailAdapter = new TrystDetailAdapter(plans);
                    rv_tryst_view.setAdapter(trystDetailAdapter);
                    // The buy button gets its listener only here, after a successful load, so
                    // plans and planReturn are set whenever it is clicked.
                    bt_tryst_buy.setOnClickListener(TrystDetailActivity.this);
                    ll_view.setVisibility(View.VISIBLE);
                    break;
                default:
                    //获取失败
                    ll_view.setVisibility(View.GONE);
                    Tool.ShowToast(TrystDetailActivity.this, R.string.netErro);
                    break;
            }
        }
    };

    /**
     * Builds {"method":"planList","data":{"userId":…,"version":…}} and posts it off the main
     * thread. Every outcome is sent to handler as one Message.
     */
    public void getSend() {
        new Thread() {
            @Override
            public void run() {
                Gson gson = new Gson();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("method", "planList");
                JsonObject data = new JsonObject();
                data.addProperty("userId", Tool.getUserInfo(TrystDetailActivity.this).userId);
                data.addProperty("version", "3.0.6");
                jsonObject.add("data", data);
                String jsonstr = jsonObject.toString();
                System.out.println("发送：" + jsonObject.toString());
                try {
                    String datastr = Tool.getPostRequest(jsonstr, "https://www.router-host.example/router");
                    if (datastr != null) {
                        System.out.println("返回：" + datastr);
                        ResponseBean base = gson.fromJson(datastr,
                                ResponseBean.class);
                        Message msg = new Message();
                        // The server's message field becomes arg1, which handleMessage uses to
                        // tell success from failure.
                        msg.arg1 = base.message;
                        msg.obj = base;
                        handler.sendMessage(msg);
                    } else {
                        // A null body and any exception both send 1234132, so the handler shows
                        // the network error toast.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("sadfasd"+resultCode);
        // Only result code 1800 from the payment screen is acted on: it is passed up as 1789 and
        // this screen closes. Other codes leave it open.
        if (resultCode == 1800) {
            setResult(1789);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static reference is cleared only if it still points to this instance, so a newer
        // instance created before this one is destroyed keeps its reference.
        if (trystDetailActivity == this) {
            trystDetailActivity = null;
        }
    }

    class TrystDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Holds the same list object the activity keeps in plans, not a copy, so selection changes
         * made in onClick show up here.
         */
        private ArrayList<Plan> items;

        public TrystDetailAdapter(ArrayList<Plan> items) {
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
            return new TrystDetailAdapter.MyViewHolder(LayoutInflater.from(
                    parent.getContext()).inflate(R.layout.item_tryst_class_goods, parent, false));
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            private TextView tv_item_class_name;
            private TextView tv_item_class_name_list;
            private TextView tv_item_class_money1;
            private TextView tv_item_class_money2;

            public MyViewHolder(View view) {
                super(view);
                tv_item_class_name = (TextView) itemView.findViewById(R.id.tv_item_class_name);
                tv_item_class_name_list = (TextView) itemView.findViewById(R.id.tv_item_class_name_list);
                tv_item_class_money1 = (TextView) itemView.findViewById(R.id.tv_item_class_money1);
                tv_item_class_money2 = (TextView) itemView.findViewById(R.id.tv_item_class_money2);
            }

            /**
             * Reads the plan at the bound position each time. Selection, tag and click listener
             * are set again on every bind because recycled holders carry state from earlier
             * positions.
             */
            public void refreshData(int position) {

                tv_item_class_name.setSelected(items.get(position).getIsSelected() == 0 ? false : true);
                tv_item_class_name.setText(items.get(position).getPlanName());
                tv_item_class_name.setTag(position);
                tv_item_class_name.setOnClickListener(TrystDetailActivity.this);
                tv_item_class_name_list.setText(items.get(position).getClassList());

                // The strike-through flag is added to the existing paint flags without clearing
                // the others, so the original price shows crossed out next to the current price1.
                tv_item_class_money1.getPaint().setFlags(tv_item_class_money1.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
                tv_item_class_money1.setText("原价￥" + items.get(position).getPrice());
                tv_item_class_money2.setText("￥" + items.get(position).getPrice1());
            }
        }
    }
}
