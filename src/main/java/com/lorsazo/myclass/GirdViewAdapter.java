/*
 * Fills a grid with Lesson cells that show each lesson's name, description and thumbnail, loaded
 * through Universal Image Loader's singleton. Tapping a cell opens ClassDetailsActivity2 with that
 * lesson's LessonId via startActivityForResult with request code 900, so the context must be an
 * Activity. Cells are recycled through a static ViewHolder kept in each view's tag.
 */
package com.lorsazo.myclass;

import android.app.Activity;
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
import com.lorsazo.tools.Tool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;

public class GirdViewAdapter extends BaseAdapter {
	private ArrayList<Lesson> values;
	DisplayImageOptions options;
	private Context context;

	static class ViewHolder {
		private ImageView class_book_img;
		private LinearLayout class_book_itme;
		private TextView class_book_tvtitle;
		private TextView class_book_tvjj;
	}

	public GirdViewAdapter(ArrayList<Lesson> values, Context context) {
		this.values = values;
		this.context = context;
		// Built once per adapter and passed to every thumbnail load in getView.
		options = Tool.initoptions();
	}

	@Override
	public int getCount() {
		return values.size();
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
		ViewHolder viewHolder;
		View view = convertView;
		// A cell is inflated without a parent only when none is recycled; otherwise its saved
		// holder is taken from the tag.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.class_girdview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.class_book_itme = (LinearLayout) view.findViewById(R.id.class_book_itme);
			viewHolder.class_book_img = (ImageView) view.findViewById(R.id.class_book_img);
			viewHolder.class_book_tvtitle = (TextView) view.findViewById(R.id.class_book_tvtitle);
			viewHolder.class_book_tvjj = (TextView) view.findViewById(R.id.class_book_tvjj);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.class_book_tvtitle.setText(values.get(position).getLessonName());
		viewHolder.class_book_tvjj.setText(values.get(position).getDescription());
		ImageLoader.getInstance().displayImage(values.get(position).getLessonImageThumbnailUrl(), viewHolder.class_book_img);
		// With false, the wrapper does not take the target size from the view's measured size, so
		// the image size is taken from layout params and limits instead.
		ImageAware imageAware = new ImageViewAware(viewHolder.class_book_img, false);
		ImageLoader.getInstance().displayImage(values.get(position).getLessonImageThumbnailUrl(), imageAware, options);
		// The position is stored on the cell so that onClick reads the lesson this recycled cell
		// currently shows, rather than a value fixed when the listener was created.
		viewHolder.class_book_itme.setTag(position);
		viewHolder.class_book_itme.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				values.get(Integer.parseInt(v.getTag().toString()));
				// 跳转课程详情
				Intent intent=new Intent(context, ClassDetailsActivity2.class);
				// The tag is read back with parseInt of its toString, so position 3 opens the
				// details of values.get(3).
				intent.putExtra("LessonId", values.get(Integer.parseInt(v.getTag().toString())).getLessonId());
				((Activity) context).startActivityForResult(intent, 900);
			}
		});
		return view;
	}
}
