/*
 * Binds practice steps to numbered rows showing each step's name and introduction, reusing rows
 * through a ViewHolder stored in the view's tag.
 */
package com.lorsazo.learn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valletro.R;
import com.lorsazo.bean.BabyExecuteVo;

import java.util.ArrayList;

/**
 * 方法的练习步骤
 */
public class LearnMethodStepListViewAdapter extends BaseAdapter {
	Context context;
	/**
	 * Held by reference; the owner must call notifyDataSetChanged after changing it.
	 */
	ArrayList<BabyExecuteVo> items;

	public LearnMethodStepListViewAdapter(Context context, ArrayList<BabyExecuteVo> items) {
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
					R.layout.class_details_listview_method_item, parent, false);
			holder.method_listView_line_num = (TextView) convertView
					.findViewById(R.id.method_listView_line_num);
			holder.method_name = (TextView) convertView.findViewById(R.id.method_name);
			holder.method_jj = (TextView) convertView.findViewById(R.id.method_jj);
			// Stores the holder so reused rows skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The number comes from the position, not the data: position 0 shows "1.", so reordering
		// items renumbers them.
		holder.method_listView_line_num.setText((position + 1) + ".");
		holder.method_name.setText(items.get(position).getExecuteName());
		holder.method_jj.setText(items.get(position).getIntroduction());
		return convertView;
	}

	public class ViewHolder {
		public TextView method_listView_line_num, method_name, method_jj;
	}
}
