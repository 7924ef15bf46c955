package com.lorsazo.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * 学习首页的ViewPager：记住每一页的View
 */
public class MyLearnHomeViewPager extends ViewPager {
	private HashMap<Integer, View> mObjs = new HashMap<Integer, View>();

	public MyLearnHomeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setObjectForPosition(View view, int position) {
		mObjs.put(position, view);
	}
}
