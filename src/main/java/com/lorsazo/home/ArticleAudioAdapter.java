/*
 * Supplies the rows of an audio-article comment list, inflating one row layout and caching its
 * looked-up views in a holder kept as the row's tag. The adapter itself is the click listener for
 * two areas of every row. One area opens the comment detail screen through a reused Intent, and
 * the other shows a fresh like/dislike dialog fragment. Row content is not bound from the comment
 * list; rows only differ by recycling.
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

public class ArticleAudioAdapter extends BaseAdapter implements View.OnClickListener{

	private Context context;
	private DisplayImageOptions options;
	private ArrayList<ArticleComment> itmes;
	private Intent intent;
	private PhotoPagerDialog photoPagerDialog;
	 RotateAnimation operatingAnim = null;
	 LinearInterpolator lin = null;
	boolean isPlaying = false;
	public ArticleAudioAdapter(Context context,
			ArrayList<ArticleComment> itmes) {
		super();
		this.context = context;
		options = Tool.initoptions();
		this.itmes = itmes;
		intent = new Intent();
	}

	@Override
	public int getCount() {
		// The count is fixed at 20 and does not depend on the size of the list given to the
		// constructor.
		return 20;
	}

	@Override
	public Object getItem(int position) {
		// No item objects are exposed; every position yields null.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflation and findViewById run only for a new row; a recycled row gets its holder back
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_audio_article_comment_item, null);
			holder.audio_article_comment_dj = (LinearLayout) convertView
					.findViewById(R.id.audio_article_comment_dj);
			holder.audio_article_comment_num_to_detail = (LinearLayout) convertView
					.findViewById(R.id.audio_article_comment_num_to_detail);
			// The else branch depends on this tag to recover the holder from a recycled view.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Listeners are set on every bind, not only on inflation. Because all rows share this one
		// listener, onClick can tell areas apart by view id but not by row position.
		holder.audio_article_comment_dj.setOnClickListener(this);
		holder.audio_article_comment_num_to_detail.setOnClickListener(this);

		return convertView;
	}

	/**
	 * Only the two clickable areas are filled in getView; the image fields stay null.
	 */
	public class ViewHolder {

		public LinearLayout audio_article_comment_num_to_detail,audio_article_comment_dj;

		public LinearLayout audio_article_comment_imgs;
		public ImageView audio_article_comment_img1, audio_article_comment_img2,
				audio_article_comment_img3, audio_article_comment_img4;
	}

	private ClickYesOrNoDialog clickYesOrNoDialog;
	@Override 
	public void onClick(View v) {
		switch (v.getId()) {
	
		//跳转到评论详情
		case R.id.audio_article_comment_num_to_detail:
			// The same Intent object serves every click; only its target class is set.
			intent.setClass(context, CommentDetialActivity.class);
			context.startActivity(intent);
			break;
		
		case R.id.audio_article_comment_dj:
			
			// Each click builds a new dialog and replaces the field reference. The cast requires
			// the adapter's context to be an Activity.
			clickYesOrNoDialog = new ClickYesOrNoDialog();
			clickYesOrNoDialog.show(((Activity)context).getFragmentManager(), "clickYesOrNoDialog");
			
			break;
		
		default:
			break;
		}

	}
}
