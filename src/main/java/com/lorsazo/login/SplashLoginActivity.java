/*
 * Entry screen with two buttons that both open LoginActivity, then finish, so back does not return
 * here.
 */
package com.lorsazo.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.valletro.R;

/**
 * 未登录用户的入口：去登录或去注册
 */
public class SplashLoginActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash_login);
		findViewById(R.id.bt_let_go_login).setOnClickListener(this);
		findViewById(R.id.bt_let_go_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, LoginActivity.class);
		// The register button sends goto=register; any other click sends goto=login.
		intent.putExtra("goto", v.getId() == R.id.bt_let_go_register ? "register" : "login");
		startActivity(intent);
		finish();
	}
}
