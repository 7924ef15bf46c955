/*
 * Collects a phone number, checks it, and requests an SMS verification code from the router
 * endpoint on a worker thread. When the reply reports success, it opens CodeActivity with the
 * number. The worker posts its result to a Handler, so the reply is handled on the main thread,
 * where views may be touched. A static field exposes the live instance to other code, and
 * onDestroy clears it only if it still points at this instance.
 */
package com.lorsazo.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.R;
import com.lorsazo.base.BaseActivity;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.LoadingDialog;

public class TelLoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set in onCreate. The identity check in onDestroy keeps a newer instance's reference from
	 * being wiped when an older instance is destroyed.
	 */
	public static TelLoginActivity telLoginActivity = null;
	private Button tellogin_bt;

	private EditText tellogin_et_username;
	private LoadingDialog loadingDialog;
	private TextView title_text;

	private ImageButton title_back;
	private boolean f = true;

	@Override
	protected void onDestroy() {
		if (telLoginActivity == this) {
			telLoginActivity = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tellogin);
		System.out.println("返回:TelLoginActivity界面获取手机号");
		telLoginActivity = this;

		title_back = (ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_text = (TextView) this.findViewById(R.id.title_text);
		title_text.setText(getResources()
				.getString(R.string.tellogin_text_title).toString());
		tellogin_et_username = (EditText) findViewById(R.id.tellogin_et_username);
		tellogin_bt = (Button) findViewById(R.id.tellogin_bt);
		tellogin_bt.setOnClickListener(this);

		loadingDialog = new LoadingDialog(TelLoginActivity.this,
				R.style.MyDialogStyle);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		// The request goes out only if Tool.getCheckPhoneNum accepts the trimmed input; otherwise
		// the et_phone_err toast is shown and nothing is sent.
		case R.id.tellogin_bt:
			if (!Tool.getCheckPhoneNum(tellogin_et_username.getText()
					.toString().trim())) {
				Tool.ShowToast(this, R.string.et_phone_err);
			} else {
				f = true;
				getVerifyCode();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * getVerifyCode 获取验证码
	 */
	private void getVerifyCode() {

		// Networking runs off the main thread. The EditText text is read from this worker thread
		// at send time.
		new Thread() {
			public void run() {
				try {
					Gson gson = new Gson();
					JsonObject jsonObject = new JsonObject();
					jsonObject.addProperty("method", "sendMsgCode");
					JsonObject jsonObject1 = new JsonObject();
					jsonObject1.addProperty("mobile", tellogin_et_username
							.getText().toString());
					// The sign is an MD5 of timestamp and mobile in fixed order, joined with a
					// fixed suffix. The same timestamp is sent alongside so the server can rebuild
					// it. The mobile here is the untrimmed text, while the earlier check used the
					// trimmed text.
					String timestamp = Tool.getTimestamp();
					String sign = Tool.stringToMD5("timestamp=" + timestamp
							+ "&mobile="
							+ tellogin_et_username.getText().toString()
							+ "&YOUR_SIGN_SECRET");
					jsonObject1.addProperty("sign", sign);
					jsonObject1.addProperty("timestamp", timestamp);
					jsonObject.add("data", jsonObject1);
					String jsonstr = jsonObject.toString();
					System.out.println("发送：" + jsonObject.toString());
					if (jsonstr != null) {
						String datastr = Tool.getPostRequest(jsonstr,
								"http://www.learning-app.example/router");
						System.out.println("getVerifyCode" + "返回:" + datastr);
						ResponseBean base = gson.fromJson(
								datastr, ResponseBean.class);
						System.out.println("getVerifyCode" + "返回:" + base.message);
						Message msg = new Message();
						// The server's message code goes into arg1, which handleMessage switches
						// on.
						msg.arg1 = base.message;
						msg.obj = base;
						System.out.println(base.message);
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.arg2 = 1234132;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					// A failure in the request, the parse or a null bean sets only arg2. That
					// leaves arg1 at 0, so the handler falls to its default branch and shows the
					// network error toast.
					Message msg = new Message();
					msg.arg2 = 1234132;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * 发送手机验证码的返回处理
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 关闭进度条
			if (loadingDialog.isShowing())
				loadingDialog.dismiss();
			System.out.println("lol:" + msg.arg1);
			// 1022 opens the code screen and passes the trimmed number as the "tel" extra. 1023
			// reports a repeated request. Any other code, including the 0 from failures, shows
			// internet_err.
			switch (msg.arg1) {
			case 1022:
				// 跳到验证码UI
				Intent intent = new Intent(TelLoginActivity.this,
						CodeActivity.class);
				intent.putExtra("tel", tellogin_et_username.getText().toString().trim());
				startActivity(intent);
				break;
			case 1023:
				Toast.makeText(TelLoginActivity.this, "重复请求验证码 ,请稍后再试...",
						Toast.LENGTH_SHORT).show();
				break;
			default:

				// 请检测你的网络
				Tool.ShowToast(TelLoginActivity.this, R.string.internet_err);
				break;
			}
		};
	};
}
