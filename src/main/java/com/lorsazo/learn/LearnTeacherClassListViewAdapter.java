/*
 * Binds lessons to clickable class rows showing an image, a title, a description and a student
 * count followed by a localized suffix. getView reuses child views through a ViewHolder kept as
 * the row's tag and rebinds every field for the current position. It also stores that position on
 * the row layout, so the click handler opens ClassDetailsActivity2 with the lesson id of the row
 * the user tapped.
 */
package com.lorsazo.learn;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletro.R;
import com.lorsazo.bean.Lesson;
import com.lorsazo.myclass.ClassDetailsActivity2;
import com.lorsazo.tools.Tool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class LearnTeacherClassListViewAdapter extends BaseAdapter {

	Context context;
	ArrayList<Lesson> items;
	DisplayImageOptions options;

	public LearnTeacherClassListViewAdapter(Context c, ArrayList<Lesson> allItems) {
		context = c;
		items = allItems;
		options = Tool.initoptions();
	}

	@Override
	public int getCount() {
		// Row count follows items, so an empty list shows no rows; getItem returns the position
		// rather than the lesson.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_class_item, parent, false);
			holder.teacher_clas_itme=(LinearLayout)convertView.findViewById(R.id.teacher_clas_itme);
			holder.class_img = (ImageView) convertView.findViewById(R.id.class_img);
			holder.class_title = (TextView) convertView.findViewById(R.id.class_title);
			holder.class_content = (TextView) convertView.findViewById(R.id.class_content);
			holder.class_learnpeople = (TextView) convertView.findViewById(R.id.class_learnpeople);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.class_title.setText(items.get(position).getLessonName());
		holder.class_content.setText(items.get(position).getDescription());
		// studentNum is concatenated before the suffix string, so the number comes first, e.g. 12
		// followed directly by the suffix text.
		String peopleNum = items.get(position).studentNum + context.getResources().getString(R.string.text_zaikan)
				.toString();
		holder.class_learnpeople.setText(peopleNum);
		ImageLoader.getInstance().displayImage(items.get(position).getLessonImageUrl(), holder.class_img, options);
		// The tag is rewritten on every bind, so a click on a recycled row resolves to the
		// position it shows now; the lesson is read from items at click time, not at bind time.
		holder.teacher_clas_itme.setTag(position);
		holder.teacher_clas_itme.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ClassDetailsActivity2.class);
				intent.putExtra("LessonId", items.get(Integer.parseInt(v.getTag().toString())).getLessonId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	public class ViewHolder {
		public TextView class_title;
		public ImageView class_img;
		public TextView class_content;
		public TextView class_learnpeople;
		public LinearLayout teacher_clas_itme;
	}

}
