/*
 * Handles sign-in with a password or with a Sina Weibo, QQ or WeChat account through ShareSDK.
 * Password sign-in checks the fields with Dao.CheckLoginUIEt and runs getLogin. A third-party
 * button starts ShareSDK authorization with this activity as the listener, and onComplete passes
 * the platform's user id, name, icon and type to getThirdLogin. Both requests run on background
 * threads and report to one handler, which dismisses loadingDialog and, on code 1001, saves the
 * returned user, opens MainUI and calls Tool.colesActivity.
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

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.valletro.MyApplication;
import com.valletro.R;
import com.valletro.main.MainUI;
import com.lorsazo.base.BaseActivity;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.bean.UserBean;
import com.lorsazo.tools.Dao;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class LoginActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener{
	/**
	 * Assigned in onCreate; onDestroy clears it only if it still points to the instance being
	 * destroyed.
	 */
	public static LoginActivity loginActivity = null;
	private TextView title_text;
	private Button login_bt;
	private ImageButton title_back;
	private TextView register_tv;
	private TextView tellogin_tv;
	private EditText login_et_username ;
	private EditText login_et_pwd ;
	private LoadingDialog loadingDialog ;// loading 动画 ;
	private ImageButton sinalogin_imgbt ;// 新浪微博
	private ImageButton wxlogin_imgbt ;// 微信
	private ImageButton qqlogin_imgbt ;// qq
	private TextView xb_service_contract;//注册协议

	@Override
	protected void onDestroy() {
		if (loginActivity == this) {
			loginActivity = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_ui);
		loginActivity = this ;
		
		title_back = (ImageButton) findViewById(R.id.title_back);
		//左边返回按钮不显示
		title_back.setVisibility(View.GONE);  
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(getResources().getString(R.string.login_text_title).toString());

		login_et_username= (EditText) findViewById(R.id.login_et_username);
		login_et_pwd = (EditText) findViewById(R.id.login_et_pwd);
		
		//注册账号    ---右边注册按钮
		register_tv = (TextView) findViewById(R.id.register_tv);
		// 手机一键登录
		tellogin_tv = (TextView) findViewById(R.id.tellogin_tv);
		//监听
		register_tv.setOnClickListener(this);
		tellogin_tv.setOnClickListener(this);
		login_bt = (Button) findViewById(R.id.login_bt);
		login_bt.setOnClickListener(this);
		//新浪
		sinalogin_imgbt = (ImageButton) findViewById(R.id.sinalogin_imgbt);
		sinalogin_imgbt.setOnClickListener(this);
		// qq
		qqlogin_imgbt = (ImageButton) findViewById(R.id.qqlogin_imgbt);
		qqlogin_imgbt.setOnClickListener(this);
		// 微信
		wxlogin_imgbt = (ImageButton) findViewById(R.id.wxlogin_imgbt);
		wxlogin_imgbt.setOnClickListener(this);
		
		xb_service_contract = (TextView) findViewById(R.id.xb_service_contract);
		xb_service_contract.setOnClickListener(this);
		loadingDialog = new LoadingDialog(this ,R.style.MyDialogStyle);// 初始化
		// Starting with the extra goto=register opens RegisterActivity at once on top, so this
		// screen stays beneath it in the back stack.
		if ("register".equals(getIntent().getStringExtra("goto"))) {
			startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.xb_service_contract://学贝服务协议
			startActivity(new Intent(this , RegisterProvisionUI.class));
			break;
		case R.id.login_bt://登陆
			if (Dao.CheckLoginUIEt(this , 
					login_et_username.getText().toString().trim(),
					login_et_pwd.getText().toString().trim())) {
				getLogin();
			}
			break;
		case R.id.register_tv://注册账号
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.tellogin_tv://手机号登录
			startActivity(new Intent(this, TelLoginActivity.class));
			break;
		case R.id.sinalogin_imgbt://新浪微博登陆
			Platform sinachat = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			sinachat.setPlatformActionListener(this);  
			sinachat.authorize();
			// The three third-party buttons stay unclickable until onComplete, onCancel or onError
			// enables them again, so a second authorization cannot start in the meantime.
			setIsNoClickable(false);
			break;
		case R.id.qqlogin_imgbt://QQ登陆
			Platform qqchat = ShareSDK.getPlatform(this, QQ.NAME);
			qqchat.setPlatformActionListener(this);  
			qqchat.authorize();
			setIsNoClickable(false);
			break;
		case R.id.wxlogin_imgbt://微信登陆
			Platform wechat = ShareSDK.getPlatform(this, Wechat.NAME);
			wechat.setPlatformActionListener(this);  
			wechat.authorize();
			setIsNoClickable(false);
			break;
		default:
			break;
		}
	}

	/*
	 ***********************新浪qq微信登录个***********************
	 */
	@Override
	public void onCancel(Platform platform, int action) {
		System.out.println(action);
		System.out.println(platform.getDb().getPlatformNname());
		setIsNoClickable(true);
	}
	
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		String userName = "";
		String userId = platform.getDb().getUserId();
		// The UTF-8 round trip gives an equal string for ordinary text. The checked exception
		// cannot occur because every Java platform supports UTF-8, so userName keeps "" only in
		// that case.
		try {
			userName = new String(platform.getDb().getUserName().getBytes("utf-8"), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String imageUrl = platform.getDb().getUserIcon();
		String platformType = platform.getDb().getPlatformNname();
		setIsNoClickable(true);
		// The dialog is shown only when online. getThirdLogin repeats the same check and sends
		// nothing when offline, so no dialog is left showing.
		if (Tool.IsClinInternet(getApplicationContext())) {
			loadingDialog.show();
		}
		getThirdLogin(userId, userName, imageUrl, platformType);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		setIsNoClickable(true);
	}

	// 再次登陆 ，如果用户之前登陆了
	public void isAutoLogin(){
		// An isDy of -1 deletes the stored user. Otherwise, a stored non-empty userId fills both
		// fields with the saved mobile and password.
		UserBean uBean = Tool.getUserInfo(this);
		if (uBean.isDy == -1) {
			Tool.delUserInfo(this);
		}else {
			if (uBean.userId != null && !"".equals(uBean.userId)) {
				login_et_username.setText(uBean.mobile);
				login_et_pwd.setText(uBean.password);
			}
		}
	}
	
	/*
	 * 登陆
	 * */
	public void getLogin() {
		// When offline nothing happens: no dialog, no request and no toast.
		if(Tool.IsClinInternet(getApplicationContext())){
			loadingDialog.show();
			new Thread() {
				public void run() {
					Gson gson = new Gson();
					UserBean u = new UserBean();
					u.mobile = login_et_username.getText().toString().trim() ;
					u.password = login_et_pwd.getText().toString().trim() ;
					String jsonstr = gson.toJson(u);
					System.out.println("发送："+u.mobile);
					try {
						String datastr = Tool.getPostRequest(jsonstr, "https://www.service.example/UserLogin");
						// A null response sets only arg2, leaving arg1 at 0, and an exception sets
						// arg1 to a number that has no case. Both reach the handler's default
						// network-error toast.
						if (datastr != null) {
							System.out.println("LoginActivity返回：" + datastr);
							ResponseBean base = gson.fromJson(datastr, ResponseBean.class);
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
						msg.arg1 = 1234132;
						handler.sendMessage(msg);
					}
				};
			}.start();
		}
	}
	
	/**
	 * Bound to the main thread's looper by the field initializer, so both background requests
	 * update the UI here. The loading dialog is dismissed first for every outcome, success or
	 * failure.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			switch (msg.arg1) {
			case 1006:
				Tool.ShowToast(LoginActivity.this, R.string.user_unregister);
				break;
			case 1001:
				ResponseBean resp = (ResponseBean) msg.obj;
				Gson gson = new Gson();
				// The first element of result goes through its JSON form to become a typed
				// UserBean.
				UserBean user = gson.fromJson(gson.toJson(resp.result.get(0)),UserBean.class);
				// The saved password comes from the password field, not from the server response.
				// For a third-party login, that is whatever the field holds at that moment.
				user.password = login_et_pwd.getText().toString().trim();
				//保存用户-------登陆成功
				Tool.saveUserInfo(user , LoginActivity.this , true);
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, MainUI.class);
				startActivity(intent);
				// The toast uses the application context, so it does not depend on this activity,
				// which Tool.colesActivity may close next.
				Tool.ShowToast(MyApplication.context, R.string.login_ok);
				Tool.colesActivity();
				break;
			case 1003:
				Tool.ShowToast(LoginActivity.this, R.string.login_user_err);
				break;
			default:
				Tool.ShowToast(LoginActivity.this, R.string.internet_err);
				break;
			}
		};
	};
	
	//设置第三方登录按钮是否可点击
	private void setIsNoClickable(boolean flgs){
		sinalogin_imgbt.setClickable(flgs);
		wxlogin_imgbt.setClickable(flgs);
		qqlogin_imgbt.setClickable(flgs);
	}

	/*
	 * 第三方登陆* */
	public void getThirdLogin(final String userId, final String name,
			final String imageUrl, final String platformType) {
		if(Tool.IsClinInternet(getApplicationContext())){
			new Thread() {
				public void run() {
					Gson gson = new Gson();
					// The request body carries the user id, display name, icon URL and platform
					// name that ShareSDK returned in onComplete.
					UserBean user = new UserBean();
					user.userId = userId;
					user.name = name;
					user.imageUrl = imageUrl;
					user.platformType = platformType;
					String jsonstr = gson.toJson(user);
					System.out.println("发送："+gson.toJson(user));
					try {
						String datastr = Tool.getPostRequest(jsonstr, "http://www.service.example/ThirdPartyLogin");
						if (datastr != null) {
							System.out.println("返回：" + datastr);
							ResponseBean response = gson.fromJson(datastr, ResponseBean.class);
							Message msg = new Message();
							msg.arg1 = response.message;
							msg.obj = response;
							System.out.println(response.message);
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.arg2 = 1234132;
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
