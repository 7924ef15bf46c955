/*
 * Shows a small like/comment popup beside an anchor view and reports which option was tapped
 * through OnPopWClickListener. The content view and PopupWindow are each built once and reused;
 * each showPopupWindow call refreshes the like label from isLiked and attaches the click handlers
 * again.
 */
package com.lorsazo.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valletro.R;
import com.lorsazo.tools.Tool;

import java.lang.reflect.Method;

public class MyPopupWindow implements View.OnClickListener {
	private PopupWindow popupWindow;
	private View contentView;
	/**
	 * -1 leaves the like label as it is, 1 shows the cancel text and any other value shows the
	 * like text.
	 */
	private int isLiked = -1;// 是否已经点赞
	private Context mContext;
	private LinearLayout ll_like, ll_comment;
	private TextView tv_like;
	public static final int LIKE = 0;
	public static final int COMMENT = 1;
	private OnPopWClickListener onPopWClickListener;

	public MyPopupWindow(Context mContext) {
		this.mContext = mContext;
	}

	public int getIsLiked() {
		return isLiked;
	}

	public void setIsLiked(int isLiked) {
		this.isLiked = isLiked;
	}

	public void dismissPop() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	public void showPopupWindow(View view) {
		if (contentView == null) {
			contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_window, null);
		}
		ll_like = (LinearLayout) contentView.findViewById(R.id.ll_like);
		ll_like.setOnClickListener(this);
		tv_like = (TextView) contentView.findViewById(R.id.tv_like);
		if (isLiked != -1) {
			tv_like.setText(isLiked == 1 ? "取消" : "赞");
		}
		ll_comment = (LinearLayout) contentView.findViewById(R.id.ll_comment);
		ll_comment.setOnClickListener(this);

		if (popupWindow == null) {
			popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});
		// A fully transparent background drawable is still needed for PopupWindow to handle
		// touches outside it and dismiss.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		// setTouchModal is not public, so it is reached through reflection; any failure is printed
		// and the popup keeps its default touch behaviour.
		setPopupWindowTouchModal(popupWindow, false);

		// Offsets are taken from the anchor's bottom-left corner. Example: if Tool.dip2px gives
		// 480 for 160 and 99 for 33 and the anchor is 150 px tall, x is -481 and y is -(99 - (150
		// - 99) / 2) = -(99 - 25) = -74.
		popupWindow.showAsDropDown(view, -Tool.dip2px(mContext, 160) - 1, -(Tool.dip2px(mContext, 33) - (view
				.getHeight() - Tool.dip2px(mContext, 33)) / 2));
	}

	private void setPopupWindowTouchModal(PopupWindow popupWindow, boolean touchModal) {
		if (null == popupWindow) {
			return;
		}
		Method method;
		try {
			method = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
			method.setAccessible(true);
			method.invoke(popupWindow, touchModal);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (onPopWClickListener != null) {
			// Any clicked view other than ll_like is reported as COMMENT.
			onPopWClickListener.onPopWClick(v.getId() == R.id.ll_like ? LIKE : COMMENT);
		}
	}

	public OnPopWClickListener getOnPopWClickListener() {
		return onPopWClickListener;
	}

	public void setOnPopWClickListener(OnPopWClickListener onPopWClickListener) {
		this.onPopWClickListener = onPopWClickListener;
	}

	public boolean myPopIsShowing() {
		// False before the first show, when no PopupWindow exists yet.
		return popupWindow == null ? false : popupWindow.isShowing();
	}

	public interface OnPopWClickListener {
		public void onPopWClick(int clickType);// 点击类型：点赞、评论
	}
}
