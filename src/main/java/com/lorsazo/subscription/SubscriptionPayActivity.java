/*
 * Shows one subscription plan with its price and an optional coupon discount, lets the user pick
 * Alipay or WeChat Pay, and places the order. onCreate takes the Plan from the "plan" extra or, if
 * absent, merges a "buy_list" of references through planOf, then fills the views. getSend and
 * getPayCus each post JSON on a background thread, parse the reply into a ResponseBean and pass
 * its message code to handler as arg1, where a switch acts on it on the main thread. The Alipay
 * branch starts another thread whose raw result returns to the same handler as code 1, while the
 * WeChat branch hands a PayReq to the WeChat API. Alipay status 9000, or a new intent with code
 * 429, ends the screen with result code 1800.
 */
package com.lorsazo.subscription;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.alipay.PayResult;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.valletro.R;
import com.lorsazo.bean.Coupon;
import com.lorsazo.bean.Plan;
import com.lorsazo.bean.Reference;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.bean.WeiXinOrderResponse;
import com.lorsazo.tools.Dao;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.BuyDialog;
import com.lorsazo.widget.LoadingDialog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

public class SubscriptionPayActivity extends Activity implements View.OnClickListener{
	private ImageView tv_sub_pay_bg;
	private TextView tv_lin,tv_lin2;
	private ImageButton title_back;
	private TextView title_text;
	private EditText et_sub_check_code; 
	private Button title_text_bt,bt_sub_check_code;
	private TextView tv_wxpay;
	private TextView tv_alpay;

	//subscription service
	private TextView tv_clas_service;//课程内容
	private TextView tv_class_cyc;   //节数
	private Button bt_sub_team_introduction_go_to_buy; //submit
	//subscription plan
	private LinearLayout ll_sub_pay_p;
	private TextView tv_sub_pay_title; //introduction
	private TextView tv_sub_team_introduction_title2;
	private TextView tv_sub_team_introduction_pay_text;//order notice
	private TextView tv_sub_team_price1,tv_sub_team_price_red_bag,tv_sub_team_price2;

	/**
	 * Either the "plan" extra or the combined plan from planOf; onCreate, getPayCus and the 2144
	 * branch of handler all read it.
	 */
	private Plan plan;
	/**
	 * Null when no "coupon" extra was passed; then no discount lines are shown and no couponId is
	 * sent.
	 */
	private Coupon coupon;
	private LoadingDialog loadingDialog;
	/**
	 * Set to "alipay" at the end of onCreate and switched between "alipay" and "weixin" by
	 * onClick; sent as payType in the order request.
	 */
	private String payType;
	private String method;
	/**
	 * From the "type" extra, default 0; it picks both the server method and the key under which
	 * the plan id is sent.
	 */
	private int type;
	//处理支付和请求线程的结果
	private Handler handler = new Handler() { 
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Gson gson = new Gson(); 
			switch (msg.arg1) {
			case 1://支付宝支付结果
				PayResult payResult = new PayResult((String) msg.obj);

				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();

				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(SubscriptionPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					setResult(1800);
					finish();
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(SubscriptionPayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(SubscriptionPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			// Code 2144 follows getSend: the code field and its button are locked against another
			// send, the original price is greyed and struck through, and price1 goes into the pay
			// line.
			case 2144://优惠码
				et_sub_check_code.setFocusable(false);
				bt_sub_check_code.setClickable(false);
				et_sub_check_code.setBackgroundColor(Dao.getResColor(R.color.bgcolor));
				tv_sub_team_price1.setTextColor(Dao.getResColor(R.color.hint_text_color));
				// OR-ing the strike-through flag into the current flags keeps any flags already
				// set on the paint.
				tv_sub_team_price1.getPaint().setFlags(tv_sub_team_price1.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
				tv_sub_team_price2.setText(plan.getPrice1());
				loadingDialog.cancel();
				break;
			case 2145://失败
				Toast.makeText(SubscriptionPayActivity.this, "优惠码不正确！", Toast.LENGTH_SHORT).show();
				loadingDialog.cancel();
				break;
			// Reply to a "weixin" order: element 0 of result holds the fields the WeChat API needs
			// to open its payment screen.
			case 6006://微信下单
				BuyDialog.BuyOrderType=3;//微信支付
				IWXAPI msgApi1 = WXAPIFactory.createWXAPI(SubscriptionPayActivity.this, null);
				msgApi1.registerApp("YOUR_WECHAT_APP_ID");
				ResponseBean base2=(ResponseBean) msg.obj;
				// Round-tripping result through JSON turns it into a typed list of
				// WeiXinOrderResponse; only element 0 is read.
				ArrayList<WeiXinOrderResponse>  methodlist1=gson.fromJson(gson.toJson(base2.result), new TypeToken<ArrayList<WeiXinOrderResponse>>(){}.getType());
				PayReq request1 = new PayReq();
				request1.appId = methodlist1.get(0).appid;
				request1.partnerId = methodlist1.get(0).partnerid;
				request1.prepayId = methodlist1.get(0).getPrepayid();
				// WeChat Pay's app payment expects this fixed package value.
				request1.packageValue = "Sign=WXPay";
				request1.nonceStr = methodlist1.get(0).getNoncestr();
				request1.timeStamp = methodlist1.get(0).getTimestamp();
				request1.sign = methodlist1.get(0).getSign();
				msgApi1.sendReq(request1);
				loadingDialog.cancel();
				break;
			// Reply to an "alipay" order: element 0 of result, as a string, is the order info
			// handed to PayTask.
			case 6008://支付宝JSON返回
				ResponseBean base3=(ResponseBean) msg.obj;
				final String orderInfo = base3.result.get(0).toString();
				final String payInfo1 = orderInfo;

				// PayTask.pay blocks while the Alipay screen runs, so it must stay off the main
				// thread; its result string returns to this handler as code 1.
				Runnable payRunnable1 = new Runnable() {

					@Override
					public void run() {
						// 构造PayTask 对象
						PayTask alipay = new PayTask(SubscriptionPayActivity.this);
						// 调用支付接口，获取支付结果
						String result = alipay.pay(payInfo1, true);

						Message msg = new Message();
						msg.arg1 = 1;
						msg.obj = result;
						handler.sendMessage(msg);
					}
				};

				// 必须异步调用
				Thread payThread1 = new Thread(payRunnable1);
				payThread1.start();
				// The dialog closes as soon as the thread starts, before Alipay answers.
				loadingDialog.cancel();
				break;
			// Code 6021 only shows R.string.tryst_buyed; no payment is started.
			case 6021:
				loadingDialog.cancel();
				Tool.ShowToast(getApplication(), R.string.tryst_buyed);
				break; 
			// Any other code lands here, including 1234132, which the request threads send on a
			// null reply or an exception; isShowing is checked so only an open dialog is
			// cancelled.
			default:
				if(loadingDialog.isShowing()){
					loadingDialog.cancel();
				}
				Tool.ShowToast(getApplication(), R.string.netErro);
				break;
			} 
		}
	};
	/**
	 * Reads the extras, fills the views from plan and preselects Alipay; plan must be non-null
	 * once the buy_list fallback has run, since every later plan call dereferences it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);   
		setContentView(R.layout.activity_subscription_pay);
		loadingDialog = new LoadingDialog(this, R.style.MyDialogStyle);

		if(getIntent().getSerializableExtra("coupon")!=null){
			coupon = (Coupon) getIntent().getSerializableExtra("coupon");
		}
		plan = (Plan) getIntent().getSerializableExtra("plan");
		// Fallback when no "plan" extra is present; planOf reads list.get(0), so the list needs at
		// least one item.
		if (plan == null) plan = planOf((ArrayList<Reference>) getIntent().getSerializableExtra("buy_list"));
		type = getIntent().getIntExtra("type", 0);
		// "buyapm" for type 0, "buyrenewal" for any other type; sent as the request's method.
		method = type == 0 ? "buyapm" : "buyrenewal";
		/**
		 * Back Button
		 */
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		/**
		 * Title text
		 */
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(Dao.getResString(R.string.buy_money_text));
		et_sub_check_code = (EditText) findViewById(R.id.et_sub_check_code);
		bt_sub_check_code =  (Button) findViewById(R.id.bt_sub_check_code);
		bt_sub_check_code.setOnClickListener(this);
		tv_wxpay = (TextView) findViewById(R.id.tv_wxpay);
		tv_wxpay.setOnClickListener(this);
		tv_alpay = (TextView) findViewById(R.id.tv_alpay);
		tv_alpay.setOnClickListener(this);

		/**
		 * 立即购买
		 */
		bt_sub_team_introduction_go_to_buy = (Button) findViewById(R.id.bt_sub_team_introduction_go_to_buy);
		bt_sub_team_introduction_go_to_buy.setOnClickListener(this);

		/**
		 * Subscription
		 */
		tv_sub_pay_bg = (ImageView) findViewById(R.id.tv_sub_pay_bg);
		// DiskCacheStrategy.RESULT caches the final transformed image rather than the source.
		Glide.with(this).load(plan.getCover()).diskCacheStrategy(DiskCacheStrategy.RESULT).into(tv_sub_pay_bg);
		tv_class_cyc = (TextView) findViewById(R.id.tv_class_cyc);
		tv_class_cyc.setText(plan.getCycle()+"节");

		tv_clas_service = (TextView) findViewById(R.id.tv_clas_service);
		String str = "";
		// Numbers each service line from 1 with a newline between lines but none after the last,
		// e.g. [A, B] gives "1. A\n2. B"; an empty list, as planOf produces, leaves the text
		// empty.
		for(int i = 0;i<plan.getServiceClass().size();i++)
		{
			str = str + (i+1)+". "+plan.getServiceClass().get(i)+ (i >= plan.getServiceClass().size() -1?"":"\n");
		}
		tv_clas_service.setText(str);

		tv_sub_pay_title = (TextView) findViewById(R.id.tv_sub_pay_title);
		tv_sub_pay_title.setText(plan.getIntroduction());
		tv_sub_team_introduction_pay_text = (TextView) findViewById(R.id.tv_sub_team_introduction_pay_text);
		tv_sub_team_introduction_pay_text.setText(plan.getOrderNotice());
		/**
		 * 价格计算
		 */
		tv_sub_team_price1 = (TextView) findViewById(R.id.tv_sub_team_price1);
		tv_lin2 = (TextView) findViewById(R.id.tv_lin2);
		tv_lin = (TextView) findViewById(R.id.tv_lin);
		tv_sub_team_price_red_bag = (TextView) findViewById(R.id.tv_sub_team_price_red_bag);
		tv_sub_team_price2 = (TextView) findViewById(R.id.tv_sub_team_price2);	
		// With a coupon the original price, the coupon amount and their difference are shown; e.g.
		// price1 "99" and money "10" give "89.00" through %.2f.
		if(coupon !=null){
			tv_lin2.setVisibility(View.VISIBLE);
			tv_sub_team_price1.setVisibility(View.VISIBLE);
			tv_sub_team_price1.setText(Html.fromHtml("课程价格        <font color='#666666'>￥"+plan.getPrice1()+"</font>"));
			tv_lin.setVisibility(View.VISIBLE);
			tv_sub_team_price_red_bag.setVisibility(View.VISIBLE);
			tv_sub_team_price_red_bag.setText(Html.fromHtml("红包抵用        <font color='#666666'>￥"+coupon.getMoney()+"</font>"));
			tv_sub_team_price2.setText(Html.fromHtml("现需支付        <font color='#ff9600'>￥"+String.format("%.2f",Double.valueOf(Double.valueOf(plan.getPrice1())-Double.valueOf(coupon.getMoney())))+"</font>"));
		}else{
			// Without a coupon only the pay line is shown, using price1 as it stands.
			tv_lin2.setVisibility(View.GONE);
			tv_sub_team_price1.setVisibility(View.GONE);
			tv_lin.setVisibility(View.GONE);
			tv_sub_team_price_red_bag.setVisibility(View.GONE);
			tv_sub_team_price2.setText(Html.fromHtml("现需支付        <font color='#ff9600'>￥"+plan.getPrice1()+"</font>"));
		}
		// Alipay starts selected, so payType is set before the user touches either option.
		tv_alpay.setSelected(true);
		payType = "alipay";
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.tv_alpay:
		case R.id.tv_wxpay:
			// Clearing both and then selecting the tapped view leaves exactly one method marked,
			// and payType follows the tapped id.
			tv_alpay.setSelected(false);
			tv_wxpay.setSelected(false);
			v.setSelected(true);
			payType = v.getId() == R.id.tv_alpay ? "alipay" : "weixin";
			break;
		case R.id.bt_sub_team_introduction_go_to_buy:
			getPayCus();
			break;
		case R.id.bt_sub_check_code:
			getSend();
			break;
		default:
			break;

		}
	}

	/**
	 * Posts {"code": entered text} to the check endpoint; the reply's message code goes to
	 * handler, where 2144 and 2145 have their own branches, and a null reply or exception becomes
	 * 1234132.
	 */
	public void getSend(){
		// Nothing happens when Tool.IsClinInternet returns false.
		if( Tool.IsClinInternet(this))
		{
			if(et_sub_check_code.getText().toString().trim()==null||et_sub_check_code.getText().toString().trim().equals(""))
			{
				Toast.makeText(this, "请填写ID！", Toast.LENGTH_SHORT).show();
			} else {
				loadingDialog.show();
				new Thread(){
					public void run() {
						Gson gson = new Gson();
						JsonObject jsonObject = new JsonObject();
						jsonObject.addProperty("code", et_sub_check_code.getText().toString().trim());
						String jsonstr = jsonObject.toString();
						System.out.println("发送："+jsonstr);
						try {
							String datastr = Tool.getPostRequest(jsonstr, "http://www.app.example/check");
							if (datastr != null) {
								//把JSON数据转换成ResponseBean对象
								System.out.println("返回："+datastr);
								ResponseBean base  = gson.fromJson(datastr,ResponseBean.class);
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
					};
				}.start();
			}
		}
	}
	/**
	 * Posts {"method": method, "data": {userId, id or planId, optional couponId, payType}}; the
	 * reply code picks the handler branch, e.g. 6006 for a WeChat order or 6008 for an Alipay one.
	 */
	public void getPayCus(){
		if( Tool.IsClinInternet(this))
		{
			if(payType==null||payType.equals(""))
			{
				Toast.makeText(this, "请选择支付方式！", Toast.LENGTH_SHORT).show();
			} else {
				loadingDialog.show();
				new Thread(){
					public void run() {
						Gson gson = new Gson();
						JsonObject jsonObject = new JsonObject();
						jsonObject.addProperty("method", method);
						JsonObject jsonObject1 = new JsonObject();
						jsonObject1.addProperty("userId", Tool.getUserInfo(SubscriptionPayActivity.this).userId);
						// For a plan built by planOf this is the comma-joined reference ids.
						jsonObject1.addProperty(type == 0 ? "id" : "planId", plan.getPlanId());
						if (coupon != null) jsonObject1.addProperty("couponId", coupon.getCouponId());
						jsonObject1.addProperty("payType", payType);
						jsonObject.add("data", jsonObject1);
						String jsonstr = jsonObject.toString();
						System.out.println("发送："+jsonstr);
						try {
							String datastr = Tool.getPostRequest(jsonstr, "http://www.app.example/router");
							if (datastr != null) {
								//把JSON数据转换成ResponseBean对象
								System.out.println("返回："+datastr);
								ResponseBean base  = gson.fromJson(datastr,ResponseBean.class);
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
					};
				}.start();
			}
		}
	}

	// 订阅（"buy_list"）按一个方案支付：各项 id 以逗号相连，价格相加
	private Plan planOf(ArrayList<Reference> list) {
		// Builds the plan as JSON and lets Gson map it, so only these six fields are set; e.g.
		// references 7 and 8 priced "30" and "19.5" give planId "7,8", price1 "49.50" and the team
		// names joined by 、.
		JsonObject p = new JsonObject();
		String ids = "", names = "";
		double sum = 0;
		for (Reference r : list) {
			ids += (ids.isEmpty() ? "" : ",") + r.getReferenceId();
			names += (names.isEmpty() ? "" : "、") + r.getTeamName();
			sum += Double.valueOf(r.getPrice1());
		}
		p.addProperty("planId", ids);
		p.addProperty("price1", String.format("%.2f", sum));
		// Cover and order notice come from the first reference only, so an empty list throws here.
		p.addProperty("cover", list.get(0).getImage1());
		p.addProperty("introduction", names);
		p.addProperty("orderNotice", list.get(0).getNotice());
		// An empty array rather than no field, so getServiceClass() yields a list and onCreate's
		// numbering loop runs zero times.
		p.add("serviceClass", new JsonArray());
		return new Gson().fromJson(p, Plan.class);
	}

	/**
	 * Only code 429 finishes with result 1800, the same result Alipay status 9000 sets; other
	 * codes, or a missing one read as -1, are ignored. setIntent is not called, so getIntent()
	 * still returns the first intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		int code = intent.getIntExtra("code", -1);
		if (code == 429) {
			setResult(1800);
			finish();
		}
	}
}
