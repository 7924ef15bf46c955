package com.lorsazo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的布局。子View中实现了Pullable的那个（如PullableListView）随手指移动，
 * 拉过一定距离松手后回调OnRefreshListener；调用者处理完后用refreshFinish/loadmoreFinish通知结果。
 */
public class PullToRefreshLayout extends RelativeLayout {
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;
	private static final int INIT = 0, REFRESHING = 1, LOADING = 2;
	private int state = INIT;
	private OnRefreshListener mListener;
	private View pullableView;
	private TextView stateTv;
	private float downY;
	private float pullDistance;// 触发刷新/加载的距离

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		pullDistance = 60 * context.getResources().getDisplayMetrics().density;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof Pullable) {
				pullableView = getChildAt(i);
			}
		}
		// 提示文字放在最底层，内容被拉开时露出来
		stateTv = new TextView(getContext());
		stateTv.setGravity(Gravity.CENTER);
		stateTv.setTextColor(0xff999999);
		addView(stateTv, 0, new LayoutParams(LayoutParams.MATCH_PARENT, (int) pullDistance));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		}
		if (pullableView == null || state != INIT) {
			return super.dispatchTouchEvent(ev);
		}
		Pullable pullable = (Pullable) pullableView;
		float dy = ev.getY() - downY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if ((dy > 0 && pullable.canPullDown()) || (dy < 0 && pullable.canPullUp())) {
				showState(dy > 0, dy / 2 >= pullDistance ? "释放立即刷新" : "下拉刷新",
						-dy / 2 >= pullDistance ? "释放立即加载" : "上拉加载更多");
				pullableView.setTranslationY(dy / 2);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float moved = pullableView.getTranslationY();
			if (mListener != null && Math.abs(moved) >= pullDistance) {
				state = moved > 0 ? REFRESHING : LOADING;
				showState(moved > 0, "正在刷新...", "正在加载...");
				pullableView.setTranslationY(moved > 0 ? pullDistance : -pullDistance);
				if (state == REFRESHING) {
					mListener.onRefresh(this);
				} else {
					mListener.onLoadMore(this);
				}
			} else {
				pullableView.setTranslationY(0);
				stateTv.setText("");
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void showState(boolean top, String refreshText, String loadText) {
		((LayoutParams) stateTv.getLayoutParams()).addRule(ALIGN_PARENT_BOTTOM, top ? 0 : TRUE);
		stateTv.setText(top ? refreshText : loadText);
		stateTv.requestLayout();
	}

	/**
	 * 完成刷新操作，显示刷新结果。没有在刷新时什么也不做。
	 *
	 * @param refreshResult SUCCEED或FAIL
	 */
	public void refreshFinish(int refreshResult) {
		finish(REFRESHING, refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
	}

	/**
	 * 完成加载操作，显示加载结果。没有在加载时什么也不做。
	 *
	 * @param refreshResult SUCCEED或FAIL
	 */
	public void loadmoreFinish(int refreshResult) {
		finish(LOADING, refreshResult == SUCCEED ? "加载成功" : "加载失败");
	}

	private void finish(int which, String text) {
		if (state != which) {
			return;
		}
		stateTv.setText(text);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				pullableView.setTranslationY(0);
				stateTv.setText("");
				state = INIT;
			}
		}, 500);
	}

	public interface OnRefreshListener {
		/**
		 * 下拉刷新
		 */
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		/**
		 * 上拉加载
		 */
		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
