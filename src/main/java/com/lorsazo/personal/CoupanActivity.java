/*
 * Shows the signed-in user's coupons in a pull-to-refresh vertical list. onCreate sets up the
 * views. If the stored user has a mobile number, it registers this activity as the refresh
 * listener and posts a first onRefresh; otherwise it only shows the empty image. getSend posts the
 * mobile number as JSON on a background thread. It hands the parsed ResponseBean to handler,
 * created on the main thread, which stops the spinner and either fills the list with a
 * CoupanAdapter or shows the empty image.
 */
package com.lorsazo.personal;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.valletro.R;
import com.lorsazo.bean.Coupon;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.tools.Tool;

import java.util.ArrayList;

public class CoupanActivity extends Activity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener {
	private ImageButton title_back;
	private TextView title_text;

	RecyclerView rv_coupan;
	SwipeRefreshLayout srl_coupan;
	ImageView iv_coupon_no;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupan);
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text
				.setText(getResources().getString(R.string.coupon_text)
						.toString());
		iv_coupon_no = (ImageView) findViewById(R.id.iv_coupon_no);
		srl_coupan = (SwipeRefreshLayout) findViewById(R.id.srl_coupan);
		srl_coupan.setProgressBackgroundColorSchemeColor(getResources()
				.getColor(R.color.bgcolor));
		// 设置下拉刷新进度条颜色
		srl_coupan.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);

		rv_coupan = (RecyclerView) findViewById(R.id.rv_coupan);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rv_coupan.setLayoutManager(linearLayoutManager);

		// With a null or empty mobile, the refresh listener is never registered and no request is
		// ever sent, so only the empty image is shown.
		if (Tool.getUserInfo(this).mobile == null
				|| "".equals(Tool.getUserInfo(this).mobile)) {
			iv_coupon_no.setVisibility(View.VISIBLE);
		} else {
			iv_coupon_no.setVisibility(View.GONE);
			srl_coupan.setOnRefreshListener(this);
			// post runs the first refresh after the view is attached, so the spinner set in
			// onRefresh appears along with the initial load.
			srl_coupan.post(new Runnable() {

				@Override
				public void run() {
					onRefresh();

				}
			});
		}

	}

	@Override
	public void onClick(View v) {
		// title_back is the only view given this listener, so any click here closes the screen.
		finish();
	}

	@Override
	public void onRefresh() {
		// 下拉刷新执行的操作
		srl_coupan.setRefreshing(true);
		// The spinner turned on just above is turned off by handler for every reply, whether it
		// succeeds or fails.
		getSend();

	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Stopping the spinner before the switch means it ends on the success code and on the
			// default branch alike.
			srl_coupan.setRefreshing(false);
			switch (msg.arg1) {
			case 5012:
				Gson gson = new Gson();
				ResponseBean base = (ResponseBean) msg.obj;
				// base.result is turned back into JSON and parsed again to get a typed
				// ArrayList<Coupon>. A null or empty list clears the adapter and shows the empty
				// image.
				ArrayList<Coupon> coupans = gson.fromJson(gson
						.toJson(base.result),
						new TypeToken<ArrayList<Coupon>>() {
						}.getType());
				if (coupans != null && coupans.size() > 0) {
					iv_coupon_no.setVisibility(View.GONE);
					rv_coupan.setAdapter(new CoupanAdapter(coupans));
				} else {
					rv_coupan.setAdapter(null);
					iv_coupon_no.setVisibility(View.VISIBLE);
				}
				break;

			default:
				// Any other code lands here, including 1234132, which getSend sends on a null
				// reply or an exception.
				Tool.ShowToast(CoupanActivity.this, R.string.netErro);
				break;
			}
		};
	};

	public void getSend() {
		// 获取网络数据
		new Thread() {
			public void run() {

				Gson gson = new Gson();
				JsonObject jsonObject = new JsonObject();
				// The request body is {"mobile": <stored mobile>}, read again from the stored user
				// info on this worker thread.
				jsonObject.addProperty("mobile", Tool
						.getUserInfo(CoupanActivity.this).mobile);
				String jsonstr = jsonObject.toString();
				System.out.println("发送：" + jsonObject.toString());

				try {
					String datastr = Tool.getPostRequest(jsonstr,
							"http://www.server.example/PersonalCenter/myCoupon");
					if (datastr != null) {

						System.out.println("返回：" + datastr);
						ResponseBean base = gson.fromJson(datastr,
								ResponseBean.class);
						android.os.Message msg = new android.os.Message();

						// The server's message field becomes the routing code in arg1, and the
						// whole bean travels in obj. If datastr is an empty string, fromJson
						// returns null, so this access throws and the catch sends the error code
						// instead.
						msg.arg1 = base.message;
						msg.obj = base;
						System.out.println(base.message);
						handler.sendMessage(msg);

					} else {

						android.os.Message msg = new android.os.Message();
						msg.arg1 = 1234132;
						handler.sendMessage(msg);

					}
				} catch (Exception e) {

					android.os.Message msg = new android.os.Message();
					msg.arg1 = 1234132;
					handler.sendMessage(msg);

				}
			}
		}.start();

	}

}
