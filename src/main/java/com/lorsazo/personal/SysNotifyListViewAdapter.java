/*
 * Binds a list of UserNotify items to rows in one of two forms, chosen by the flag given at
 * construction. The study form shows the study time and opens LearnMethodAperationActivity when
 * the row is tapped, and the plain form shows the notification content. Rows are recycled through
 * a ViewHolder kept as the view tag, and each row's unread marker is hidden when isRead is "1".
 */
package com.lorsazo.personal;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletro.R;
import com.lorsazo.bean.UserNotify;
import com.lorsazo.learn.LearnMethodAperationActivity;

import java.util.ArrayList;

/*
 * 系统消息界面的消息加载适配器，根据传进入的布尔值flsg判已加载的是系统学习消息提醒集合
 * 或是系统通知集合，根据传进的消息判读消息是否已读，显示相应的状态
 */
public class SysNotifyListViewAdapter extends BaseAdapter{
	
	Context context;
	ArrayList<UserNotify> items;
	/**
	 * Fixed for the adapter's life; getView uses it both to pick the row layout and to decide how
	 * the content is filled, so a recycled view always has the layout this flag inflated.
	 */
	boolean flsg;
	//(true为系统学习通知，false为系统通知)	
	public SysNotifyListViewAdapter(Context context,ArrayList<UserNotify> items,boolean flsg){
		super();
		this.context=context;
		this.items=items;
		this.flsg=flsg;
	}
	
	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the UserNotify; the click listener reads
		// items.get(i) directly instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder=null;
		if (convertView == null) 
		{
		LayoutInflater inflater = LayoutInflater.from(context);
		holder= new ViewHolder();
			// Only the study layout holds sys_notify_study_itme, so that holder field stays null
			// for the plain form, and the bind step touches it only when the flag is true.
			if(flsg==true){
				convertView=inflater.inflate(R.layout.sys_study_notify_listview_item, parent,false);
				holder.sys_notify_study_itme=(LinearLayout)(convertView.findViewById(R.id.sys_notify_study_itme));
			}else{
				convertView=inflater.inflate(R.layout.sys_notify_listview_item, parent,false);
			}
			holder.sys_notify_headphoto=(ImageView)(convertView.findViewById(R.id.sys_notify_headphoto));
			holder.sys_notify_title=(TextView)(convertView.findViewById(R.id.sys_notify_title));
			holder.sys_notify_content=(TextView)(convertView.findViewById(R.id.sys_notify_content));
			holder.sys_notify_isRead=(TextView)(convertView.findViewById(R.id.sys_notify_isRead));
			convertView.setTag(holder);
			System.out.println(convertView.getId()+"");
	    }else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.sys_notify_title.setText(items.get(position).getNotifyTitle());
		if(flsg==true){
			holder.sys_notify_content.setText(items.get(position).getStudyTime()+"开始学习");
			// The position is stored as the tag and read back in the listener because rows are
			// reused; a row first bound at position 0 and later rebound at 7 carries tag 7 when
			// tapped.
			holder.sys_notify_study_itme.setTag(position);
			holder.sys_notify_study_itme.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int i=Integer.parseInt(v.getTag().toString());
					Intent intent=new Intent(context,LearnMethodAperationActivity.class);
					// The item's resource id travels under the key methodId, so the receiving
					// screen must read that key, not resourceId.
					intent.putExtra("methodId", items.get(i).getResourceId());
					intent.putExtra("practiceId", items.get(i).getPracticeId());
					context.startActivity(intent);
				}
			});
		}else{
			holder.sys_notify_content.setText(items.get(position).getNotifyContent());
		}
		
		// Any isRead value other than "1", null included, leaves the unread marker visible.
		holder.sys_notify_isRead.setVisibility(("1".equals(items.get(position).getIsRead()))?View.GONE:View.VISIBLE);
		return convertView;
	}

	
	public class ViewHolder 
	{
		public LinearLayout sys_notify_study_itme;
		public ImageView sys_notify_headphoto;
		public TextView sys_notify_title,sys_notify_content,sys_notify_isRead;
	}

	

}
