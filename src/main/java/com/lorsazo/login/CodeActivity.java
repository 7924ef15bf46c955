/*
 * Lets the user confirm a 4-digit SMS code for the phone number passed in the "tel" extra, or ask
 * for a new code. The resend button calls getVerifyCode and restarts a 60-second countdown on
 * itself. The confirm button checks the input locally and then calls getDetectionCode. Both
 * methods build a signed JSON request on a background thread, post it to the router URL and pass
 * the parsed ResponseBean's message code to handler, which runs on the main thread and opens
 * SetPasswordActivity with the same tel on 1021.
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
import com.lorsazo.tools.MyCountDownTimer;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.LoadingDialog;

import java.util.regex.Pattern;

public class CodeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still refers to the instance being
	 * destroyed, so a newer instance created before an older one is destroyed keeps its reference.
	 */
	public static CodeActivity codeActivity =null ;
	private TextView title_text;
	private ImageButton title_back;
	private Button code_again_send_bt;// 重发验证码
	private EditText code_et;// 验证码
	private Button code_bt;
	private String tel;
	private TextView code_tel;// 已向手机发送验证码
	private LoadingDialog loadingDialog; // 网络等待！！

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code);
		System.out.println("返回:CodeActivity_输入验证码,并验证");
		codeActivity =this ;
		// Read once in onCreate; both requests, the sent-code label and the SetPasswordActivity
		// intent all use this value.
		tel = getIntent().getStringExtra("tel");

		// title
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(getResources().getString(R.string.code_text_title)
				.toString());

		code_et = (EditText) findViewById(R.id.code_et);
		// 重试 --
		code_again_send_bt = (Button) findViewById(R.id.code_again_send_bt);
		code_again_send_bt.setOnClickListener(this);

		// 已向***手机发送验证码
		code_tel = (TextView) findViewById(R.id.code_tel);
		code_tel.setText(getResources().getString(R.string.sended_code)
				.toString() + tel);

		code_bt = (Button) findViewById(R.id.code_bt);
		code_bt.setOnClickListener(this);

		loadingDialog = new LoadingDialog(this, R.style.MyDialogStyle);
		// 重新发送---60秒倒计时
		new MyCountDownTimer(60000, 1000, code_again_send_bt).start();

	}

	@Override
	protected void onDestroy() {
		if (codeActivity == this) {
			codeActivity = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.code_again_send_bt:
			this.getVerifyCode();// 重新获取验证码
			// 重新发送---60秒倒计时
			new MyCountDownTimer(60000, 1000, code_again_send_bt).start();
			break;
		case R.id.code_bt:
			// matches() needs the whole text to be exactly four digits 0-9, and the text is not
			// trimmed: "1234" passes, while "12345", "123" and " 1234" show the toast and send
			// nothing.
			if (!Pattern.compile("\\d{4}").matcher(code_et.getText().toString().toString()).matches()) {
				Toast.makeText(this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			this.getDetectionCode();// 验证验证码
			break;
		}

	}

	/**
	 * Created by a field initializer, so it is bound to the main thread's looper, and the
	 * background threads post here so that toasts and startActivity run on the UI thread. Dispatch
	 * uses arg1 only. The failure paths set arg2 and leave arg1 at its default 0, so they fall
	 * into default, which cancels loadingDialog and shows the network-error toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
			// Only logs, because onClick has already restarted the resend countdown.
			case 1022:
				System.out.println("1022阿里云验证码请求成功");
				break;
			case 1021:
				System.out.println("返回:1021 验证码已成功");
				// 去设置密码页面 --跳转页面
				Intent intent = new Intent(CodeActivity.this,
						SetPasswordActivity.class);
				intent.putExtra("tel", tel);
				startActivity(intent);
				break;
			case 1019:
				Toast.makeText(CodeActivity.this, "验证码验证失败.",
						Toast.LENGTH_SHORT).show();
				break;
			case 1020:
				Toast.makeText(CodeActivity.this, "验证码已失效", Toast.LENGTH_SHORT).show();
				break;
			case 1023:
				Toast.makeText(CodeActivity.this, "重复请求验证码 ,请稍后再试...",
						Toast.LENGTH_SHORT).show();
				break; 
			default:
				loadingDialog.cancel();
				Tool.ShowToast(CodeActivity.this, R.string.internet_err);
				break;
			}
		};
	};

	/**
	 * The request data holds mobile, timestamp and sign, where sign is the MD5 of
	 * "timestamp=<ts>&mobile=<tel>&" followed by a fixed suffix, so the server can recompute it
	 * from the same fields. Any exception is caught and reported as a failure, for example from
	 * the network call, or a null base when the body is null.
	 */
	private void getVerifyCode(){
		new Thread() {
			public void run() {
				try {
					Gson gson = new Gson();
					JsonObject json = new JsonObject();
					json.addProperty("method", "sendMsgCode");
					JsonObject js = new JsonObject();
					js.addProperty("mobile", tel);
					String timestamp = Tool.getTimestamp();
					String sign = Tool.stringToMD5("timestamp=" + timestamp + "&mobile="+ tel + "&SIGN_SECRET_PLACEHOLDER");
					js.addProperty("sign", sign);
					js.addProperty("timestamp", timestamp);
					json.add("data", js);

					String jsonstr = json.toString();
					System.out.println("发送：" + json.toString());
					if (jsonstr != null) {
						String datastr = Tool.getPostRequest(jsonstr, "http://www.service.example/router");
						System.out.println("getVerifyCode返回:"+ datastr);
						ResponseBean base = gson.fromJson(datastr,ResponseBean.class);
						System.out.println("getVerifyCode返回:"+ base.message);
						Message msg = new Message();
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
					Message msg = new Message();
					msg.arg2 = 1234132;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	// 校验验证码
	private void getDetectionCode() {
		// 异步访问http
		new Thread() {
			public void run() {
				try {
					Gson gson = new Gson();
					JsonObject json = new JsonObject();
					json.addProperty("method", "verificationCode");
					JsonObject js = new JsonObject();
					js.addProperty("mobile", tel);
					// The typed code is sent as entered; onClick has already checked it against
					// the four-digit pattern.
					js.addProperty("code", code_et.getText().toString());
					String timestamp = Tool.getTimestamp();
					// The signed string covers only timestamp and mobile, the same as in
					// getVerifyCode, so the entered code travels in data but is not part of sign.
					String sign = Tool.stringToMD5("timestamp=" + timestamp
							+ "&mobile=" + tel
							+ "&SIGN_SECRET_PLACEHOLDER");
					js.addProperty("sign", sign);
					js.addProperty("timestamp", timestamp);
					json.add("data", js);

					String jsonstr = json.toString();
					System.out.println("发送：" + json.toString());

					if (jsonstr != null) {
						String datastr = Tool.getPostRequest(jsonstr, "http://www.service.example/router");
						System.out.println("getDetectionCode返回:" + datastr);
						ResponseBean base = gson.fromJson(datastr,ResponseBean.class);
						System.out.println("getDetectionCode返回:base>>>" + base.toString());
						Message msg = new Message();
						// The server's message code becomes arg1, which is the only field the
						// handler switches on.
						msg.arg1 = base.message;
						msg.obj = base;// 返回对象
						System.out.println(base.message);
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.arg2 = 1234132;
						handler.sendMessage(msg);
					}

				} catch (Exception e) {
					Message msg = new Message();
					msg.arg2 = 1234132;
					handler.sendMessage(msg);
				}
			}
		}.start();

	}

}
