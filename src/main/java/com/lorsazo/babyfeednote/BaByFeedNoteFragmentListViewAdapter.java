/*
 * Feeds a ListView of TreeBody entries and draws each row with one of three layouts chosen by the
 * entry's time status. Past entries show read state, title, tags, age range, stage and audio
 * length; today's entry shows a user photo and the unfinished percent; later entries show only the
 * title. getView first inflates a row or recycles one, keeping the row's child views in a holder
 * stored as its tag, and then binds the entry through that holder. Tapping a past row or today's
 * prompt opens FeedResDetailActivity for that entry's recommendId and marks the entry read in the
 * shared list.
 */
package com.lorsazo.babyfeednote;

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
import com.lorsazo.bean.TreeBody;
import com.lorsazo.feedresource.FeedResDetailActivity;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BaByFeedNoteFragmentListViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<TreeBody> items;
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	private LayoutInflater inflater;
	/**
	 * View type codes; they are also the values getTimeStatus() is compared with, and they must
	 * stay within 0..2 because getViewTypeCount returns 3.
	 */
	private final int PASSDAY = 0;
	private final int TODAY = 1;
	private final int AFTERTIMEDAY = 2;
	/**
	 * One Intent is reused by every click listener; each click resets its target class and
	 * overwrites both extras before starting the activity.
	 */
	private Intent intent;
	/**
	 * The holders are instance fields, not locals: getView fills the one for the current row's
	 * type in its first switch and reads it in the second, so both switches must run in that order
	 * within one call.
	 */
	PassDayViewHolder passDayViewHolder = null;
	ToDayViewHolder toDayViewHolder = null;
	AfterTimeDayViewHolder afterTimeDayViewHolder = null;
    int itemsSize = 0;
	/**
	 * Keeps the caller's list itself, so later changes to it, including addItem and the read flags
	 * set on click, are seen by getCount and getView; a null list fails at items.size().
	 */
	public BaByFeedNoteFragmentListViewAdapter(Context context,
			ArrayList<TreeBody> items) {
		super();
		this.context = context;
		this.items = items;
        itemsSize =items.size();
		// Display options are built once and reused for every photo load in TODAY rows.
		options = Tool.initoptions();
        intent = new Intent();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Returns the position boxed as an Integer, not the TreeBody; callers that want the entry must
	 * index items themselves.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Status 0 maps to PASSDAY, 1 to TODAY and any other value to AFTERTIMEDAY; for example a
	 * status of 5 gives type 2.
	 */
	@Override
	public int getItemViewType(int position) {
		return items.get(position).getTimeStatus() == PASSDAY ? PASSDAY : items
				.get(position).getTimeStatus() == TODAY ? TODAY : AFTERTIMEDAY;
	}

	/**
	 * Must match the number of distinct values getItemViewType can return, which is three, so the
	 * ListView keeps a separate recycle pool per layout.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (convertView == null) {
            inflater = LayoutInflater.from(context);
			switch (type) {
			case PASSDAY:
                passDayViewHolder =new PassDayViewHolder();
				// Inflating with parent and false applies the row root's layout params from the
				// parent while leaving attachment to the ListView.
				convertView = inflater.inflate(
						R.layout.babyfeednote_passday_view_item, parent,false);
				passDayViewHolder.feedbabynote_passday_res_isfinished = (LinearLayout) convertView
						.findViewById(R.id.feedbabynote_passday_res_isfinished);
				passDayViewHolder.feedbabynote_passday_res_name = (TextView) convertView
						.findViewById(R.id.feedbabynote_passday_res_name);
				passDayViewHolder.feedbabynote_passday_res_otherparents_isread_pct = (TextView) convertView
						.findViewById(R.id.feedbabynote_passday_res_otherparents_isread_pct);
                passDayViewHolder.feedbabynote_passday_res_isfinished_img = (ImageView) convertView
						.findViewById(R.id.feedbabynote_passday_res_isfinished_img);
                passDayViewHolder.feedbabynote_passday_res_tag_age = (TextView) convertView
						.findViewById(R.id.feedbabynote_passday_res_tag_age);
                passDayViewHolder.feedbabynote_passday_res_tag_kidney = (TextView) convertView
						.findViewById(R.id.feedbabynote_passday_res_tag_kidney);
                passDayViewHolder.feedbabynote_passday_res_tag_child = (TextView) convertView
						.findViewById(R.id.feedbabynote_passday_res_tag_child);
                passDayViewHolder.feedbabynote_passday_res_babyage = (TextView) convertView
						.findViewById(R.id.feedbabynote_passday_res_babyage);
                passDayViewHolder.feedbabynote_passday_res_time_length = (TextView) convertView
						.findViewById(R.id.feedbabynote_passday_res_time_length);
                passDayViewHolder.feedbabynote_passday_yellowcricle_uplin = (TextView) convertView
						.findViewById(R.id.feedbabynote_passday_yellowcricle_uplin);
				convertView.setTag(passDayViewHolder);
				break;
			case TODAY:
                toDayViewHolder = new ToDayViewHolder();
				convertView = inflater.inflate(
						R.layout.babyfeednote_today_view_item, parent,false);
                toDayViewHolder.feedbabynote_today_res_user_photo = (CircleImageView) convertView
						.findViewById(R.id.feedbabynote_today_res_user_photo);
                toDayViewHolder.feedbabynote_today_res_isread_pct_let_to_goodparents = (TextView) convertView
						.findViewById(R.id.feedbabynote_today_res_isread_pct_let_to_goodparents);
				convertView.setTag(toDayViewHolder);
				break;
			case AFTERTIMEDAY:
                afterTimeDayViewHolder =new AfterTimeDayViewHolder();
				convertView = inflater.inflate(
						R.layout.babyfeednote_aftertimeday_view_item, parent,false);
                afterTimeDayViewHolder.feedbabynote_aftertimeday_res_name = (TextView) convertView
						.findViewById(R.id.feedbabynote_aftertimeday_res_name);
                afterTimeDayViewHolder.feedbabynote_aftertimeday_graycricle_dwonlin = (TextView) convertView
						.findViewById(R.id.feedbabynote_aftertimeday_graycricle_dwonlin);
				convertView.setTag(afterTimeDayViewHolder);
				break;
			}
		} else {
			// Because view types are declared, the ListView only hands back a convertView built
			// for the same type, so each cast matches the holder stored when that row was
			// inflated.
			switch (type) {
			case PASSDAY:
                passDayViewHolder = null;
                passDayViewHolder = (PassDayViewHolder) convertView.getTag();
				break;
			case TODAY:
                toDayViewHolder = null;
                toDayViewHolder = (ToDayViewHolder) convertView.getTag();
				break;
			case AFTERTIMEDAY:
                afterTimeDayViewHolder = null;
                afterTimeDayViewHolder = (AfterTimeDayViewHolder)

                        convertView.getTag();
				break;
			}
		}

		switch (type) {
		case PASSDAY:
			// The selected state is set in both branches because a recycled row may still carry
			// the previous entry's state.
			if(items.get(position).getIsRead()==1){//如果已读
				passDayViewHolder.feedbabynote_passday_res_isfinished.setSelected(true);
			}else{
				passDayViewHolder.feedbabynote_passday_res_isfinished.setSelected(false);
			}
			passDayViewHolder.feedbabynote_passday_res_otherparents_isread_pct.setText(items.get(position).getReadPercent()+"%家长已读完");
			passDayViewHolder.feedbabynote_passday_res_name.setText(items.get(position).getArticleName());
			passDayViewHolder.feedbabynote_passday_res_tag_child.setText(items.get(position).getTagName());
			// The parentheses make the +1 apply to the age before concatenation; with a numeric
			// age of 3 the label reads 3-4 followed by the years suffix.
			passDayViewHolder.feedbabynote_passday_res_tag_age.setText(items.get(position).getAge()+"-"+(items.get(position).getAge()+1)+"岁");
			passDayViewHolder.feedbabynote_passday_res_time_length.setText("时长:"+items.get(position).getVoiceLength()+context.getResources().getString(R.string.s));
			passDayViewHolder.feedbabynote_passday_res_babyage.setText("阶段:"+items.get(position).getStage());
			// The position goes into a keyed tag on the clickable layout so the listener reads the
			// row's current position at click time; the row's plain tag still holds the holder.
			passDayViewHolder.feedbabynote_passday_res_isfinished.setTag(R.id.tag_first,position);
			passDayViewHolder.feedbabynote_passday_res_isfinished.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Parsing the tag's text turns the stored Integer back into an int index into
					// items.
					int pos = Integer.parseInt(v.getTag(R.id.tag_first).toString());
					intent.setClass(context,FeedResDetailActivity.class);
					intent.putExtra("recommendId",items.get(pos).getRecommendId());
					intent.putExtra("type",1);
					context.startActivity(intent);

					// Setting isRead on the shared entry keeps the row selected when it is rebound
					// later, and v.setSelected shows the change now without redrawing the list.
					items.get(pos).setIsRead(1);
					v.setSelected(true);
				}
			});
			break;
		case TODAY:
			// The photo comes from Tool.getUserInfo rather than from the entry, so every TODAY row
			// shows the same image.
			ImageLoader.getInstance().displayImage(
					Tool.getUserInfo(context).imageUrl,
					toDayViewHolder.feedbabynote_today_res_user_photo, options);
			toDayViewHolder.feedbabynote_today_res_isread_pct_let_to_goodparents.setText("完成剩下的"+items.get(position).getUnFinished()+"%,成为学呗好家长");
			toDayViewHolder.feedbabynote_today_res_isread_pct_let_to_goodparents.setTag(R.id.tag_first,position);
			toDayViewHolder.feedbabynote_today_res_isread_pct_let_to_goodparents.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag(R.id.tag_first).toString());
					intent.setClass(context,FeedResDetailActivity.class);
					intent.putExtra("recommendId",items.get(pos).getRecommendId());
					intent.putExtra("type",1);
					context.startActivity(intent);
					items.get(pos).setIsRead(1);//设置已读
					v.setSelected(true);
				}
			});
			break;
		case AFTERTIMEDAY:
			// Later entries only show their title and get no listener, so they cannot be opened
			// from this list.
			afterTimeDayViewHolder.feedbabynote_aftertimeday_res_name
					.setText(items.get(position).getArticleName());
			break;
		}
		return convertView;
	}

	/**
	 * Appends to the shared list without notifying the ListView; the caller must call
	 * notifyDataSetChanged for the new row to be drawn.
	 */
	public void addItem(TreeBody item) {
		items.add(item);
	}

	/**
	 * Holds a past row's child views, looked up once at inflation so rebinding skips findViewById.
	 */
	public class PassDayViewHolder {
		LinearLayout feedbabynote_passday_res_isfinished;
		TextView feedbabynote_passday_res_name;
		TextView feedbabynote_passday_res_otherparents_isread_pct;
		ImageView feedbabynote_passday_res_isfinished_img;
        TextView feedbabynote_passday_res_tag_age;
        TextView feedbabynote_passday_res_tag_kidney;
        TextView feedbabynote_passday_res_tag_child;
        TextView feedbabynote_passday_res_babyage;
        TextView feedbabynote_passday_res_time_length;
        TextView feedbabynote_passday_yellowcricle_uplin;
	}

	/**
	 * Holds a today row's photo and prompt views.
	 */
	public class ToDayViewHolder {
		CircleImageView feedbabynote_today_res_user_photo;
		TextView feedbabynote_today_res_isread_pct_let_to_goodparents;
	}

	/**
	 * Holds a later row's views; only the title view is bound.
	 */
	public class AfterTimeDayViewHolder {
		TextView feedbabynote_aftertimeday_res_name;
        TextView feedbabynote_aftertimeday_graycricle_dwonlin;
	}

}
