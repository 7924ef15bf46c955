/*
 * Binds each Method in the caller's list to a numbered row that shows its name and its voice
 * length followed by the R.string.s text. getView reuses recycled rows through a ViewHolder stored
 * in the view's tag. The adapter does not handle clicks.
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

public class ClassMethodListViewAdapter2 extends BaseAdapter {
	Context context;
	ArrayList<Method> items;

	public ClassMethodListViewAdapter2(Context context, ArrayList<Method> items) {
		this.context = context;
		this.items = items;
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
		// A new row is inflated only when no recycled view is passed in, and its holder is saved
		// as the tag for later reuse.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.class_details2_listview_method_item, parent,
					false);
			holder.method_listView_line_num = (TextView) convertView
					.findViewById(R.id.method_listView_line_num);
			holder.method_name = (TextView) convertView
					.findViewById(R.id.method_name);
			holder.method_audio_length = (TextView) convertView
					.findViewById(R.id.method_audio_length);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Numbering is 1-based: position 0 shows "1." and position 4 shows "5.".
		holder.method_listView_line_num.setText((position + 1) + ".");
		holder.method_name.setText(items.get(position).getMethodName());
		// The length is concatenated unformatted, so a length of 30 shows as 30 directly followed
		// by the R.string.s text.
		holder.method_audio_length.setText(items.get(position)
				.getVoiceLength() + context.getString(R.string.s));
		return convertView;
	}

	public class ViewHolder {
		public TextView method_listView_line_num, method_name,
				method_audio_length;
	}
}
