/*
 * Grid of the user's lessons: each cell shows the lesson name, completed and total days and a
 * thumbnail. A tap opens ClassDetailsActivity2 for that lesson with startActivityForResult and
 * request code 900, so the result returns to the hosting activity; context must therefore be an
 * Activity.
 */
package com.lorsazo.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletro.R;
import com.lorsazo.bean.Lesson;
import com.lorsazo.myclass.ClassDetailsActivity2;
import com.lorsazo.tools.Tool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 我的课：课程格子
 */
public class MyClassesGirdViewAdapter extends BaseAdapter {
	private ArrayList<Lesson> values;
	private Context context;

	public MyClassesGirdViewAdapter(ArrayList<Lesson> values, Context context) {
		this.values = values;
		this.context = context;
	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public Object getItem(int position) {
		return values.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.my_class_girdview_item, null);
		}
		// The label shows completed over total days, e.g. 3 of 10 days as "3/10".
		Lesson lesson = values.get(position);
		((TextView) view.findViewById(R.id.myclasses_title)).setText(lesson.getLessonName());
		((TextView) view.findViewById(R.id.myclasses_img_label)).setText(lesson.getCompleteDay() + "/" + lesson.getTotalDay());
		ImageLoader.getInstance().displayImage(lesson.getLessonImageThumbnailUrl(),
				(ImageView) view.findViewById(R.id.myclasses_img), Tool.initoptions());
		// A new listener is set on each bind, replacing the one from the view's previous position.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转课程详情
				Intent intent = new Intent(context, ClassDetailsActivity2.class);
				// Reads values at click time, so the list must still hold this position when the
				// cell is tapped.
				intent.putExtra("LessonId", values.get(position).getLessonId());
				((Activity) context).startActivityForResult(intent, 900);
			}
		});
		return view;
	}
}
