/*
 * Reserves a band of mDividerHeight pixels under every row through getItemOffsets, then fills that
 * band in onDraw with the paint's color across the parent's padded width; both methods must use
 * the same height or the line overlaps the rows.
 */
package com.lorsazo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView的分割线：每一行下面画一条指定高度和颜色的横线。
 * 调用处的orientation都是0（LinearLayoutManager.HORIZONTAL），即横线。
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
	private int mDividerHeight;
	private Paint mPaint;

	public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
		mDividerHeight = dividerHeight;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(dividerColor);
		mPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Only the bottom inset is set, so no line appears above the first row.
		outRect.set(0, 0, 0, mDividerHeight);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			// The bottom margin is included so the band starts where the reserved offset begins.
			int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
			c.drawRect(left, top, right, top + mDividerHeight, mPaint);
		}
	}
}
