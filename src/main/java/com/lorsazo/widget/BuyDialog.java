/*
 * Shows a bottom sheet where the user picks WeChat or Alipay and buys a lesson or a plan. The buy
 * button calls getPay, which posts a JSON order on a worker thread and passes the server's message
 * code to the handler on the UI thread. Code 6006 builds a WeChat pay request. Code 6008 runs an
 * Alipay PayTask on another thread and feeds its result back as SDK_PAY_FLAG, and a success there
 * opens the lesson or plan screen. The caller sets the lesson or plan id and the order type before
 * the user presses buy.
 */
package com.lorsazo.widget;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.alipay.PayResult;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.valletro.R;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.bean.WeiXinOrderResponse;
import com.lorsazo.feedplan.BuyPlanActivity;
import com.lorsazo.myclass.ClassDetailsActivity2;
import com.lorsazo.tools.Tool;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

public class BuyDialog extends DialogFragment implements View.OnClickListener {
	/**
	 * Together with select_alpay, copyR remembers which option is highlighted so that picking the
	 * other one clears it.
	 */
	private TextView select_wxpay;
	private TextView select_alpay;
	private String LessonId;
	private String planId;
	private TextView copyR;
	private Button class_buy_bt;
	/**
	 * Stays null until an option is tapped; its value is sent to the server as the payment
	 * channel.
	 */
	private String payType;
	private LoadingDialog loadingDialog;
	/**
	 * Static, so the value set by setBuyOrderType is shared by every dialog instance; getPay and
	 * the success path compare it with the lesson and plan constants.
	 */
	public static int BuyOrderType = 0;
	public static int BuyLessonType = 1;
	public static int BuyPlanType = 2;
	public static int BuySubType = 3;

	
	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public void setLessonId(String LessonId) {
		this.LessonId = LessonId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Requesting no title has to happen before the dialog's content is created.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getDialog().getWindow();
		View view = inflater.inflate(R.layout.activity_buy_class,
				(ViewGroup) window.findViewById(android.R.id.content), false);
		// A transparent window background lets only the inflated layout show.
		window.setBackgroundDrawable(new ColorDrawable(0x00000000));
		WindowManager.LayoutParams wlp = window.getAttributes();
		// Anchoring to the bottom at full width makes the dialog slide up as a sheet with the
		// given animation.
		wlp.gravity = Gravity.BOTTOM;
		wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(wlp);
		window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
		select_wxpay = (TextView) view.findViewById(R.id.select_wxpay);
		select_wxpay.setOnClickListener(this);
		select_alpay = (TextView) view.findViewById(R.id.select_alpay);
		select_alpay.setOnClickListener(this);
		class_buy_bt = (Button) view.findViewById(R.id.class_buy_bt);
		class_buy_bt.setOnClickListener(this);
		// Created here so it exists before any server reply reaches the 6006 branch of the
		// handler.
		msgApi = WXAPIFactory.createWXAPI(getActivity(), null);
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		loadingDialog = new LoadingDialog(getActivity(), R.style.MyDialogStyle);
		return view;
	}
	private IWXAPI msgApi;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_wxpay: {
			v.setSelected(true);
			payType = "weixin";
			if (copyR != null && !v.equals(copyR)) {
				copyR.setSelected(false);
			}
			copyR = (TextView) v;
		}
			break;
		case R.id.select_alpay:
			v.setSelected(true);
			payType = "alipay";
			if (copyR != null && !v.equals(copyR)) {
				copyR.setSelected(false);
			}
			copyR = (TextView) v;
			break;
		case R.id.class_buy_bt:
			// Pressing buy before choosing a channel only shows a toast.
			if (payType == null || "".equals(payType)) {
				Tool.ShowToast(getActivity(), R.string.notpay);
			} else {
				if (payType.equals("weixin")) {
					getPay();
				} else if (payType.equals("alipay")) {
					getPay();
				} else if (payType.equals("uppay")) {

				}
			}
			break;
		}
	}

	public void setBuyOrderType(int BuyOrderType) {
		this.BuyOrderType = BuyOrderType;
	}

	public void getPay() {
		// With no connection it returns before showing the loading dialog, so nothing is left to
		// cancel.
		if (!Tool.IsClinInternet(getActivity())) {
			return;
		}
		loadingDialog.show();
		new Thread() {
			public void run() {
				String url = "";
				Gson gson = new Gson();
				JsonObject jsonObject = new JsonObject();
				if (BuyOrderType == BuyLessonType) {
					jsonObject.addProperty("lessonId", LessonId);
					url = "http://shop.example/Order/BuyLesson";
				}
				if (BuyOrderType == BuyPlanType) {
					jsonObject.addProperty("planId", planId);
					url = "http://shop.example/Order/BuyPlan";
				}
				jsonObject.addProperty("platform", "android");
				// userId is sent only when the stored user info has a non-empty value.
				if (Tool.getUserInfo(getActivity()).userId == null
						|| "".equals(Tool.getUserInfo(getActivity()).userId)) {

				} else {
					jsonObject.addProperty("userId", Tool
							.getUserInfo(getActivity()).userId);
				}
				jsonObject.addProperty("payType", payType);
				String jsonstr = jsonObject.toString();
				System.out.println("发送：" + jsonObject.toString());
				try {
					// Blocking network call, which is why getPay runs it off the UI thread.
					String datastr = Tool.getPostRequest(jsonstr, url);
					if (datastr != null) {
						System.out.println("返回：" + datastr);
						ResponseBean base = gson.fromJson(datastr,
								ResponseBean.class);
						Message msg = new Message();
						// The server's message field becomes msg.what and selects the handler
						// branch; any code without a case only closes the loading dialog.
						msg.what = base.message;
						msg.obj = base;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						// A null response or an exception posts a code that matches no case, so
						// the user sees the loading dialog close and nothing else.
						msg.what = 1234132;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = 1234132;
					handler.sendMessage(msg);
					System.out.println("Exception");
				}

			};
		}.start();
	}

	private static final int SDK_PAY_FLAG = 1;

	/**
	 * Created when the dialog is constructed, so its messages run on that thread's looper, where
	 * UI calls are allowed.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			// Every reply, including the Alipay result, closes the loading dialog first.
			loadingDialog.cancel();
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					// The screen opened is chosen by the static order type, and the "code" extra
					// tells it the purchase came from here.
					Intent intent = new Intent();
					if (BuyOrderType == BuyLessonType) {
						intent.setClass(getActivity(),
								ClassDetailsActivity2.class);
					}
					if(BuyOrderType==BuyPlanType)
						intent.setClass(getActivity(), BuyPlanActivity.class);
					intent.putExtra("code", 429);
					startActivity(intent);
					Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT)
							.show();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(getActivity(), "支付结果确认中",
								Toast.LENGTH_SHORT).show();
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(getActivity(), "支付失败",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			case 6006:
				Gson gson = new Gson();
				ResponseBean base = (ResponseBean) msg.obj;
				// The result is re-serialized and parsed as a list of WeiXinOrderResponse, and
				// only its first entry fills the PayReq.
				ArrayList<WeiXinOrderResponse> methodlist = gson.fromJson(
						gson.toJson(base.result),
						new TypeToken<ArrayList<WeiXinOrderResponse>>() {
						}.getType());
				PayReq request = new PayReq();
				request.appId = methodlist.get(0).appid;
				request.partnerId = methodlist.get(0).partnerid;
				request.prepayId = methodlist.get(0).getPrepayid();
				// The WeChat app-pay request uses this fixed package value rather than one from
				// the server.
				request.packageValue = "Sign=WXPay";
				request.nonceStr = methodlist.get(0).getNoncestr();
				request.timeStamp = methodlist.get(0).getTimestamp();
				request.sign = methodlist.get(0).getSign();
				// Hands the request to the WeChat app; this dialog does not handle the outcome of
				// that payment.
				msgApi.sendReq(request);
				break;
			case 6008:
				System.out.println(msg.arg1);
				ResponseBean base1 = (ResponseBean) msg.obj;
				// The first result element is the signed order string given to Alipay.
				final String payInfo = base1.result.get(0).toString();
				Runnable payRunnable = new Runnable() {

					@Override
					public void run() {
						// PayTask.pay blocks until Alipay returns, so it runs on its own thread
						// and posts the raw result back as SDK_PAY_FLAG.
						PayTask alipay = new PayTask(getActivity());
						String result = alipay.pay(payInfo, true);

						Message msg = new Message();
						msg.what = SDK_PAY_FLAG;
						msg.obj = result;
						handler.sendMessage(msg);
					}
				};

				Thread payThread = new Thread(payRunnable);
				payThread.start();
				break;
			}
		};
	};
}
