/*
 * Static about screen with no title bar; it hides the share button and finishes when back is
 * pressed.
 */
package com.lorsazo.personal;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.valletro.R;

/**
 * 关于学呗
 */
public class AboutXBActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about_xb);
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.title_share).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
