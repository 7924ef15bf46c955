/*
 * Binds a list of BabyExecuteVo items to grid cells, showing each item's name and loading its
 * cover image through ImageLoader with the options from Tool.initoptions(). Cells are recycled
 * through a ViewHolder. Tapping a cell's audio frame calls setMusicIsPlaying on the context, so
 * that context must be a LearnMethodAperationActivity.
 */
package com.lorsazo.learn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletro.R;
import com.lorsazo.bean.BabyExecuteVo;
import com.lorsazo.tools.Tool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class LearnGirdViewAdapter extends BaseAdapter{
	
	private ArrayList<BabyExecuteVo> values;
	DisplayImageOptions options;
	private Context context;
    private FrameLayout Copy_audio_itme=null;
	
	public LearnGirdViewAdapter(ArrayList<BabyExecuteVo> values,
			Context context) {
		super();
		this.values = values;
		this.context = context;
		options = Tool.initoptions();
	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the BabyExecuteVo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new cell is inflated only when there is no view to recycle; a recycled cell reuses the
		// holder stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.learn_girdview_item, null);
			holder = new ViewHolder();
			holder.audio_itme=(FrameLayout) convertView.findViewById(R.id.audio_itme);
			holder.gr_book_img = (ImageView) convertView
					.findViewById(R.id.gr_book_img);
			holder.gr_title = (TextView) convertView
					.findViewById(R.id.gr_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The position is stored again on every bind, so a recycled cell reports its current row;
		// the listener reads it back from the tag rather than capturing it.
		holder.audio_itme.setTag(position);
		holder.audio_itme.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int n=Integer.parseInt(v.getTag().toString());
					((LearnMethodAperationActivity) context).setMusicIsPlaying(n, v);
			}
		});
		holder.gr_title.setText(values.get(position).getExecuteName());
		ImageLoader.getInstance().displayImage(
				values.get(position).getCoverPath(), holder.gr_book_img,
				options);
		return convertView;
	}
	
	static class ViewHolder {
		private FrameLayout audio_itme;
		private ImageView gr_book_img;
		private TextView gr_title;
		}
}
