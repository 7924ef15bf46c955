/*
 * Binds lessons to list rows that show a study image under an overlay, the lesson name and short
 * description, progress as completed over total days, and the teacher's name and photo. getView
 * inflates and sizes a row only when no view is recycled and caches its child views in a
 * ViewHolder set as the tag. Every call then rebinds all fields for the current position, which
 * recycled views need so they show no data from an earlier row.
 */
package com.lorsazo.learn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletro.R;
import com.lorsazo.bean.Lesson;
import com.lorsazo.tools.Tool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;

public class LearnMethodsListViewAdapter extends BaseAdapter {
	Context context;
	ArrayList<Lesson> items;
	DisplayImageOptions options;
	public LearnMethodsListViewAdapter(Context c, ArrayList<Lesson> allItems) {
		context = c;
		items = allItems;
		options = Tool.initoptions();
	}

	@Override
	public int getCount() {
		// Row count follows items, so an empty list shows no rows.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Lesson; callers have to look the lesson up in items
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.learn_methodlist_listview_item, parent, false);
			holder = new ViewHolder();
			int width = context.getResources().getDisplayMetrics().widthPixels;
			// Image height is 60% of the screen width in integer math, e.g. 1080 px gives 1080 * 6
			// / 10 = 648 px; the same params object is applied to the image and to the overlay, so
			// both get that size.
			RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, width * 6 / 10);
			holder.learn_method_list_item_bg = (ImageView) convertView.findViewById(R.id.learn_method_list_item_bg);
			holder.learn_method_list_item_bg.setLayoutParams(imgParams);
			holder.tran_black= (LinearLayout)convertView.findViewById(R.id. tran_black);
			holder.tran_black.setLayoutParams(imgParams);
			holder.learn_method_list_item_method_name = (TextView) convertView.findViewById(R.id.learn_method_list_item_method_name);
			holder.learn_method_list_item_method_jj = (TextView) convertView.findViewById(R.id.learn_method_list_item_method_jj);
			holder.learn_method_list_item_teacher_name = (TextView) convertView.findViewById(R.id.learn_method_list_item_teacher_name);
			holder.learn_method_list_item_method_pro = (TextView) convertView.findViewById(R.id.learn_method_list_item_method_pro);
			holder.learn_method_list_item_teacher_photo = (ImageView) convertView.findViewById(R.id.learn_method_list_item_teacher_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Passing false tells Universal Image Loader not to use the view's measured size; both
		// images are requested on every bind, so a recycled row is pointed at the current lesson's
		// pictures.
		ImageAware imageAware = new ImageViewAware(holder.learn_method_list_item_bg, false);
		ImageLoader.getInstance().displayImage(items.get(position).getStudyImageUrl(), imageAware, options);
		
		ImageAware imageAware2 = new ImageViewAware(holder.learn_method_list_item_teacher_photo, false);
		ImageLoader.getInstance().displayImage(items.get(position).getTeacherImageUrl(), imageAware2, options);
		
		holder.learn_method_list_item_method_name.setText(items.get(position).getLessonName());
		holder.learn_method_list_item_method_jj.setText(items.get(position).getShortDescription());
		// Progress joins the two day counts with a slash, e.g. 3 completed of 21 total days gives
		// "3/21".
		holder.learn_method_list_item_method_pro.setText(items.get(position).getCompleteDay()+"/"+items.get(position).getTotalDay());
		holder.learn_method_list_item_teacher_name.setText(items.get(position).getTeacherName());

		return convertView;
	}

	/**
	 * Created once for each inflated row; tran_black is kept only so that its size can be set.
	 */
	public class ViewHolder {
	public ImageView learn_method_list_item_bg;
	public TextView learn_method_list_item_method_name;
	public TextView learn_method_list_item_method_jj;
	public TextView learn_method_list_item_teacher_name;
	public TextView learn_method_list_item_method_pro;
	private LinearLayout tran_black;
	public ImageView learn_method_list_item_teacher_photo;
	}
}
