/*
 * Comment-detail screen that only sets its layout and title; the back button is its one click
 * listener.
 */
package com.lorsazo.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valletro.R;

/**
 * 评论详情
 */
public class CommentDetialActivity extends Activity implements View.OnClickListener {
	private ImageButton title_back;
	private TextView title_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_detial);
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("评论详情");
	}

	@Override
	public void onClick(View v) {
		// Only title_back is registered, so every click here means back.
		finish();
	}
}
