/*
 * Shows a partner's account: three totals and a withdrawal form in a list header, with past
 * withdrawals listed below. Both loading and withdrawing go through onRefresh, which starts the
 * spinner and calls getSend. getSend reads the shared methodType (1 loads account info, 2 submits
 * a cash request) and posts JSON to the router on a background thread. The reply reaches the
 * handler on the UI thread, which switches on the response code in arg1. The handler then resets
 * methodType to 1 and re-enables the submit button, fills the header from the returned Partner,
 * and offers to bind a bank card when none exists.
 */
package com.lorsazo.partner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.R;
import com.lorsazo.bean.BankCard;
import com.lorsazo.bean.Partner;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.tools.Tool;

import java.util.ArrayList;

public class PartnerTiXianActivity extends Activity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener {
	private ImageButton title_back;
	private TextView title_text;
	private Button title_text_bt;
	private Button bt_tixian_ok;

	private TextView tv_tixian_all_money;

	private TextView tv_tixianed_money;

	private TextView tv_tixian_have_money;

	private EditText et_tixian_money;

	private ListView lv_listview;
	private SwipeRefreshLayout srl_swiperefreshlayout;
	/**
	 * Inflated once and added as a header, so the totals and the form scroll together with the
	 * history rows.
	 */
	private View lv_headerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_partner_ti_xian);
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("我的账户");

		title_text_bt = (Button) findViewById(R.id.title_text_bt);
		title_text_bt.setVisibility(View.VISIBLE);
		title_text_bt.setText("银行卡");
		title_text_bt.setOnClickListener(this);

		srl_swiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.srl_swiperefreshlayout);
		srl_swiperefreshlayout.setOnRefreshListener(this);

		lv_listview = (ListView) findViewById(R.id.lv_listview);

		lv_headerView = getLayoutInflater().inflate(
				R.layout.item_xbpartner_tixian_header, null);

		tv_tixian_all_money = (TextView) lv_headerView
				.findViewById(R.id.tv_tixian_all_money);

		tv_tixianed_money = (TextView) lv_headerView
				.findViewById(R.id.tv_tixianed_money);

		tv_tixian_have_money = (TextView) lv_headerView
				.findViewById(R.id.tv_tixian_have_money);

		et_tixian_money = (EditText) lv_headerView
				.findViewById(R.id.et_tixian_money);

		bt_tixian_ok = (Button) lv_headerView.findViewById(R.id.bt_tixian_ok);
		bt_tixian_ok.setOnClickListener(this);

		lv_listview.addHeaderView(lv_headerView);

		// Runs the first refresh as an account-info load; posting it queues onRefresh to run after
		// onCreate returns.
		methodType = 1;
		srl_swiperefreshlayout.post(new Runnable() {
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
		case R.id.title_text_bt:
			// 银行卡

			Intent intent = new Intent();
			intent.setClass(this, BankCardActivity.class);
			startActivity(intent);

			break;
		case R.id.bt_tixian_ok:
			// 确定提现

			money = et_tixian_money.getText().toString().trim();
			// A null partner means the account has not loaded yet, so the click does nothing.
			if (partner == null) {
				break;
			}
			if (TextUtils.isEmpty(money)) {
				// 请填写提现金额
				Toast.makeText(this, "请填写提现金额！", Toast.LENGTH_SHORT).show();
				break;
			}
			// Rejects non-numeric text here, so the Double.valueOf calls below cannot throw on it.
			try {
				Double.parseDouble(money);
			} catch (NumberFormatException e) {
				Toast.makeText(this, "请填写提现金额！", Toast.LENGTH_SHORT).show();
				break;
			}
			// Input above the available balance is refused; with an available balance of 50,
			// entering 60 shows the toast.
			if (Double.valueOf(money) > Double.valueOf(partner.getUnUse())) {
				// 金额不够
				Toast.makeText(this, "咦....？你的余额不够了！", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			if (Double.valueOf(money) <= 0) {
				// 提现金额必须大于0
				Toast.makeText(this, "提现金额不能少于或等于0", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			// Disabled until the handler re-enables it, so repeated taps cannot submit the same
			// request twice while it is pending.
			v.setPressed(true);
			v.setClickable(false);
			// Switches the next request to a cash submission; the handler sets methodType back to
			// 1 once any reply arrives.
			methodType = 2;
			onRefresh();
			break;
		}
	}

	public void getSend() {
		// Copied before the thread starts, so the handler resetting methodType later cannot change
		// which request this thread builds.
		final int type = methodType;
		new Thread() {
			@Override
			public void run() {
				Gson gson = new Gson();
				JsonObject postJsonObject = new JsonObject();

				JsonObject dataJsonObject = new JsonObject();

				if (type == 1) {
					postJsonObject.addProperty("method", "usereninfo");
				}

				if (type == 2) {
					postJsonObject.addProperty("method", "cash");

					dataJsonObject.addProperty("money", money);
					// bankCardId
					dataJsonObject.addProperty("bankCardId", ((BankCard) partner
							.getCardList().get(0)).getBankCardId());
				}

				// Sent with every request type.
				dataJsonObject.addProperty("userId",
						Tool.getUserInfo(PartnerTiXianActivity.this).userId);

				postJsonObject.add("data", dataJsonObject);
				String jsonstr = postJsonObject.toString();
				System.out.println("发送：" + postJsonObject.toString());

				try {
					String datastr = Tool
							.getPostRequest(jsonstr, "https://www.backend.example/router");
					// A null reply follows the same path as an exception: arg1 is set to a code
					// that matches no case, so the handler shows the network-error toast.
					if (datastr != null) {

						System.out.println("返回：" + datastr);
						ResponseBean fromJson = gson.fromJson(datastr,
								ResponseBean.class);
						Message msg = new Message();
						// The server's message code becomes arg1, which the handler switches on;
						// msg.obj carries the parsed response.
						msg.arg1 = fromJson.message;
						msg.obj = fromJson;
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

	@Override
	public void onRefresh() {
		srl_swiperefreshlayout.setRefreshing(true);
		getSend();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every reply, success or failure, before the code is checked.
			srl_swiperefreshlayout.setRefreshing(false);
			methodType = 1;

			bt_tixian_ok.setPressed(false);
			bt_tixian_ok.setClickable(true);
			switch (msg.arg1) {
			case 5040:
				// 成功获取数据
				Gson gson = new Gson();
				// Element 0 of the result is serialised and parsed again, converting the generic
				// parsed object into a Partner.
				partner = gson.fromJson(gson.toJson(((ResponseBean) msg.obj).result.get(0)),
						Partner.class);
				tv_tixian_all_money.setText("￥" + partner.getAllIncome());
				tv_tixianed_money.setText("￥" + partner.getUsed());
				tv_tixian_have_money.setText("￥" + partner.getUnUse());
				// A new adapter is set on every load, showing the latest withdrawal list.
				lv_listview.setAdapter(new XbTiXianNoteAdapter(
						(ArrayList) partner.getTxList()));
				if (partner.getCardList() == null
						|| partner.getCardList().size() == 0) {
					// 还没有绑定银行卡，提示是否绑定
					showDiago();
				}
				break;
			case 5044:
				Toast.makeText(PartnerTiXianActivity.this, "提现金额成功！", Toast.LENGTH_SHORT)
						.show();
				// Reloads the account, which runs with methodType already reset to 1, so the
				// totals and history reflect the new withdrawal.
				onRefresh();
				break;

			default:
				Tool.ShowToast(getApplicationContext(), R.string.netErro);
				break;
			}
		}
	};
	/**
	 * Null until the first successful load; the submit button checks it before doing anything.
	 */
	private Partner partner;
	/**
	 * Selects the request getSend builds: 1 for account info, 2 for a cash submission.
	 */
	private int methodType = 0;
	private String money = "";

	/**
	 * The dialog cannot be dismissed with back. "下次再说" closes this screen; "立即添加" opens
	 * BankCardActivity with request code 100, whose result comes back to onActivityResult.
	 */
	public void showDiago() {
		new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
				.setCancelable(false)
				.setTitle(null)
				.setMessage("\n你还没有绑定银行卡\n")
				.setPositiveButton("下次再说",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						})
				.setNegativeButton("立即添加",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								Intent intent = new Intent();
								intent.setClass(PartnerTiXianActivity.this,
										BankCardActivity.class);
								startActivityForResult(intent, 100);

							}
						}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2017 reloads the account. Any other result shows the bind-card dialog
		// again, and the request code is not checked.
		if (resultCode == 2017) {
			onRefresh();
		} else {
			showDiago();
		}
	}
}
