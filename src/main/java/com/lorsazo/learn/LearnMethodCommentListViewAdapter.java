/*
 * Binds method comments to rows showing the commenter's photo, name, rating, time, text and
 * images. It uses the ViewHolder pattern: when a row is first created getView inflates the layout
 * and stores its views in the tag, and later calls reuse them. Images load through the Universal
 * Image Loader singleton with one shared options object from Tool.initoptions.
 */
package com.lorsazo.learn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valletro.R;
import com.lorsazo.bean.MethodComment;
import com.lorsazo.bean.MethodCommentImage;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 方法的全部评论
 */
public class LearnMethodCommentListViewAdapter extends BaseAdapter {
	Context context;
	/**
	 * Held by reference, not copied; the owner must call notifyDataSetChanged after changing it.
	 */
	ArrayList<MethodComment> items;
	/**
	 * Built once per adapter and reused for every image load.
	 */
	DisplayImageOptions options = Tool.initoptions();

	public LearnMethodCommentListViewAdapter(Context context, ArrayList<MethodComment> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_comment_item, parent, false);
			holder.user_photo = (CircleImageView) convertView.findViewById(R.id.user_photo);
			holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
			holder.comment_ratingbar = (RatingBar) convertView.findViewById(R.id.comment_ratingbar);
			holder.comment_content_time = (TextView) convertView.findViewById(R.id.comment_content_time);
			holder.comment_content = (TextView) convertView.findViewById(R.id.comment_content);
			holder.comment_imglin = (LinearLayout) convertView.findViewById(R.id.comment_imglin);
			// The tag keeps the found views so a reused row skips findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MethodComment comment = items.get(position);
		ImageLoader.getInstance().displayImage(comment.getUserImageUrl(), holder.user_photo, options);
		holder.user_name.setText(comment.getCommentUserName());
		// Progress is twice the score, e.g. a score of 4 sets progress 8; a null score gives 0
		// instead of failing on unboxing.
		holder.comment_ratingbar.setProgress(comment.getScore() == null ? 0 : comment.getScore() * 2);
		holder.comment_content_time.setText(comment.getCommentTime());
		holder.comment_content.setText(comment.getCommentDetail());
		// getCommentImageList must return an ArrayList, or this cast throws ClassCastException.
		Tool.addCommentImg(context, holder.comment_imglin,
				(ArrayList<MethodCommentImage>) comment.getCommentImageList(), options);
		return convertView;
	}

	public class ViewHolder {
		public CircleImageView user_photo;
		public TextView user_name, comment_content_time, comment_content;
		public RatingBar comment_ratingbar;
		public LinearLayout comment_imglin;
	}
}
