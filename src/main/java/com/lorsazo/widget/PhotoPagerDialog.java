/*
 * Shows a full-screen dialog that pages through comment images, with a row of dot indicators. Call
 * setCommentImageList, and optionally setSelectedPhotoPagerindex, before the dialog's view is
 * created, because onCreateView sizes both the page list and the dot array from itemSize. Each
 * page view dismisses the dialog when clicked, and onPageSelected keeps the highlighted dot in
 * step with the current page.
 */
package com.lorsazo.widget;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valletro.R;
import com.lorsazo.bean.ArticleCommentImage;

import java.util.ArrayList;

/**
 * @Description:评论里Photo查看的DialogFragment
 */

public class PhotoPagerDialog extends DialogFragment implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	private ViewPager photo_viewPager;
	private LinearLayout photo_indicatorLayout;
	private ArrayList<View> imageViewPagerList;
	private ImageView[] imageViewPagerCricleList;
	private PhotoViewPagerAdpter photoViewPagerAdpter;
	private LayoutInflater layoutInflater;
	private int selectedPhotoPagerindex = 0;// 选中第几张图片
	private ImageView cricleImg;
	/**
	 * Page and dot count, set only by setCommentImageList; if that is never called it stays 0 and
	 * the pager and indicator stay empty.
	 */
	private int itemSize = 0;
	private ArrayList<ArticleCommentImage> commentImageList;// 评论里的图片数据
	private View v;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getDialog().getWindow();
		View dialogView = inflater.inflate(R.layout.photo_pager_dialog,
				(ViewGroup) window.findViewById(android.R.id.content), false);
		// A color value of 0 makes the window background fully transparent, so only the inflated
		// layout shows.
		window.setBackgroundDrawable(new ColorDrawable(0));
		/*******************设置Dialog的大小********************/
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		photo_indicatorLayout = (LinearLayout) dialogView
				.findViewById(R.id.photo_indicatorLayout);
		photo_viewPager = (ViewPager) dialogView
				.findViewById(R.id.photo_viewPager);

		imageViewPagerList = new ArrayList<View>();
		// Sized from itemSize when the view is created; onPageSelected indexes this array up to
		// itemSize, so itemSize must not grow after the view exists.
		imageViewPagerCricleList = new ImageView[itemSize];

		if (layoutInflater == null) {
			layoutInflater = LayoutInflater.from(getActivity());
		}
		for (int i = 0; i < itemSize; i++) {
			v = layoutInflater.inflate(R.layout.photo_viewpager_item, null);
			v.setOnClickListener(this);
			imageViewPagerList.add(v);

		}
		photoViewPagerAdpter = new PhotoViewPagerAdpter(imageViewPagerList,
				commentImageList, getActivity());
		photo_viewPager.setAdapter(photoViewPagerAdpter);
		photo_viewPager.setOnPageChangeListener(this);
		// ViewPager添加之后生成对应左右小圆圈
		for (int i = 0; i < itemSize; i++) {
			cricleImg = new ImageView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			cricleImg.setLayoutParams(params);
			imageViewPagerCricleList[i] = cricleImg;
			// The dot at selectedPhotoPagerindex starts highlighted, matching setCurrentItem
			// below; for example, index 2 with three images gives dots normal, normal, selected.
			if (i == selectedPhotoPagerindex) {
				imageViewPagerCricleList[i]
						.setBackgroundResource(R.drawable.radio_sel);
			} else {
				imageViewPagerCricleList[i]
						.setBackgroundResource(R.drawable.radio);
			}
			photo_indicatorLayout.addView(imageViewPagerCricleList[i]);
		}
		photo_viewPager.setCurrentItem(selectedPhotoPagerindex);
		return dialogView;

	}

	public ArrayList<ArticleCommentImage> getCommentImageList() {
		return commentImageList;
	}

	public void setCommentImageList(
			ArrayList<ArticleCommentImage> commentImageList) {
		this.commentImageList = commentImageList;

		// Calling size() on a null list throws a NullPointerException, so a list is required here.
		this.itemSize = commentImageList.size();
	}

	public int getSelectedPhotoPagerindex() {
		return selectedPhotoPagerindex;
	}

	public void setSelectedPhotoPagerindex(int selectedPhotoPagerindex) {
		this.selectedPhotoPagerindex = selectedPhotoPagerindex;
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int index) {
		// Every dot is first reset to the normal drawable, then only the one at the selected index
		// is switched to the selected drawable.
		for (int m = 0; m < itemSize; m++) {
			imageViewPagerCricleList[m]
					.setBackgroundResource(R.drawable.radio);
			if (m == index)
				imageViewPagerCricleList[index]
						.setBackgroundResource(R.drawable.radio_sel);

		}
	}

}
