/*
 * Shows a completion dialog with four text fields, day, time, progress and overall progress, on a
 * transparent window. Its single button finishes the two learning screens held in static fields
 * and then dismisses itself, while the back key is consumed so it cannot close the dialog.
 */
package com.lorsazo.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valletro.R;
import com.lorsazo.learn.LearnMethodAddCommentDialog;
import com.lorsazo.learn.LearnMethodCountdownPageActivity;

/**
 * 根据课程已经完成，所弹出对话框
 */
public class LearnMethodAddCommentOKDialog extends Dialog implements View.OnClickListener {
	private Button bt_true;
	private TextView day, time, progress, progress_all;

	public LearnMethodAddCommentOKDialog(Context context, int theme) {
		super(context, theme);
	}

	protected LearnMethodAddCommentOKDialog(Context context,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public LearnMethodAddCommentOKDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with a null parent, so the layout root's own layout params are not applied; the
		// transparent window background lets the layout's own shape show.
		View loadingView = LayoutInflater
				.from(getContext()).inflate(R.layout.learn_method_add_comment_ok_dialog, null);
		bt_true = (Button) loadingView.findViewById(R.id.bt_true);
		bt_true.setOnClickListener(this);
		day = (TextView) loadingView.findViewById(R.id.day);
		time = (TextView) loadingView.findViewById(R.id.time);
		progress = (TextView) loadingView.findViewById(R.id.progress);
		progress_all = (TextView) loadingView.findViewById(R.id.progress_all);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(loadingView);
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		// Both static activity references must be set before this click, since finish is called on
		// them directly; the dialog is dismissed only after both are finished.
		LearnMethodAddCommentDialog.addCommentActivity.finish();
		LearnMethodCountdownPageActivity.countdownPageActivity.finish();

		dismiss();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the back key, so the dialog stays open; every other key goes
			// to the default handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void setDay(String day) {
		// The text fields are found in onCreate, which runs on first show, so these setters need
		// show() to have been called first.
		this.day.setText(day);
	}

	public void setTime(String time) {
		this.time.setText(time);
	}

	public void setProgress(String progress) {
		this.progress.setText(progress);
	}

	public void setProgress_all(String progress_all) {
		this.progress_all.setText(progress_all);
	}

}
