/*
 * Vertical picker that draws each item's customer name in rows of mItemHeight, centred on the
 * selected row and shifted by the current drag. onTouchEvent adds drag distance to mMoveLen and
 * moves mCurrentSelected one row for each half row passed, so the text follows the finger. On
 * release the offset is dropped and the listener gets the selected item. setData resets the
 * selection to 0.
 */
package com.lorsazo.personal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorsazo.bean.RecommendPersonalBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器：上下滑动选择推荐人，选中的一项居中放大，松手时回调onSelect
 */
public class PickerScrollView extends View {
	private List<RecommendPersonalBean> mDataList = new ArrayList<RecommendPersonalBean>();
	private int mCurrentSelected;// 选中项的序号
	private float mItemHeight;
	private float mMoveLen = 0;// 手指拖动的距离
	private float mLastDownY;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private onSelectListener mSelectListener;

	public PickerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Row height is 40dp in pixels, e.g. 80px at density 2.
		mItemHeight = 40 * context.getResources().getDisplayMetrics().density;
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	public void setData(List<RecommendPersonalBean> datas) {
		// Keeps the caller's list by reference.
		mDataList = datas;
		mCurrentSelected = 0;
		invalidate();
	}

	/**
	 * Not range-checked: an index at or past the list size leaves no row enlarged and skips
	 * onSelect on release.
	 */
	public void setSelected(int selected) {
		mCurrentSelected = selected;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// wrap_content shows five rows
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (mItemHeight * 5), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < mDataList.size(); i++) {
			// Row i sits (i - selected) rows from the vertical centre, plus the drag: with 80px
			// rows, selection 2 and a 30px drag, row 3 is drawn 110px below centre.
			float y = getHeight() / 2f + (i - mCurrentSelected) * mItemHeight + mMoveLen;
			mPaint.setTextSize((i == mCurrentSelected ? 20 : 15) * density);
			mPaint.setColor(i == mCurrentSelected ? 0xff333333 : 0xffaaaaaa);
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			// Shifting by half of the font's top plus bottom centres the text vertically on y.
			canvas.drawText(mDataList.get(i).getCustomerName() + "", getWidth() / 2f,
					y - (fm.bottom + fm.top) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastDownY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive while dragging down.
			mMoveLen += event.getY() - mLastDownY;
			mLastDownY = event.getY();
			// 拖过半行就换到相邻的一项
			while (mMoveLen > mItemHeight / 2 && mCurrentSelected > 0) {
				// E.g. a 50px drag down with 80px rows passes 40, so selection drops by one and
				// mMoveLen becomes -30, leaving the text where it was.
				mCurrentSelected--;
				mMoveLen -= mItemHeight;
			}
			// At either end the loops stop, so mMoveLen keeps growing and the list drags past its
			// ends until release.
			while (mMoveLen < -mItemHeight / 2 && mCurrentSelected < mDataList.size() - 1) {
				mCurrentSelected++;
				mMoveLen += mItemHeight;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Dropping the offset snaps the selected row to the centre without animation.
			mMoveLen = 0;
			invalidate();
			// The bound check skips the callback when the data is empty and mCurrentSelected is 0.
			if (mSelectListener != null && mCurrentSelected < mDataList.size()) {
				mSelectListener.onSelect(mDataList.get(mCurrentSelected));
			}
			break;
		}
		// Consuming every event, DOWN included, keeps MOVE and UP coming to this view.
		return true;
	}

	public interface onSelectListener {
		void onSelect(RecommendPersonalBean bean);
	}
}
