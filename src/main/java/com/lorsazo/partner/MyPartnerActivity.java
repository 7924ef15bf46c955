/*
 * Dashboard of partner income, order count and member counts, with pull-to-refresh and taps that
 * open the withdrawal, order and member screens. onRefresh shows the spinner and calls getSend,
 * whose background thread posts a partnerinfo request and forwards the reply's message code to the
 * main-thread handler. For codes 5025 and 5026 the handler reads the first result entry as a
 * Partner and fills the text views. Any other code, including 1234132 from a null body or an
 * exception, shows the network-error toast. The first refresh is posted from onCreate so it runs
 * once the layout is attached.
 */
package com.lorsazo.partner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.R;
import com.lorsazo.bean.Partner;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.tools.Tool;

public class MyPartnerActivity extends Activity implements OnClickListener,
		OnRefreshListener {
	private ImageButton title_back;
	private TextView title_text;

	/**
	 * Becomes clickable only after a successful load, because its listener is set in the handler
	 * rather than in onCreate.
	 */
	private LinearLayout ll_xbpartner_all_money;

	private LinearLayout ll_xbpartner_direct_order;
	private LinearLayout ll_xbpartner_indirect_order;
	private LinearLayout ll_xbpartner_separate_order;
	private LinearLayout ll_xbpartner_direct_member;
	private LinearLayout ll_xbpartner_indirect_member;
	private LinearLayout ll_xbpartner_separate_member;

	private SwipeRefreshLayout srl_view;

	private TextView tv_xbpartner_today_money;
	private TextView tv_xbpartner_all_money;
	private TextView tv_xbpartner_today_order;
	private TextView tv_xbpartner_direct_member;
	private TextView tv_xbpartner_indirect_member;
	private TextView tv_xbpartner_separate_member;
	/**
	 * Runs on the main thread and stops the spinner first, so the spinner clears on every reply,
	 * success or not.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			srl_view.setRefreshing(false); // 设置下拉刷新为false
			switch (msg.arg1) {
			case 5025:
			case 5026:
				Gson gson = new Gson();
				ResponseBean base = (ResponseBean) msg.obj;

				// The first entry of the result list is re-serialized and parsed as a Partner, so
				// only that entry is shown.
				String resultstr = gson.toJson(base.result.get(0)).toString();
				Partner partner = gson.fromJson(resultstr, Partner.class);
				tv_xbpartner_today_money.setText(partner.getTodayIncome());
				tv_xbpartner_all_money.setText(partner.getAllIncome());
				ll_xbpartner_all_money
						.setOnClickListener(MyPartnerActivity.this);
				// Appending "" makes a String, so setText shows the number as text rather than
				// treating an int as a resource id.
				tv_xbpartner_today_order.setText(partner.getTodayOrder() + "");
				// Each label is followed by a newline and the count in parentheses; 12 direct
				// members shows the label, then "(12人)".
				tv_xbpartner_direct_member.setText("直接成员\n("
						+ partner.getDirectMember() + "人)");
				tv_xbpartner_indirect_member.setText("间接成员\n("
						+ partner.getIndirectMember() + "人)");
				tv_xbpartner_separate_member.setText("隔级成员\n("
						+ partner.getDivideMember() + "人)");
				break;
			default:
				Tool.ShowToast(MyPartnerActivity.this, R.string.netErro);
				break;

			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_partner);
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_back.setVisibility(View.VISIBLE);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("联盟");
		srl_view = (SwipeRefreshLayout) findViewById(R.id.srl_view);
		srl_view.setOnRefreshListener(this);

		tv_xbpartner_today_money = (TextView) findViewById(R.id.tv_xbpartner_today_money);
		tv_xbpartner_all_money = (TextView) findViewById(R.id.tv_xbpartner_all_money);
		ll_xbpartner_all_money = (LinearLayout) findViewById(R.id.ll_xbpartner_all_money);

		tv_xbpartner_today_order = (TextView) findViewById(R.id.tv_xbpartner_today_order);

		ll_xbpartner_direct_order = (LinearLayout) findViewById(R.id.ll_xbpartner_direct_order);
		// Each of the six order and member rows goes through onClick, which maps it to a type
		// value for the next screen.
		ll_xbpartner_direct_order.setOnClickListener(this);
		ll_xbpartner_indirect_order = (LinearLayout) findViewById(R.id.ll_xbpartner_indirect_order);
		ll_xbpartner_indirect_order.setOnClickListener(this);
		ll_xbpartner_separate_order = (LinearLayout) findViewById(R.id.ll_xbpartner_separate_order);
		ll_xbpartner_separate_order.setOnClickListener(this);

		ll_xbpartner_direct_member = (LinearLayout) findViewById(R.id.ll_xbpartner_direct_member);
		ll_xbpartner_direct_member.setOnClickListener(this);
		ll_xbpartner_indirect_member = (LinearLayout) findViewById(R.id.ll_xbpartner_indirect_member);
		ll_xbpartner_indirect_member.setOnClickListener(this);
		ll_xbpartner_separate_member = (LinearLayout) findViewById(R.id.ll_xbpartner_separate_member);
		ll_xbpartner_separate_member.setOnClickListener(this);

		tv_xbpartner_direct_member = (TextView) findViewById(R.id.tv_xbpartner_direct_member);
		tv_xbpartner_indirect_member = (TextView) findViewById(R.id.tv_xbpartner_indirect_member);
		tv_xbpartner_separate_member = (TextView) findViewById(R.id.tv_xbpartner_separate_member);

		// Posted so the first refresh and its spinner start after the layout is attached.
		srl_view.post(new Runnable() {
			@Override
			public void run() {
				onRefresh();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// type starts at 0 so each case that is fallen into sets it only if an earlier case has
		// not.
		Intent intent = new Intent();
		int type = 0;
		// the order and member cases fall through: 1 = direct, 2 = indirect, 3 = separate
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.ll_xbpartner_all_money:
			// PartnerTiXianActivity is opened with no extras.
			intent.setClass(MyPartnerActivity.this,
					PartnerTiXianActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_xbpartner_direct_order:
			type = 1;
		case R.id.ll_xbpartner_indirect_order:
			// Tapping the indirect-order row enters here with type 0, sets 2, falls into the next
			// case, which leaves 2, and starts PartnerOrderActivity with type=2.
			if (type == 0) {
				type = 2;
			}
		case R.id.ll_xbpartner_separate_order:
			if (type == 0) {
				type = 3;
			}
			intent.setClass(MyPartnerActivity.this, PartnerOrderActivity.class);
			intent.putExtra("type", type);

			startActivity(intent);
			break;
		case R.id.ll_xbpartner_direct_member:
			type = 1;
		case R.id.ll_xbpartner_indirect_member:
			if (type == 0) {
				type = 2;
			}
		case R.id.ll_xbpartner_separate_member:
			if (type == 0) {
				type = 3;
			}
			// Member rows use the same 1/2/3 mapping as order rows, sent as the "type" extra.
			intent.setClass(MyPartnerActivity.this,
					PartnerMemberActivity.class);
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Each call starts a new thread, and the reply reaches the UI only through the handler.
	 */
	public void getSend() {

		new Thread() {
			public void run() {
				Gson gson = new Gson();
				JsonObject jsonObject = new JsonObject();
				jsonObject.addProperty("method", "partnerinfo");
				JsonObject jsonObject2 = new JsonObject();
				// The request body is {"method":"partnerinfo","data":{"userId":...}}.
				jsonObject2.addProperty("userId", Tool
						.getUserInfo(MyPartnerActivity.this).userId);
				jsonObject.add("data", jsonObject2);
				String jsonstr = jsonObject.toString();
				// Logs the request body to standard output; the reply is logged the same way
				// before parsing.
				System.out.println("发送：" + jsonObject.toString());
				try {
					String datastr = Tool.getPostRequest(jsonstr,
							"http://www.app-host.example/router");
					if (datastr != null) {
						System.out.println("返回：" + datastr);
						ResponseBean base = gson.fromJson(datastr,
								ResponseBean.class);
						Message msg = new Message();
						// arg1 holds the server's message code, which selects the handler case.
						msg.arg1 = base.message;
						msg.obj = base;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						// 1234132 matches no handler case, so a null body falls through to the
						// error toast.
						msg.arg1 = 1234132;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					Message msg = new Message();
					msg.arg1 = 1234132;
					handler.sendMessage(msg);
				}

			};
		}.start();
	}

	@Override
	public void onRefresh() {
		// The spinner is set here and cleared in the handler once any reply arrives.
		srl_view.setRefreshing(true); // 刷新对象
		getSend();

	}
}
