/*
 * Binds a list of PracticeList entries to rows of listview_aperation_item, each row showing a
 * practice date and weekday, consumed minutes, a done or not-done label, and the first comment
 * with its images. Rows are recycled through a ViewHolder kept in the view tag, so every bind
 * resets visibility and selection before filling the row in. The hosting LearnMethodCycActivity
 * decides the mode. While its getIsStart() is true, a row's operation panel opens that activity's
 * result flow. Otherwise tapping the date opens a DatePickerDialog that rewrites the entry's date
 * and reports the change back through setArrayList, while static fields on the activity
 * (practiceId, isStartSize) carry the chosen row's data.
 */
package com.lorsazo.learn;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletro.R;
import com.lorsazo.bean.PracticeList;
import com.lorsazo.tools.Tool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class LearnMethodAperationListViewAdapter extends BaseAdapter{

	private ArrayList<PracticeList> items;
	private Context context;
	/**
	 * Caches the child views of one inflated row so findViewById runs only when a row is first
	 * created; the holder is stored as the row's tag and read back for recycled rows.
	 */
	public class ViewHolder{
    	public LinearLayout date_week_onclick_update;
    	public TextView date_week_onclick_update_text;
    	public TextView date_week_text;
    	public TextView comment_content_text;
    	public TextView comment_content_time;
    	public TextView aperoation_time;
    	public LinearLayout aperoation_comment;
    	public LinearLayout aperoation_comment_allimg;
    	public ImageView lable_y_n;
    	public ImageView lable_exe_hbok;
    	public TextView aperoation_y_n;
    	public LinearLayout aperoation;
    	public TextView gray_lin;
    }
	/**
	 * date and p are shared by all rows: a date tap stores the tapped row's date TextView and
	 * position here, and the picker callback reads them back, so they refer to the most recently
	 * tapped row.
	 */
	private TextView date;
	private LearnMethodCycActivity lmca;
	private DisplayImageOptions options;
	/**
	 * Holds one PracticeList per practiceId whose date was changed through the picker, carrying
	 * only the id and the new time; it is created on the first pick.
	 */
	private ArrayList<PracticeList> arrayList;
	private int p=0;
	/**
	 * The context must be a LearnMethodCycActivity, since getView casts it to reach getIsStart,
	 * setArrayList and startMyActivityForResult. The image options come from Tool.initoptions and
	 * are reused for every comment image.
	 */
	public LearnMethodAperationListViewAdapter(Context context,
			ArrayList<PracticeList> items) {
		this.context = context;
		this.items = items;
		options = Tool.initoptions();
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
		ViewHolder viewHolder;
		if (convertView == null) {
            LayoutInflater li = LayoutInflater.from(context);
            viewHolder = new ViewHolder();
            convertView = li.inflate(
                    R.layout.listview_aperation_item, parent, false);
            viewHolder.date_week_onclick_update = (LinearLayout) convertView
            .findViewById(R.id.date_week_onclick_update);
            viewHolder.date_week_onclick_update_text = (TextView) convertView
            .findViewById(R.id.date_week_onclick_update_text);
            viewHolder.date_week_text = (TextView) convertView
            .findViewById(R.id.date_week_text);
            viewHolder.comment_content_text = (TextView) convertView
            .findViewById(R.id.comment_content_text);
            viewHolder.comment_content_time = (TextView) convertView
            .findViewById(R.id.comment_content_time);
            viewHolder.aperoation_time = (TextView) convertView
            .findViewById(R.id.aperoation_time);
            viewHolder.aperoation_comment = (LinearLayout) convertView
            .findViewById(R.id.aperoation_comment);
            viewHolder.aperoation_comment_allimg = (LinearLayout) convertView
            .findViewById(R.id.aperoation_comment_allimg);
             viewHolder.lable_y_n = (ImageView) convertView
            .findViewById(R.id.lable_y_n);
            viewHolder.lable_exe_hbok = (ImageView) convertView
            .findViewById(R.id.lable_exe_hbok);
            viewHolder.aperoation_y_n = (TextView) convertView
            .findViewById(R.id.aperoation_y_n);
            viewHolder.aperoation = (LinearLayout) convertView
            .findViewById(R.id.aperoation);
            viewHolder.gray_lin = (TextView) convertView.findViewById(R.id.gray_lin);
            // The cast happens only when a row is inflated; the first call to getView always
            // inflates, so lmca is set before any recycled row is bound.
            lmca=(LearnMethodCycActivity) context;
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
		// Each time row 0 is bound, the activity's static practiceId is reset to the first entry's
		// id.
		if(position==0){
			LearnMethodCycActivity.practiceId=items.get(position).getPracticeId();
		}
		// A recycled row keeps the visibility and selection of the row it showed before, so these
		// resets stop a row without comments or images from showing stale ones.
		viewHolder.aperoation_comment.setVisibility(View.GONE);
		viewHolder.aperoation_comment_allimg.setVisibility(View.GONE);
		viewHolder.lable_exe_hbok.setSelected(false);
		viewHolder.lable_y_n.setSelected(false);
		viewHolder.aperoation.setVisibility(View.GONE);
		viewHolder.gray_lin.setVisibility(View.GONE);
		if(lmca.getIsStart()){
			viewHolder.aperoation_time.setVisibility(View.VISIBLE);
			viewHolder.date_week_onclick_update_text.setVisibility(View.GONE);
			viewHolder.aperoation.setVisibility(View.VISIBLE);
		}else{
			// The position goes into the tag so the click listener knows which entry to edit.
			viewHolder.date_week_onclick_update.setTag(position);
			viewHolder.date_week_onclick_update.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The search runs inside the clicked container, so date becomes the
					// date_week_text of the tapped row.
					date=(TextView) v.findViewById(R.id.date_week_text);
					p=Integer.parseInt(v.getTag().toString());
			        // The picker opens at the entry's current date, which must have the form
			        // yyyy-MM-dd: characters 0-4 give the year, 5-7 the month (reduced by one
			        // because the picker counts months from zero), and 8-10 the day, so a month of
			        // "07" opens as 6.
			        DatePickerDialog datePickerDialog = new DatePickerDialog(context,
			                new DatePickerDialog.OnDateSetListener() {
			                    @Override
			                    public void onDateSet(DatePicker view,
			                                          int year, int monthOfYear, int dayOfMonth) {
			                        String monthStr = null;
			                        String dayStr = null;
			                        // monthOfYear from the picker is zero-based, so it is shifted
			                        // by one and padded to two digits: 8 becomes "09" and 9
			                        // becomes "10". Days are padded the same way, so 5 becomes
			                        // "05".
			                        if(monthOfYear<9){
			                        	monthStr="0"+(monthOfYear+1);
			                        }else{
			                        	monthStr=""+(monthOfYear+1);
			                        }
			                        if(dayOfMonth<10){
			                        	dayStr="0"+dayOfMonth;
			                        }else{
			                        	dayStr=""+dayOfMonth;
			                        }
			                        date.setText(year+"-"+monthStr+"-"+dayStr+" "+Tool.getDateForWeek(year, monthOfYear, dayOfMonth));
			            			// The entry itself is updated so that rebinding the row shows
			            			// the new date and weekday.
			            			items.get(p).setPracticeTime(year+"-"+monthStr+"-"+dayStr);
			            			items.get(p).setWeek(Tool.getDateForWeek(year, monthOfYear, dayOfMonth));
			            			if(arrayList==null){
			                        	arrayList=new ArrayList<PracticeList>();
			                        }
			            			// If the entry's practiceId is already recorded, its time is
			            			// overwritten; otherwise a new record with just the id and
			            			// time is added, so each id appears once.
			            			boolean f=true;
			            			for(PracticeList pra:arrayList){
			            				if(pra.getPracticeId().equals(items.get(p).getPracticeId())){
			            					pra.setPracticeTime(items.get(p).getPracticeTime());
			            					f=false;
			            				}
			            			}
			            			if(f){
			            				PracticeList pl=new PracticeList();
			            				pl.setPracticeId(items.get(p).getPracticeId());
			            				pl.setPracticeTime(items.get(p).getPracticeTime());
			                        	arrayList.add(pl);
			            			}
			                        // The same list instance is handed to the activity after every
			                        // pick.
			                        lmca.setArrayList(arrayList);
			                        
			                    }
			                }, Integer.parseInt(items.get(p).getPracticeTime().substring(0, 4)),
			                Integer.parseInt(items.get(p).getPracticeTime().
			                		substring(5, 7))-1,Integer.parseInt(items.get(p).getPracticeTime().
			                				substring(8, 10))) {
			            	// onStop is overridden with an empty body, so stopping the dialog runs
			            	// none of DatePickerDialog's own onStop code.
			            	@Override
			        		protected void onStop() {
			        		
			        		}
			        };
			        /**隐藏DatePickerDialog标题*/
			        datePickerDialog.setTitle(null);
			        datePickerDialog.show();
				}
			});
		}
		// The tag and listener are set in both modes, but the panel is made visible only when
		// getIsStart() is true.
		viewHolder.aperoation.setTag(position);
		viewHolder.aperoation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Before the activity starts its result flow, the tapped row's id and comment
				// count are published through its static fields.
				LearnMethodCycActivity.practiceId=items.get(Integer.parseInt(v.getTag().toString())).getPracticeId();
				// As in the binding below, a null getMethodCommentList() counts as no comments.
				LearnMethodCycActivity.isStartSize=items.get(Integer.parseInt(v.getTag().toString())).getMethodCommentList()==null?0:items.get(Integer.parseInt(v.getTag().toString())).getMethodCommentList().size();
				lmca.startMyActivityForResult();
			}
		});
		viewHolder.aperoation_time.setText(items.get(position).getConsumeTime()+context.getResources().getString(R.string.min).toString());
		viewHolder.date_week_text.setText(items.get(position).getPracticeTime()+"  "+items.get(position).getWeek());
		// Status 0 is shown as not done and any other status as done, matching the lable_y_n
		// selection below.
		viewHolder.aperoation_y_n.setText(items.get(position).getStatus()==0? context.getResources().getString(R.string.aperoation_no).toString():context.getResources().getString(R.string.aperoation_yes).toString());
		// Only a tag equal to "0" leaves the badge unselected; any other value, null included,
		// selects it.
		viewHolder.lable_exe_hbok.setSelected(!"0".equals(items.get(position).getTag()));
		viewHolder.lable_y_n.setSelected(items.get(position).getStatus()==0?false:true);
		// Only the first comment in the list is shown, and gray_lin and the comment block appear
		// only when there is at least one comment.
		if(items.get(position).getMethodCommentList()!=null&&items.get(position).getMethodCommentList().size()>0){
			viewHolder.comment_content_text.setText(items.get(position).getMethodCommentList().get(0).getCommentDetail());
			viewHolder.comment_content_time.setText(items.get(position).getMethodCommentList().get(0).getCommentTime());
			viewHolder.gray_lin.setVisibility(View.VISIBLE);
			viewHolder.aperoation_comment.setVisibility(View.VISIBLE);
			if(items.get(position).getMethodCommentList().get(0).getCommentImageList()!=null&&items.get(position).getMethodCommentList().get(0).getCommentImageList().size()>0){
				viewHolder.gray_lin.setVisibility(View.VISIBLE);
				// The first comment's images go to Tool.addCommentImg along with the row's image
				// container and the shared options, and that container is shown only in this case.
				Tool.addCommentImg(context, viewHolder.aperoation_comment_allimg, (ArrayList) items.get(position).getMethodCommentList().get(0).getCommentImageList(), options);
				viewHolder.aperoation_comment_allimg.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

}
