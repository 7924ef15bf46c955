/*
 * Fills one list row for each PlanStageInfo audio entry, showing its name, length with the s
 * string after it, and article text. A row is inflated only when no recycled view is offered;
 * recycled rows reuse the holder stored in their tag. setAudioItems replaces the list reference
 * that getCount and getView read.
 */
package com.lorsazo.feedplan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valletro.R;
import com.lorsazo.bean.PlanStageInfo;

import java.util.ArrayList;

public class PlanDetailListViewAudioAdapter extends BaseAdapter {
	private ArrayList<PlanStageInfo> audioItems;// 入口数据

	public PlanDetailListViewAudioAdapter(ArrayList<PlanStageInfo> audioItems) {
		super();
		this.audioItems = audioItems;
	}

	public ArrayList<PlanStageInfo> getAudioItems() {
		return audioItems;
	}

	public void setAudioItems(ArrayList<PlanStageInfo> audioItems) {
		this.audioItems = audioItems;
	}

	@Override
	public int getCount() {
		return audioItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the PlanStageInfo; callers index the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Lookups run once per inflated row; recycled rows read the holder from the tag, so every
		// shown value must be set again below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.plan_detail_listview_audio_item, parent, false);
			holder.plan_audio = (LinearLayout) convertView
					.findViewById(R.id.plan_audio);
			holder.plan_audio_img_anim = (ImageView) convertView
					.findViewById(R.id.plan_audio_img_anim);
			holder.plan_audio_title = (TextView) convertView
					.findViewById(R.id.plan_audio_title);
			holder.plan_audio_time = (TextView) convertView
					.findViewById(R.id.plan_audio_time);
			holder.plan_audio_jj = (TextView) convertView
					.findViewById(R.id.plan_audio_jj);
			holder.plan_audio_pb = (ProgressBar) convertView
					.findViewById(R.id.plan_audio_pb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.plan_audio_title.setText(audioItems.get(position).getName());
		holder.plan_audio_time.setText(audioItems.get(position).getLength()
				+ parent.getContext().getResources().getString(R.string.s)
						.toString());
		holder.plan_audio_jj.setText(audioItems.get(position).getArticle());
		// The bar is reset on every bind because a recycled row may still show another entry's
		// progress.
		holder.plan_audio_pb.setProgress(0);
		return convertView;
	}

	/**
	 * Holds child views found when the row is inflated, so each bind skips findViewById.
	 */
	class ViewHolder {
		LinearLayout plan_audio;
		ImageView plan_audio_img_anim;// 播放动画按钮
		TextView plan_audio_title;
		TextView plan_audio_advice;
		TextView plan_audio_time;
		TextView plan_audio_jj;
		ProgressBar plan_audio_pb;
	}
}
