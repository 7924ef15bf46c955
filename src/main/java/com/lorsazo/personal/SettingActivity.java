/*
 * Settings screen whose title bar and entries are all handled by one click listener: back closes
 * the screen, two entries open other screens, and the exit button asks for confirmation before
 * clearing stored user data and opening the splash login screen. One Intent field is reused for
 * every navigation, with only its target class changed before each start.
 */
package com.lorsazo.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valletro.R;
import com.valletro.main.MainUI;
import com.lorsazo.login.RegisterProvisionUI;
import com.lorsazo.login.SplashLoginActivity;
import com.lorsazo.tools.Tool;

public class SettingActivity extends Activity implements OnClickListener {
	private ImageButton title_back;
	private TextView title_text;
	private TextView about_xb,register_provision;
	private Button exit_bt;
	/**
	 * Created once in onCreate and reused; each branch that starts it calls setClass first, so the
	 * target left from an earlier tap is replaced.
	 */
	private Intent intent;//需要用到
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(getResources().getString(R.string.setting)
				.toString());
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		findViewById(R.id.title_share).setVisibility(View.GONE);
		about_xb = (TextView) findViewById(R.id.about_xb);
		about_xb.setOnClickListener(this);
		exit_bt = (Button)findViewById(R.id.exit_bt);
		exit_bt.setOnClickListener(this);
		register_provision = (TextView) findViewById(R.id.register_provision);
		register_provision.setOnClickListener(this);
		// On a new activity instance the field is still null here, so this creates the Intent that
		// every onClick branch depends on.
		if(intent==null)intent = new Intent();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back://返回
			finish();
			break;
		case R.id.about_xb://关于学呗
			intent.setClass(this, AboutXBActivity.class);
			startActivity(intent);
			break;
		case R.id.exit_bt://退出
			// The target is set now, but the intent is only started from the confirm callback;
			// cancelling leaves it pointing at the login screen until another branch resets it.
			intent.setClass(this, SplashLoginActivity.class);

			new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
					.setTitle(null)
					.setMessage("\n您将要退出账户？\n")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener(){

								@Override
								public void onClick(
										DialogInterface dialogInterface,
										int i) {
									//去除保存的用户信息及相关信息
									Tool.delUserInfo(SettingActivity.this);

									Tool.delUserChildInfo(SettingActivity.this);

									Tool.delIsHaveMesLisenner(SettingActivity.this);

									// Stored user data is cleared before any screen closes.
									finish();
									// The static main-screen reference is null-checked before use;
									// finishing it as well keeps the main screen out of the back
									// stack behind the login screen.
									if (MainUI.mainUI != null) MainUI.mainUI.finish();
									// Starting the login screen after finish() still works,
									// because finish only schedules this activity to end.
									startActivity(intent);

								}
							}).setNegativeButton("取消",null).show();

			break;
		case R.id.register_provision://启动注册协议
			intent.setClass(this,RegisterProvisionUI.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}// close onclick .主点击事件

}
