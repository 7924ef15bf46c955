/*
 * Shows the start screen. It loads the saved user and clears it when its isDy is -1. If a user id
 * is stored, it logs in again in the background with the saved mobile and password. A three-second
 * fade-in of the background image then picks the destination: MainUI when the user loaded at start
 * has a user id, SplashLoginActivity otherwise. The login reply and the animation both report
 * through one handler, and navigation waits only for the animation. A launch that just brings the
 * task to front, or that carries the extra "finish", closes at once.
 */
package com.lorsazo.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.valletro.R;
import com.valletro.main.MainUI;
import com.lorsazo.base.BaseActivity;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.bean.UserBean;
import com.lorsazo.tools.Tool;

public class Logo extends BaseActivity implements Animation.AnimationListener {

	private Animation animation;
	private ImageView imagebg;
	private UserBean userBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		userBean = Tool.getUserInfo(this);
		// A stored isDy of -1 wipes the saved user, and the reload makes userBean match the
		// emptied store.
		if (userBean.isDy == -1) {
			Tool.delUserInfo(this);
			userBean = Tool.getUserInfo(this);
		}
		// A launch that only brings an existing task forward finishes here instead of replaying
		// the splash.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
		} else if (this.getIntent().getBooleanExtra("finish", false)) {
			finish();

		} else {

			this.setContentView(R.layout.activity_logo);

			if (userBean.userId != null && !"".equals(userBean.userId)) {

				// 自动登录
				getLogin();

			}
			imagebg = (ImageView) this.findViewById(R.id.imagebg);
		}
	}

	protected void onResume() {
		super.onResume();
		// Recreated on every resume, so returning to this screen restarts the 3 s fade and the
		// navigation it triggers.
		animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setBackgroundColor(Color.BLACK);
		animation.setDuration(3000L);// 3000ms，动画时间
		animation.setFillAfter(true);
		imagebg.setAnimation(animation);
		animation.setAnimationListener(this);
		animation.startNow();
	}

	public void getLogin() {

		new Thread() {
			@Override
			public void run() {

				Gson gson = new Gson();
				UserBean u = new UserBean();
				u.mobile = userBean.mobile;
				u.password = userBean.password;
				String s = gson.toJson(u);

				try {
					// A null reply or any exception sends nothing, so a failed auto-login changes
					// no state and the 2048 message still navigates.
					String datastr = Tool.getPostRequest(s, "https://www.learnapp.example/UserLogin");
					if (datastr != null) {
						ResponseBean base = gson.fromJson(datastr,
								ResponseBean.class);
						Message msg = new Message();
						msg.arg1 = base.message;
						msg.obj = base;
						System.out.println(base.message);
						handler.sendMessage(msg);
					}
				} catch (Exception e) {

				}

			}
		}.start();

	}

	private int intentTo = -1;// 暂时没用
	private int Login = 1;
	private int unSub = 2;
	private int mainUi = 3;

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.arg1) {
			// 账号登录成功
			case 1001:
				Gson gson = new Gson();
				ResponseBean base1 = (ResponseBean) msg.obj;

				// This local userBean shadows the field, so the 2048 branch still checks the user
				// loaded in onCreate.
				UserBean userBean = gson.fromJson(gson.toJson(base1.result
						.get(0)), UserBean.class);
				// The reply's user replaces the stored one but keeps the stored password.
				userBean.password = Tool.getUserInfo(Logo.this).password;
				Tool.saveUserInfo(userBean, Logo.this, true);

				break;

			// 动画结束，按登录状态跳转
			case 2048:
				Intent intent = new Intent();
				// Routing reads the field set in onCreate, so the choice does not depend on
				// whether auto-login succeeded.
				if (Logo.this.userBean.userId != null && !"".equals(Logo.this.userBean.userId)) {
					intent.setClass(Logo.this, MainUI.class);
				} else {
					intent.setClass(Logo.this, SplashLoginActivity.class);
				}
				startActivity(intent);
				finish();
				break;
			// 自动登录失败
			default:
				intentTo = Login;
				break;
			}

			animation = null;
		};

	};

	/**
	 * Posts to the handler instead of starting the activity here, so navigation runs through the
	 * same handler as the login result.
	 */
	public void onAnimationEnd(Animation animation) {
		// 动画结束后跳转
		Message message = new Message();
		message.arg1 = 2048;
		handler.sendMessage(message);

	}

	public void onAnimationRepeat(Animation animation) {

	}

	public void onAnimationStart(Animation animation) {

	}

}
