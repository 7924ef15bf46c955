/*
 * Lists methods as numbered rows with name and voice length, as the other method adapters do. It
 * also highlights one row, the one at index, by selecting its number and name views. index is set
 * only in the constructor, so moving the highlight means building a new adapter. Rows are recycled
 * through a ViewHolder kept in the view tag.
 */
package com.lorsazo.myclass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valletro.R;
import com.lorsazo.bean.Method;

import java.util.ArrayList;

public class ClassMethodsAudioPlayerActivityListViewAdapter extends
		BaseAdapter {
	Context context;
	ArrayList<Method> items;
	/**
	 * Position of the highlighted row; any value outside 0 to getCount() - 1, such as -1,
	 * highlights no row.
	 */
	int index;

	public ClassMethodsAudioPlayerActivityListViewAdapter(Context context,
			ArrayList<Method> items, int index) {
		this.context = context;
		this.items = items;
		this.index = index;
	}

	@Override
	public int getCount() {
		return items.size();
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
		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.class_methods_audio_listview_method_item, parent,
					false);
			holder.method_audio_listView_line_num = (TextView) convertView
					.findViewById(R.id.method_audio_listView_line_num);
			holder.method_auido_name = (TextView) convertView
					.findViewById(R.id.method_audio_name);
			holder.method_audio_length = (TextView) convertView
					.findViewById(R.id.method_audio_length);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Position 2 shows "3.", so the displayed number is always one more than the position
		// compared with index.
		holder.method_audio_listView_line_num.setText((position + 1) + ".");
		holder.method_auido_name.setText(items.get(position).getMethodName());
		holder.method_audio_length.setText(items.get(position)
				.getVoiceLength() + context.getString(R.string.s));
		// Both branches set selected explicitly, so a recycled view cannot keep the highlight of
		// the row it showed before. The length view is never selected.
		if (position == index) {
			holder.method_audio_listView_line_num.setSelected(true);
			holder.method_auido_name.setSelected(true);
		} else {
			holder.method_audio_listView_line_num.setSelected(false);
			holder.method_auido_name.setSelected(false);
		}
		return convertView;
	}

	public class ViewHolder {
		public TextView method_audio_listView_line_num, method_auido_name,
				method_audio_length;
	}

}
