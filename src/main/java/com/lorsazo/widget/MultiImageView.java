package com.lorsazo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

/**
 * 显示多张图片的九宫格，每行三张；点击某张回调它的序号
 */
public class MultiImageView extends LinearLayout {
	private OnItemClickListener mOnItemClickListener;

	public MultiImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setList(ArrayList<String> lists) {
		removeAllViews();
		int size = (int) (90 * getResources().getDisplayMetrics().density);
		int gap = (int) (4 * getResources().getDisplayMetrics().density);
		LinearLayout row = null;
		for (int i = 0; i < lists.size(); i++) {
			if (i % 3 == 0) {
				row = new LinearLayout(getContext());
				addView(row);
			}
			ImageView imageView = new ImageView(getContext());
			LayoutParams params = new LayoutParams(size, size);
			params.setMargins(0, 0, gap, gap);
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			final int position = i;
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(v, position);
					}
				}
			});
			Glide.with(getContext()).load(lists.get(i)).diskCacheStrategy(DiskCacheStrategy.RESULT).into(imageView);
			row.addView(imageView);
		}
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
}
