package com.lorsazo.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletro.R;

/**
 * 从底部弹出的选择菜单：标题、若干选项和“取消”
 */
public class ActionSheetDialog {
	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private LinearLayout lLayout_content;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		LinearLayout view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		view.setBackgroundColor(0xffffffff);
		txt_title = newItem("", 0xff8f8f8f);
		txt_title.setVisibility(View.GONE);
		view.addView(txt_title);
		lLayout_content = new LinearLayout(context);
		lLayout_content.setOrientation(LinearLayout.VERTICAL);
		view.addView(lLayout_content);
		TextView txt_cancel = newItem("取消", 0xff037bff);
		txt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.addView(txt_cancel);

		dialog = new Dialog(context, R.style.MyDialogStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(context.getResources().getDisplayMetrics().widthPixels,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialogWindow.setWindowAnimations(R.style.ActionSheetDialogAnimation);
		return this;
	}

	private TextView newItem(String text, int textColor) {
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextColor(textColor);
		textView.setTextSize(18);
		textView.setGravity(Gravity.CENTER);
		textView.setMinHeight((int) (48 * context.getResources().getDisplayMetrics().density));
		return textView;
	}

	public ActionSheetDialog setTitle(String title) {
		txt_title.setText(title);
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * @param color 文字颜色，null为默认的蓝色
	 * @param listener 点击后回调选项的序号（从1开始），然后关闭
	 */
	public ActionSheetDialog addSheetItem(String strItem, Integer color,
			final OnSheetItemClickListener listener) {
		final int index = lLayout_content.getChildCount() + 1;
		TextView textView = newItem(strItem, color == null ? 0xff037bff : color);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(index);
				}
				dialog.dismiss();
			}
		});
		lLayout_content.addView(textView);
		return this;
	}

	public void show() {
		dialog.show();
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}
}
