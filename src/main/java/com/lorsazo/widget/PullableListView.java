/*
 * Tells the pull container whether the list rests exactly at its top or bottom edge; an empty list
 * allows both directions.
 */
package com.lorsazo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的ListView：在顶部时可下拉，在底部时可上拉
 */
public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		// Position 0 alone is not enough: the first row's top must not be scrolled above 0.
		return getCount() == 0
				|| (getFirstVisiblePosition() == 0 && getChildCount() > 0 && getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean canPullUp() {
		return getCount() == 0
				|| (getLastVisiblePosition() == getCount() - 1 && getChildCount() > 0
						&& getChildAt(getChildCount() - 1).getBottom() <= getMeasuredHeight());
	}
}
