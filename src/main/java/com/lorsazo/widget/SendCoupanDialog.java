/*
 * Shows an untitled dialog with a close button and a send-coupon button. Both buttons dismiss it,
 * and the send button also reports the click to a listener registered through
 * setMyOnClickListener.
 */
package com.lorsazo.widget;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.valletro.R;

/**
 * @Description: 发放代金券时的DialogFragment
 */
public class SendCoupanDialog extends DialogFragment implements
		View.OnClickListener {
	private Button bt_close;
	private Button bt_send_coupan;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getDialog().getWindow();
		View dialogView = inflater
				.inflate(R.layout.send_coupan_dialog,
						(ViewGroup) window.findViewById(android.R.id.content),
						false);
		// Transparent window background so only the inflated layout is visible.
		window.setBackgroundDrawable(new ColorDrawable(0));
		bt_close = (Button) dialogView.findViewById(R.id.bt_close);
		bt_close.setOnClickListener(this);
		bt_send_coupan = (Button) dialogView.findViewById(R.id.bt_send_coupan);
		bt_send_coupan.setOnClickListener(this);
		return dialogView;

	}

	private myOnClickListener myOnClickListener;

	public myOnClickListener getMyOnClickListener() {
		return myOnClickListener;
	}

	public void setMyOnClickListener(myOnClickListener onClickListener) {
		this.myOnClickListener = onClickListener;

	}

	/**
	 * Callback fired only for the send-coupon button, receiving that button's view.
	 */
	public interface myOnClickListener {
		void onClickSendCoupon(View v);
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the callback runs, whichever button was pressed; with no
		// registered listener the send button only closes the dialog.
		dismiss();
		if (v.getId() == R.id.bt_send_coupan) {
			if (myOnClickListener != null) {
				myOnClickListener.onClickSendCoupon(v);
			}

		}

	}

}
