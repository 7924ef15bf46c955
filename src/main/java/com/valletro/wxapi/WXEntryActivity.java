/*
 * Receives WeChat SDK callbacks: onCreate passes the launching Intent to
 * MyApplication.api.handleIntent, which calls onReq or onResp on this activity. A successful login
 * authorization trades its code for an openid at the WeChat OAuth endpoint, then posts a
 * relationWx request pairing that openid with the stored user id. Each network step runs on its
 * own thread and reports through handler. Any other successful response sets Constants.isAddLearn
 * and opens the purchase screen that matches BuyDialog.BuyOrderType, passing extra code 429. Every
 * path through onResp ends in finish(), while any threads it started keep running.
 */
package com.valletro.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.MyApplication;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.feedplan.BuyPlanActivity;
import com.lorsazo.myclass.ClassDetailsActivity2;
import com.lorsazo.subscription.SubscriptionPayActivity;
import com.lorsazo.tools.Constants;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.BuyDialog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.json.JSONObject;

/**   
 * 功能：微信回调
 * 
 *  
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Set by the token thread from the OAuth reply and then passed to getLogin.
	 */
	private String openId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Incoming requests are only logged.
		System.out.println("resp.getType" + req.getType());

	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// 登录授权的回答：换取openid并关联微信；其他回答（支付等）走下面的购买跳转
			if (resp instanceof SendAuth.Resp) {
				SendAuth.Resp resp1 = (SendAuth.Resp) resp;
				String code = resp1.code;  
				getAccess_token(code);
				break;
			}
			// BuyOrderType is compared separately against each purchase type, and every match
			// starts its screen; a value that matches none opens nothing.
			Constants.isAddLearn=true;
			if(BuyDialog.BuyOrderType==BuyDialog.BuyPlanType){
				Intent intent = new Intent(WXEntryActivity.this, BuyPlanActivity.class);
				intent.putExtra("code", 429);
				startActivity(intent);
			}
			 if(BuyDialog.BuyOrderType==BuyDialog.BuyLessonType){
					Intent intent = new Intent(WXEntryActivity.this, ClassDetailsActivity2.class);
					intent.putExtra("code",429);
					startActivity(intent);
				}
			if(BuyDialog.BuyOrderType==BuyDialog.BuySubType){
				Intent intent = new Intent(WXEntryActivity.this, SubscriptionPayActivity.class);
				intent.putExtra("code",429);
				startActivity(intent);
			}		
			break;
		// Cancel and communication errors only log, so no screen opens before finish().
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			System.out.println("-2");

			break;
		case BaseResp.ErrCode.ERR_COMM:
			System.out.println("-1发挥好方法");

			break;
		default:

		}
		finish();

	}

	/**
	 * 获取access_token
	 * */
	private void getAccess_token(String code) {
		// The code from the auth reply is appended to the OAuth query, and the request runs on a
		// new thread.
		final String path = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_APP_ID&secret=YOUR_APP_SECRET"
				+ "&code=" + code + "&grant_type=authorization_code";
		Thread thread = new Thread() {

			@Override
			public void run() {
				String string = (String) Tool.doGet(path);
				// A null or empty reply ends the thread without sending any message, so no toast
				// appears.
				if (string != null && !string.equals("")) {
					try {

						// A reply without openid makes getString throw, which sends 5078 and shows
						// the bind-failure toast.
						JSONObject jsonObject = new JSONObject(string);
						openId = jsonObject.getString("openid").toString()
								.trim();
						jsonObject.getString("access_token")
								.toString().trim();
						System.out.println("resp.errCode>>>>openId:" + openId);
						// Called from this background thread; getLogin starts a further thread for
						// its POST.
						getLogin(openId);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.arg1 = 5078;
						handler.sendMessage(msg);
					}

				}

			}

		};
		thread.start();
	}

	/**
	 * 微信登录,关联微信
	 */
	private void getLogin(final String openId) {
		// A null or empty openid stops here without any request or message.
		if (openId == null || openId.equals("")) {
			return;
		}
		new Thread() {


			public void run() {
				Gson gson = new Gson();
				JsonObject jsonObject = new JsonObject();
				jsonObject.addProperty("method", "relationWx");
				JsonObject jsonObject1 = new JsonObject();
				// The user id comes from the locally stored user info via Tool.getUserInfo.
				jsonObject1.addProperty("userId",Tool.getUserInfo(WXEntryActivity.this).userId);
				jsonObject1.addProperty("weixin", openId);
				jsonObject.add("data", jsonObject1);
				String jsonstr = jsonObject.toString();
				/*******************调打印********************/
				System.out.println("发送：" + jsonObject.toString());
				try {
					String datastr = Tool.getPostRequest(jsonstr,"http://api.learning.example/router");
					if (datastr != null) {
						/*******************调打印********************/
						System.out.println("TrystFragment2返回：" + datastr);
						ResponseBean responseBean = gson.fromJson(datastr,ResponseBean.class);
						Message msg = new Message();
						// The server's message code becomes arg1, so the 5077 and 5079 toasts
						// appear only when the server returns those codes; any other code,
						// including 1234132 from a null body or an exception, shows nothing.
						msg.arg1 = responseBean.message;
						msg.obj = responseBean;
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
	 * Created along with the activity, so its toasts run on that thread even though the messages
	 * come from background threads.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.arg1) {

			case 5079:
				Toast.makeText(WXEntryActivity.this, "服务器在开小差...",
						Toast.LENGTH_SHORT).show();
				break;
			case 5077:
				Toast.makeText(WXEntryActivity.this, "成功绑定微信.",
						Toast.LENGTH_SHORT).show();
				break;
			case 5078:
				Toast.makeText(WXEntryActivity.this, "绑定失败,请重新绑定.",
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};

}
