/*
 * Drives a resend button: each tick disables it and shows the whole seconds left, e.g. 42999 ms
 * gives "重新获取42s", and onFinish restores the plain text and clickability.
 */
package com.lorsazo.tools;

import android.os.CountDownTimer;
import android.widget.Button;

public class MyCountDownTimer extends CountDownTimer {
	private Button button;
	public MyCountDownTimer(long millisInFuture, long countDownInterval , Button button) {
		super(millisInFuture, countDownInterval);
		if(button!=null){
			this.button=button;
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setClickable(false);
		button.setText("重新获取" + millisUntilFinished / 1000 + "s");
	}

	@Override
	public void onFinish() {
		button.setText("重新获取");
		button.setClickable(true);
	}
}
