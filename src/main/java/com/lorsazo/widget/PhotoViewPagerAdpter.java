package com.lorsazo.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.valletro.R;
import com.lorsazo.bean.ArticleCommentImage;

import java.util.ArrayList;

/**
 * PhotoPagerDialog的PagerAdapter：每页(photo_viewpager_item)加载一张评论图片，加载完隐藏进度条
 */
public class PhotoViewPagerAdpter extends PagerAdapter {
	private ArrayList<View> mViewList;
	private ArrayList<ArticleCommentImage> alist;
	private Context context;

	public PhotoViewPagerAdpter(ArrayList<View> mViewList,
			ArrayList<ArticleCommentImage> alist, Context context) {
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
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(mViewList.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViewList.get(position);
		container.addView(view);
		ImageView imageView = (ImageView) view.findViewById(R.id.photo_img);
		final ProgressBar pb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);
		Glide.with(context).load(alist.get(position).getImageUrl())
				.diskCacheStrategy(DiskCacheStrategy.RESULT)
				.listener(new RequestListener<String, GlideDrawable>() {
					@Override
					public boolean onException(Exception e, String model,
							Target<GlideDrawable> target, boolean isFirstResource) {
						pb_loading.setVisibility(View.GONE);
						return false;
					}

					@Override
					public boolean onResourceReady(GlideDrawable resource, String model,
							Target<GlideDrawable> target, boolean isFromMemoryCache,
							boolean isFirstResource) {
						pb_loading.setVisibility(View.GONE);
						return false;
					}
				}).into(imageView);
		return view;
	}
}
