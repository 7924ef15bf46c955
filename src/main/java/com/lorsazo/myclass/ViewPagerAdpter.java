/*
 * Pages a caller-built list of views in a ViewPager, loading each advert's image into its page's
 * class_up_img when the page is added. mViewList and alist are matched by position, so alist needs
 * at least as many entries as mViewList.
 */
package com.lorsazo.myclass;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valletro.R;
import com.lorsazo.bean.Advert;
import com.lorsazo.tools.Tool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 书架顶部的广告轮播
 */
public class ViewPagerAdpter extends PagerAdapter {

	private ArrayList<View> mViewList;
	private ArrayList<Advert> alist;
	Context context;
	DisplayImageOptions options = Tool.initoptions();

	public ViewPagerAdpter(ArrayList<View> mViewList, ArrayList<Advert> alist,
			Context context) {
		this.mViewList = mViewList;
		this.alist = alist;
		this.context = context;
	}

	@Override
	public int getCount() {
		return mViewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are the views themselves, as returned by instantiateItem, so an identity check is
		// enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(mViewList.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView(mViewList.get(position));
		// The image reloads each time the pager instantiates the page, not only on first display.
		ImageView class_up_img = (ImageView) mViewList.get(position)
				.findViewById(R.id.class_up_img);
		ImageLoader.getInstance().displayImage(alist.get(position).getImageUrl(),
				class_up_img, options);
		return mViewList.get(position);
	}
}
