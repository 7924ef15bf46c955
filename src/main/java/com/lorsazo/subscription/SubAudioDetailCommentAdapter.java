/*
 * Turns a list of ReferenceArticleComment into list rows showing avatar, name, time and text.
 * getView reuses a row when ListView offers one and finds its views through a ViewHolder stored in
 * the row's tag, then rebinds it to the item at that position. The adapter keeps the caller's list
 * object, and getItmes exposes it so other code can change it and call notifyDataSetChanged.
 */
package com.lorsazo.subscription;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valletro.R;
import com.lorsazo.bean.ReferenceArticleComment;

import java.util.ArrayList;

public class SubAudioDetailCommentAdapter extends BaseAdapter{
	/**
	 * The same list object the caller passed in; adding to it through getItmes changes what
	 * getCount and the rows show.
	 */
	private ArrayList<ReferenceArticleComment> itmes;
	private Context mContext;
	
	public SubAudioDetailCommentAdapter(Context context, ArrayList<ReferenceArticleComment> itmes) {
		mContext = context;
		this.itmes = itmes;
	}
	
	@Override
	public int getCount() {
		return itmes.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when none is offered for reuse; attachToRoot is false because
		// the ListView adds the row itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext)
					.inflate(R.layout.item_subscription_audio_comment, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			// A reused row already holds the ViewHolder set on it above, so findViewById is not
			// repeated.
			holder = (ViewHolder) convertView.getTag();
		}
		// Always rebinds, because a reused row still shows the data of the item it held before.
		holder.refreshData(position);
		return convertView;
	}
	
	/**
	 * An inner (non-static) class, so refreshData reads the enclosing adapter's itmes and
	 * mContext.
	 */
	public class ViewHolder {
		public ImageView iv_sub_audio_comment_user_image;
		public TextView tv_sub_audio_comment_user_name,tv_sub_audio_comment_date_time,tv_sub_audio_comment_text;
		
		public ViewHolder(View v) {
			iv_sub_audio_comment_user_image=(ImageView)v.findViewById(R.id.iv_sub_audio_comment_user_image);
			tv_sub_audio_comment_user_name=(TextView)v.findViewById(R.id.tv_sub_audio_comment_user_name);
			tv_sub_audio_comment_date_time=(TextView)v.findViewById(R.id.tv_sub_audio_comment_date_time);
			tv_sub_audio_comment_text=(TextView)v.findViewById(R.id.tv_sub_audio_comment_text);
		}
		
		public void refreshData(int position) {
			//初始化评论Item
			
			Glide.with(mContext).load(itmes.get(position).getImageUrl()).crossFade()
					.diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_sub_audio_comment_user_image);
			tv_sub_audio_comment_user_name.setText(itmes.get(position).getName());
			tv_sub_audio_comment_date_time.setText(itmes.get(position).getCreateTime());
			tv_sub_audio_comment_text.setText(itmes.get(position).getContent());
		}
	}

	/**
	 * Returns the live list itself, which AddSubAudioCommentActivity uses to insert a new comment
	 * at index 0.
	 */
	public ArrayList<ReferenceArticleComment> getItmes() {
		return itmes;
	}
}
