/*
 * A list adapter for audio-article comments that shows a fixed 20 rows from a second row layout,
 * reusing row views through a holder stored as the tag. Each bind gives the row's like/dislike
 * area its own anonymous listener, which shows a new choice dialog on the Activity's fragment
 * manager. The adapter's own onClick opens the comment detail screen for the matching view id,
 * using one Intent created in the constructor.
 */
package com.lorsazo.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valletro.R;
import com.lorsazo.bean.ArticleComment;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.PhotoPagerDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class ArticleAudioAdapter2 extends BaseAdapter implements
		View.OnClickListener {

	private Context context;
	private DisplayImageOptions options;
	private ArrayList<ArticleComment> itmes;
	private Intent intent;
	private PhotoPagerDialog photoPagerDialog;
	RotateAnimation operatingAnim = null;
	LinearInterpolator lin = null;

	public ArticleAudioAdapter2(Context context,
			ArrayList<ArticleComment> itmes) {
		super();
		this.context = context;
		options = Tool.initoptions();
		this.itmes = itmes;
		intent = new Intent();
	}

	boolean isPlaying = false;

	@Override
	public int getCount() {
		// The count is fixed and ignores the size of the comment list passed in.
		return 20;
	}

	@Override
	public Object getItem(int position) {
		// No item objects are exposed; null is returned for every position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when nothing is recycled; otherwise the holder comes back
		// from the tag set below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_audio_article_comment_item2, null);
			holder.audio_article_comment_dj = (LinearLayout) convertView
					.findViewById(R.id.audio_article_comment_dj);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A new anonymous listener is built on every bind, replacing the one the recycled row had
		// before. It needs the context to be an Activity for the fragment manager cast.
		holder.audio_article_comment_dj
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						clickYesOrNoDialog = new ClickYesOrNoDialog();
						clickYesOrNoDialog
								.show(((Activity) context).getFragmentManager(),
										"clickYesOrNoDialog");

					}
				});

		return convertView;
	}

	/**
	 * Only the clickable area is looked up in getView here; the other holder fields stay null.
	 */
	public class ViewHolder {

		public LinearLayout audio_article_comment_num_to_detail,
				audio_article_comment_dj;

		public LinearLayout audio_article_comment_imgs;
		public ImageView audio_article_comment_img1,
				audio_article_comment_img2, audio_article_comment_img3,
				audio_article_comment_img4;
	}

	private ClickYesOrNoDialog clickYesOrNoDialog;

	@Override
	public void onClick(View v) {
		// The handler chooses its branch by view id alone, so it cannot tell which row was
		// clicked.
		switch (v.getId()) {

		// 跳转到评论详情
		case R.id.audio_article_comment_num_to_detail:
			intent.setClass(context, CommentDetialActivity.class);
			context.startActivity(intent);
			break;


		default:
			break;
		}

	}
}
