/*
 * Hosts the four login pages (password login, register, SMS login, code entry) in a ViewPager and
 * performs their network requests. Each request runs on a new thread and posts JSON to the server.
 * It then sends the handler a Message whose arg1 is the server's status code and whose obj, when
 * set, is the parsed ResponseBean. The handler runs on the main thread; it closes the progress
 * dialog and acts on the code. Fragments pass input through the public fields tel, pwd, code and
 * tleloginORregister before calling a request method. getRouter sends or checks an SMS code, and
 * registerContentObserver with getAutoYZMTimer can read that code from the inbox.
 */
package com.lorsazo.login;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.R;
import com.valletro.main.MainUI;
import com.lorsazo.base.BaseFragment;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.bean.UserBean;
import com.lorsazo.tools.Dao;
import com.lorsazo.tools.Tool;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户登录界面
 * 
 * @ClassName: LoginUI
 */
@SuppressLint("NewApi")
public class LoginUI extends FragmentActivity {

	private ViewPager viewPager;
	private ArrayList<BaseFragment> pagerViewList = null;
	private boolean falg = false;
	private Animation an;
	/**
	 * Decides what a verified code (1021) leads to: true runs getRegister, false runs getTellogin.
	 */
	public boolean tleloginORregister = true;
	/**
	 * Set by the fragments before a request and read by the request threads when they build the
	 * body.
	 */
	public String tel = null;
	public String pwd = null;
	public String code = null;
	private long ExtiTime;

	/**
	 * Set by registerContentObserver; onDestroy, the timer's finish and a found code all
	 * unregister it.
	 */
	private ContentObserver observer;
	private CountDownTimer timer;
	/**
	 * The handler dismisses it on every response. The SMS timer and observer call it with no null
	 * check, so it must already be shown when they run.
	 */
	public ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉android自带的title栏
		setContentView(R.layout.activity_login);
		overridePendingTransition(0, 0);// 取消预定义的切换效果
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// Page order fixes the indices 0 to 3 that setViewPagerCurrentItem calls use across the
		// login screens.
		if (pagerViewList == null) {
			pagerViewList = new ArrayList<BaseFragment>();
			pagerViewList.add(new LoginFragment());
			pagerViewList.add(new RegisterFragment());
			pagerViewList.add(new TelLoginFragment());
			pagerViewList.add(new CodeFragment());
		}
		FragmentManager fm = getSupportFragmentManager();
		viewPager.setAdapter(new LoginViewPagerFragmentAdapter(fm,
				pagerViewList));
		viewPager.setCurrentItem(0);
	}

	@Override
	protected void onDestroy() {
		if (observer != null) {
			// Stops SMS watching if the activity dies before a code arrived or before the timer
			// ran out.
			getContentResolver().unregisterContentObserver(observer);
		}
		super.onDestroy();
	}

	public void setFalg(boolean falg) {
		this.falg = falg;
	}

	/**
	 * @Method: setCurrentItem
	 * @Description: 改变窗口
	 */
	public void setViewPagerCurrentItem(int CurrentItem) {
		// Hides the keyboard before the switch so it does not stay over the next page; falg is
		// passed as set by setFalg.
		Tool.setGoneJianPan(this, falg);// 隐藏键盘
		viewPager.setCurrentItem(CurrentItem);
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * Created during construction on the main thread, so it is bound to the main looper. Request
	 * threads can therefore post results that touch views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			System.out.println("arg1" + msg.arg1);
			System.out.println("arg2" + msg.arg2);
			System.out.println("arg3" + msg.obj);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// Dispatches on arg1. A failed request either leaves arg1 at 0 or sets it to 1234132.
			// No case matches either value, so both reach default and show the network-error
			// toast.
			switch (msg.arg1) {
			// 正常
			case 1001:
				Tool.ShowToast(LoginUI.this, R.string.login_ok);
				saveUserAndGo(msg);
				break;
			case 1004:
				Tool.ShowToast(LoginUI.this, R.string.register_ok);
				saveUserAndGo(msg);
				break;
			case 1005:
				Tool.ShowToast(LoginUI.this, R.string.tellogin_ok);
				saveUserAndGo(msg);
				break;
			case 1022:// 验证码已发送，去输入验证码
				Dao.setViewPagerCurrentItem(LoginUI.this, 3);
				break;
			case 1021:// 验证码正确：注册或短信登录
				if (tleloginORregister) {
					getRegister();
				} else {
					getTellogin();
				}
				break;
			case 1019:
				Toast.makeText(LoginUI.this, "验证码错误,请输入正确的验证码..", Toast.LENGTH_SHORT).show();
				break;
			case 1020:
				Toast.makeText(LoginUI.this, "验证码已失效", Toast.LENGTH_SHORT).show();
				break;
			case 1023:
				Toast.makeText(LoginUI.this, "重复请求验证码 ,请稍后再试...", Toast.LENGTH_SHORT).show();
				break;

			// 错误
			case 1002:
				Tool.ShowToast(LoginUI.this, R.string.user_registered);
				break;
			case 1003:
				Tool.ShowToast(LoginUI.this, R.string.login_user_err);
				break;
			case 1006:
				Tool.ShowToast(LoginUI.this, R.string.user_unregister);
				break;

			default:
				Tool.ShowToast(LoginUI.this, R.string.internet_err);
				break;
			}
		}

	};

	// 登录或注册成功：保存用户，进入主界面
	private void saveUserAndGo(Message msg) {
		Gson gson = new Gson();
		// The first element of result is serialized back to JSON and parsed as UserBean, which
		// turns the generic element into the typed bean.
		UserBean user = gson.fromJson(gson.toJson(((ResponseBean) msg.obj).result.get(0)), UserBean.class);
		Tool.saveUserInfo(user, this, true);
		startActivity(new Intent(this, MainUI.class));
		// Finishing removes the login screen, so Back from MainUI does not return to it.
		finish();
	}

	// 发送验证码（sendMsgCode）或校验验证码（verificationCode，带code）
	public void getRouter(final String method, final String code) {
		new Thread() {
			public void run() {
				JsonObject json = new JsonObject();
				json.addProperty("method", method);
				JsonObject data = new JsonObject();
				data.addProperty("mobile", tel);
				String timestamp = Tool.getTimestamp();
				// The signature is an MD5 of a fixed-order string made from the timestamp and
				// mobile plus a constant suffix. The same timestamp is sent in the body next to
				// it.
				data.addProperty("sign", Tool.stringToMD5("timestamp=" + timestamp + "&mobile=" + tel + "&YOUR_SIGN_SECRET"));
				data.addProperty("timestamp", timestamp);
				data.addProperty("code", code);
				json.add("data", data);
				Message msg = new Message();
				try {
					String datastr = Tool.getPostRequest(json.toString(), "http://www.learnapp.example/router");
					// Only the status code is passed on and obj stays null; the handler's cases
					// for code requests do not read obj.
					msg.arg1 = new Gson().fromJson(datastr, ResponseBean.class).message;
				} catch (Exception e) {
					msg.arg1 = 1234132;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 等待短信验证码的倒计时
	 */
	public void getAutoYZMTimer() {
		// Runs 30 seconds with one tick per second; at 29000 ms left, the dialog shows the text
		// followed by 29.
		timer = new CountDownTimer(30 * 1000, 1 * 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				progressDialog.setMessage(getResources().getString(
						R.string.getYZMing)
						+ millisUntilFinished / 1000);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				progressDialog.dismiss();
				// Here no code arrived in time: watching stops and the user goes to the code page
				// to type it. The observer must already be registered.
				getContentResolver().unregisterContentObserver(observer);
				timer.cancel();
				Dao.setViewPagerCurrentItem(LoginUI.this, 3);// 切换成code视图

			}
		};
		timer.start();

	}

	// 注册一个监听器
	public void registerContentObserver() {

		// This Handler is created on the calling thread, which must have a looper; onChange runs
		// on that thread.
		observer = new ContentObserver(new Handler()) {
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);

				// 接收到短信后的操作
				ContentResolver resolver = getContentResolver();
				// Sorted newest first by _id and only the first row is read, so the code comes
				// from the latest inbox message whichever change fired the callback.
				Cursor cursor = resolver.query(Uri.parse("content://sms/inbox"),
						new String[] { "_id", "address", "body" }, null, null,
						"_id desc");// 按id降序排列
				if (cursor.getCount() > 0 && cursor.moveToFirst()) {// 收件箱中有短信
					String body = cursor.getString(2);// 获取收件箱中最新短信的内容
					System.out.println(getYzmStr(body));
					String codestr = getYzmStr(body);
					// A message with no four-digit run gives null, which leaves the observer and
					// the timer running.
					if (codestr != null && !codestr.isEmpty()) {
						code = codestr;
						System.out.println(code);
						progressDialog.dismiss();
						getContentResolver().unregisterContentObserver(observer);
						timer.cancel();
						Dao.setViewPagerCurrentItem(LoginUI.this, 3);// 切换成code视图
					}
				}
				// Closed whether or not a code was found.
				cursor.close();
			}

		};
		// Passing true also reports changes under child URIs such as the inbox.
		getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, observer);
	}

	
	/**
	 * Returns the last run of four digits, not the first. For "12345678" the matches are 1234 then
	 * 5678, so 5678 comes back; with no match it returns null.
	 */
	public String getYzmStr(String sms) {
		Pattern p = Pattern.compile("\\d{4}");
		Matcher m = p.matcher(sms);
		String code = null;
		while (m.find()) {
			code = m.group();
			
		}
		return code;
	}

	// 登录
	public void getLogin() {
		// Does nothing when there is no connection or when tel or pwd is null.
		if (Tool.IsClinInternet(getApplicationContext())) {
			if (tel != null && pwd != null) {
				progressDialog = ProgressDialog.show(LoginUI.this, "",
						"login...");
				new Thread() {
					public void run() {
						Gson gson = new Gson();
						UserBean userBean = new UserBean();
						userBean.mobile = tel;
						userBean.password = pwd;
						String jsonstr = gson.toJson(userBean);
						System.out.println("发送：" + gson.toJson(userBean));
						try {
							String datastr = Tool.getPostRequest(jsonstr,
									"https://www.learnapp.example/UserLogin");
							if (datastr != null) {// 返回信息不为空
								System.out.println("返回：" + datastr);
								ResponseBean base = gson.fromJson(datastr,
										ResponseBean.class);
								Message msg = new Message();
								// arg1 carries the server code, and obj carries the whole response
								// that saveUserAndGo reads.
								msg.arg1 = base.message;
								msg.obj = base;
								System.out.println(base.message);
								handler.sendMessage(msg);
							} else {
								Message msg = new Message();
								// A null reply sets only arg2, so arg1 stays 0 and the handler
								// shows the network error.
								msg.arg2 = 1234132;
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
		}
	}

	// 注册
	public void getRegister() {
		// Called from the handler after code 1021; no progress dialog is opened here.
		if (Tool.IsClinInternet(getApplicationContext())) {
			new Thread() {
				public void run() {
					Gson gson = new Gson();
					UserBean userBean = new UserBean();
					userBean.mobile = tel;
					userBean.password = pwd;
					try {
						String datastr = Tool.getPostRequest(
								gson.toJson(userBean), "https://www.learnapp.example/UserRegister");
						if (datastr != null) {// 返回信息不为空
							System.out.println("返回：" + datastr);
							ResponseBean base = gson.fromJson(datastr,
									ResponseBean.class);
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
	}

	// 短信登录
	public void getTellogin() {
		if (Tool.IsClinInternet(getApplicationContext())) {
			if (tel != null) {
				new Thread() {
					public void run() {
						Gson gson = new Gson();
						UserBean userBean = new UserBean();
						// Only the mobile number is sent; the password is not part of this
						// request.
						userBean.mobile = tel;
						try {
							String datastr = Tool.getPostRequest(
									gson.toJson(userBean), "https://www.learnapp.example/MsgLogin");
							if (datastr != null) {// 返回信息不为空
								System.out.println("返回：" + datastr);
								ResponseBean base = gson.fromJson(datastr,
										ResponseBean.class);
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
		}
	}

	public void setViewPagerOffscreenPage() {
		System.out.println("asdfa");
		// With four pages, a limit of 3 keeps every page built whichever one is shown.
		viewPager.setOffscreenPageLimit(3);
	}

}
