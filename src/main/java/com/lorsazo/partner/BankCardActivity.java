/*
 * Shows the user's bank cards in a pull-to-refresh list and lets them add a card from a footer row
 * shown on code 5054. Every request goes through getSend, which reads the shared medthType field:
 * 1 fetches the cards and 2 adds a card. It posts the request on a background thread and hands the
 * parsed reply to the main-thread handler, which branches on the reply's message code. To add a
 * card, the dialog calls bankCardInfo, which stores the fields, sets the type to 2 and refreshes.
 * The handler then resets the type to 1, and on code 5047 it refreshes again so the list reloads.
 */
package com.lorsazo.partner;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.valletro.R;
import com.lorsazo.bean.BankCard;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.partner.AddBankCardDialog.AddBankCardListener;
import com.lorsazo.tools.Tool;

import java.util.ArrayList;

public class BankCardActivity extends Activity implements OnClickListener,
		OnRefreshListener, AddBankCardListener {
	private ImageButton title_back;
	private TextView title_text;
	private SwipeRefreshLayout srl_swiperefreshlayout;
	private ListView lv_listview;
	/**
	 * Inflated once in onCreate, added to the list only on code 5054 and removed on 5053; its text
	 * view opens the add-card dialog.
	 */
	private View lv_footerView;
	private TextView tv_bank_card_data_info;
	/**
	 * Read by getSend: 1 fetches cards, 2 adds the card held in the three fields below, and any
	 * other value sends only the userId with no method.
	 */
	private int medthType = 0;
	/**
	 * Created on the main thread, so handleMessage runs there; the worker thread in getSend posts
	 * every outcome to it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			srl_swiperefreshlayout.setRefreshing(false); // 设置下拉刷新为false
			// Reset after every reply so later pulls fetch the list again instead of re-sending
			// the added card.
			medthType = 1;
			switch (msg.arg1) {
			case 5053:
				Gson gson = new Gson();
				ResponseBean base = (ResponseBean) msg.obj;

				// Re-serializes the untyped result and parses it with a TypeToken so Gson builds
				// BankCard objects rather than generic maps.
				String resultstr = gson.toJson(base.result).toString();
				ArrayList<BankCard> bankCards = gson.fromJson(resultstr,
						new TypeToken<ArrayList<BankCard>>() {
						}.getType());
				BankCardAdapter bankCardAdapter = new BankCardAdapter(bankCards);
				lv_listview.setAdapter(bankCardAdapter);
				// Guarded so removeFooterView is only called when a footer is present.
				if(lv_listview.getFooterViewsCount()>0){
					lv_listview.removeFooterView(lv_footerView);
				}
				break;
			case 5054:
				// The count check keeps the footer from being added twice when 5054 arrives on
				// repeated refreshes.
				if (lv_listview.getFooterViewsCount() == 0) lv_listview.addFooterView(lv_footerView);
				tv_bank_card_data_info.setOnClickListener(BankCardActivity.this);
				lv_listview.setAdapter(null);
				break;
			case 5047:
				
				// Result code 2017 is set for the calling activity, then onRefresh reloads the
				// list with medthType already back at 1.
				setResult(2017);
				onRefresh();
				break;
			default:
				// Also reached by code 1234132, which getSend sends for a null body or any
				// exception.
				Tool.ShowToast(getApplicationContext(), R.string.netErro);
				break;

			}
		};
	};
	/**
	 * Filled by bankCardInfo and read by the worker thread when medthType is 2.
	 */
	private String bankName = "";
	private String bankCardNum = "";
	private String bankCardName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_card);
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("银行卡");
		srl_swiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.srl_swiperefreshlayout);
		srl_swiperefreshlayout.setOnRefreshListener(this);
		lv_listview = (ListView) findViewById(R.id.lv_listview);
		lv_footerView = getLayoutInflater().inflate(R.layout.item_add_bankcard,
				null);
		tv_bank_card_data_info = (TextView) lv_footerView
				.findViewById(R.id.tv_bank_card_data_info);
		medthType = 1;
		// Posted to the view's queue so the first refresh and its spinner start after the layout
		// is attached.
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

		case R.id.tv_bank_card_data_info:
			AddBankCardDialog addBankCardDialog = new AddBankCardDialog();
			addBankCardDialog.setAddBankCardListener(this);
			addBankCardDialog.show(getFragmentManager(), "loginDialog");

			break;
		default:
			break;
		}
	}

	public void getSend() {
		// Copied into a final local, so the thread uses the type in effect at call time even if
		// the field changes before it runs.
		final int type = medthType;
		new Thread() {
			public void run() {
				Gson gson = new Gson();

				JsonObject jsonObject = new JsonObject();
				JsonObject jsonObject2 = new JsonObject();
				if (type == 1) {
					jsonObject.addProperty("method", "getCard");
				}
				if (type == 2) {
					jsonObject.addProperty("method", "addCard");
					jsonObject2.addProperty("bankCardName", bankName);
					jsonObject2.addProperty("bankCardNo", bankCardNum);
					jsonObject2.addProperty("cardholderName", bankCardName);
				}
				// userId is added for both types, so a fetch sends only
				// {"method":"getCard","data":{"userId":...}}.
				jsonObject2.addProperty("userId", Tool
						.getUserInfo(BankCardActivity.this).userId);
				jsonObject.add("data", jsonObject2);
				String jsonstr = jsonObject.toString();

				try {
					String datastr = Tool.getPostRequest(jsonstr,
							"https://www.app-host.example/router");
					if (datastr != null) {
						ResponseBean base = gson.fromJson(datastr,
								ResponseBean.class);
						Message msg = new Message();
						// The server's message field becomes arg1, which the handler switches on.
						msg.arg1 = base.message;
						msg.obj = base;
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

			};
		}.start();
	}

	@Override
	public void onRefresh() {
		srl_swiperefreshlayout.setRefreshing(true); // 刷新对象
		getSend();
	}

	@Override
	public void bankCardInfo(String bankCardNum, String bankName,
			String bankCardName) {
		// Type 2 must be set before onRefresh because getSend captures the type when it is called.
		medthType = 2;
		this.bankName = bankName;
		this.bankCardNum = bankCardNum;
		this.bankCardName = bankCardName;
		onRefresh();
	}

}
