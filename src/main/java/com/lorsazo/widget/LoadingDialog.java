package com.lorsazo.widget;

import android.app.Dialog;
import android.content.Context;

import com.valletro.R;

/**
 * 加载中的Dialog：只显示一个转圈的进度条
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.loading);
		setCanceledOnTouchOutside(false);
	}
}
