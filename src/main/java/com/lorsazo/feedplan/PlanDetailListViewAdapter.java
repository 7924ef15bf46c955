/*
 * Fills one list row per plan stage (one day): the day number, stage name, remind time, video
 * cover and length, and up to ten audio slots. Every tap in a row goes to the single onClick. Tags
 * on the views carry the row position, slot index and holder, and onClick reads them back.
 * HisIndex, HisAuIndex and copyPb record which slot is playing, so a rebind shows that slot's bar.
 * Choosing a remind time starts getSend, which posts the time on a background thread; the handler
 * then applies it on the adapter's thread. mContext is cast to PlanDetailsActivity for unread
 * count, plan status and plan id.
 */
package com.lorsazo.feedplan;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.MyApplication;
import com.valletro.R;
import com.lorsazo.bean.PlanStage;
import com.lorsazo.bean.PlanStageInfo;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.feedplanfriends.AddPlanFriendsCircleTrendsActivity;
import com.lorsazo.feedplanfriends.PlanFriendsCircleActivity;
import com.lorsazo.learn.VedioPlayActivity;
import com.lorsazo.tools.Tool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PlanDetailListViewAdapter extends BaseAdapter implements
		View.OnClickListener {
	private ArrayList<PlanStage> items;// 入口数据

	private DisplayImageOptions options;
	private Context mContext;

	public PlanDetailListViewAdapter(ArrayList<PlanStage> items,
			Context mContext, Handler uIHandler) {
		super();
		this.items = items;
		this.mContext = mContext;
		// One options object, built once and reused for every cover image this adapter loads.
		options = Tool.initoptions();
		this.uIHandler = uIHandler;

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the PlanStage, so callers that need the stage must
		// index items themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Lookups happen only when a row is first inflated; recycled rows take their ViewHolder
		// from the tag, so every field below must be rebound on each call.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.plan_detail_listview_item, parent, false);

			holder.plan_detail_listView_item_number = (TextView) convertView
					.findViewById(R.id.plan_detail_listView_item_number);
			holder.plan_detail_listView_item_stageName = (TextView) convertView
					.findViewById(R.id.plan_detail_listView_item_stageName);
			holder.plan_detail_listView_item_vedio_length = (TextView) convertView
					.findViewById(R.id.plan_detail_listView_item_vedio_length);
			holder.plan_detail_listView_item_video_bg = (ImageView) convertView
					.findViewById(R.id.plan_detail_listView_item_video_bg);
			holder.plan_video_paly_imgbt = (ImageButton) convertView
					.findViewById(R.id.plan_video_paly_imgbt);
			holder.plan_advice_imgbt = (Button) convertView
					.findViewById(R.id.plan_advice_imgbt);
			holder.plan_set_call_time_imgbt = (Button) convertView
					.findViewById(R.id.plan_set_call_time_imgbt);
			// Each of the ten slot views gets its own AudioHolder as its tag, and setItemAudio
			// later reads it back by casting getTag.
			ArrayList<AudioHolder>audioHolders=new ArrayList<PlanDetailListViewAdapter.AudioHolder>();
			holder.plan_audio1 = convertView.findViewById(R.id.plan_audio1);
			holder.plan_audio1.setTag(findByIdAudioItem(audioHolders, holder.plan_audio1));
			holder.plan_audio2 = convertView.findViewById(R.id.plan_audio2);
			holder.plan_audio2.setTag(findByIdAudioItem(audioHolders, holder.plan_audio2));
			
			holder.plan_audio3 = convertView.findViewById(R.id.plan_audio3);
			holder.plan_audio3.setTag(findByIdAudioItem(audioHolders, holder.plan_audio3));
			
			holder.plan_audio4 = convertView.findViewById(R.id.plan_audio4);
			holder.plan_audio4.setTag(findByIdAudioItem(audioHolders, holder.plan_audio4));
			
			holder.plan_audio5 = convertView.findViewById(R.id.plan_audio5);
			holder.plan_audio5.setTag(findByIdAudioItem(audioHolders, holder.plan_audio5));
			
			holder.plan_audio6 = convertView.findViewById(R.id.plan_audio6);
			holder.plan_audio6.setTag(findByIdAudioItem(audioHolders, holder.plan_audio6));
			
			holder.plan_audio7 = convertView.findViewById(R.id.plan_audio7);
			holder.plan_audio7.setTag(findByIdAudioItem(audioHolders, holder.plan_audio7));
			
			holder.plan_audio8 = convertView.findViewById(R.id.plan_audio8);
			holder.plan_audio8.setTag(findByIdAudioItem(audioHolders, holder.plan_audio8));
			
			holder.plan_audio9 = convertView.findViewById(R.id.plan_audio9);
			holder.plan_audio9.setTag(findByIdAudioItem(audioHolders, holder.plan_audio9));
			
			holder.plan_audio10= convertView.findViewById(R.id.plan_audio10);
			holder.plan_audio10.setTag(findByIdAudioItem(audioHolders, holder.plan_audio10));
			
			holder.ll_go_note=(LinearLayout) convertView.findViewById(R.id.ll_go_note);
			holder.bt_plan_fric_found=(Button) convertView.findViewById(R.id.bt_plan_fric_found);
			holder.tv_unmsg=(TextView) convertView.findViewById(R.id.tv_unmsg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The unread count comes from the host activity, not from the stage, so every row shows
		// the same badge; a count of zero hides it.
		holder.tv_unmsg.setVisibility(((PlanDetailsActivity)mContext).getUnMsg() == 0 ? View.GONE:View.VISIBLE);
		holder.tv_unmsg.setText(((PlanDetailsActivity)mContext).getUnMsg()+"");
		
		holder.plan_detail_listView_item_number.setText("第"
				+ items.get(position).getNumber() + "天");
		holder.plan_detail_listView_item_stageName.setText(items.get(position)
				.getStageName());
		// This same string is split on ':' and parsed when the time picker opens, so it is
		// expected to look like "08:30".
		holder.plan_set_call_time_imgbt.setText(items.get(position).getRemindTime());

		ImageLoader.getInstance().displayImage(
				items.get(position).getCover(),
				holder.plan_detail_listView_item_video_bg, options);
		holder.plan_detail_listView_item_vedio_length.setText("视频时长:"
				+ items.get(position).getLength()
				+ convertView.getResources().getString(R.string.s).toString());

		// Position tags are rewritten on every bind because a recycled view may still hold an
		// earlier row's position.
		holder.plan_video_paly_imgbt.setTag(R.id.tag_first, position);
		holder.plan_video_paly_imgbt.setOnClickListener(this);

		// Slot k shows only when the stage has at least k audio entries; with 3 entries slots 1 to
		// 3 are visible and 4 to 10 are GONE. Entries past the tenth get no slot.
		holder.plan_audio1.setVisibility(items.get(position).getInfoList().size()>0?View.VISIBLE:View.GONE);
		// setItemAudio uses the matching size >= k test, so a hidden slot keeps its last texts and
		// listeners but cannot be seen or tapped.
		setItemAudio(holder.plan_audio1, position,1);
		holder.plan_audio2.setVisibility(items.get(position).getInfoList().size()>1?View.VISIBLE:View.GONE);
		setItemAudio(holder.plan_audio2, position,2);
		holder.plan_audio3.setVisibility(items.get(position).getInfoList().size()>2?View.VISIBLE:View.GONE);
		setItemAudio(holder.plan_audio3, position,3);
		holder.plan_audio4.setVisibility(items.get(position).getInfoList().size()>3?View.VISIBLE:View.GONE);
		setItemAudio(holder.plan_audio4, position,4);
		holder.plan_audio5.setVisibility(items.get(position).getInfoList().size()>4?View.VISIBLE:View.GONE);
		setItemAudio(holder.plan_audio5, position,5);
		holder.plan_audio6.setVisibility(items.get(position).getInfoList().size()>5?View.VISIBLE:View.GONE);
		setItemAudio(holder.plan_audio6, position,6);
		holder.plan_audio7.setVisibility(items.get(position).getInfoList().size()>6?View.VISIBLE:View.GONE);
		setItemAudio(holder.plan_audio7, position,7);
		holder.plan_audio8.setVisibility(items.get(position).getInfoList().size()>7?View.VISIBLE:View.GONE);
		setItemAudio(holder.plan_audio8, position,8);
		holder.plan_audio9.setVisibility(items.get(position).getInfoList().size()>8?View.VISIBLE:View.GONE);
		setItemAudio(holder.plan_audio9, position,9);
		holder.plan_audio10.setVisibility(items.get(position).getInfoList().size()>9?View.VISIBLE:View.GONE);
		setItemAudio(holder.plan_audio10, position,10);
		
		
		holder.plan_advice_imgbt.setTag(R.id.tag_first, position);
		holder.plan_advice_imgbt.setOnClickListener(this);
		
		holder.plan_set_call_time_imgbt.setTag(R.id.tag_first, position);
		holder.plan_set_call_time_imgbt.setOnClickListener(this);
		
		holder.ll_go_note.setTag(R.id.tag_first, position);
		holder.ll_go_note.setOnClickListener(this);
		
		
		holder.bt_plan_fric_found.setTag(R.id.tag_first,position);
		// The row's badge view rides on the button so its click can hand that view to
		// copy_tv_unmsg.
		holder.bt_plan_fric_found.setTag(R.id.tag_second, holder.tv_unmsg);
		holder.bt_plan_fric_found.setOnClickListener(this);
		
		//这个变量是为了改消息的状态
		copy_tv_unmsg=holder.tv_unmsg;
		return convertView;
	}

	/**
	 * Looks up ids only inside v, so each of the ten slot includes, which share the same child
	 * ids, gets its own child views.
	 */
	public AudioHolder findByIdAudioItem(ArrayList<AudioHolder>audioHolders,View v) {
		AudioHolder audioHolder=new AudioHolder();
		audioHolder.plan_audio =  (LinearLayout) v.findViewById(R.id.plan_audio);
		audioHolder.plan_audio_img_anim = (ImageView) v .findViewById(R.id.plan_audio_img_anim);
		audioHolder.plan_audio_title = (TextView) v.findViewById(R.id.plan_audio_title);
		audioHolder.plan_audio_time = (TextView) v.findViewById(R.id.plan_audio_time);
		audioHolder.plan_audio_jj = (TextView) v.findViewById(R.id.plan_audio_jj);
		audioHolder.plan_audio_pb = (ProgressBar) v.findViewById(R.id.plan_audio_pb);
		audioHolder.plan_audio_article = (TextView) v.findViewById(R.id.plan_audio_article);
		return audioHolder;
	}
	
	/**
	 * auIndex is 1-based: slot 3 shows getInfoList().get(2), and only when the list has 3 or more
	 * entries.
	 */
	public void setItemAudio(View v,int pos,int auIndex)
	{
		if(items.get(pos).getInfoList().size()>=auIndex)
		{
			AudioHolder audioHolder=(AudioHolder) v.getTag();
			audioHolder.plan_audio_title.setText(items.get(pos).getInfoList().get(auIndex-1).getName());
			
			audioHolder.plan_audio_time.setText(items.get(pos).getInfoList().get(auIndex-1).getLength()+mContext.getResources().getString(R.string.s).toString());
			
			audioHolder.plan_audio_jj.setText(items.get(pos).getInfoList().get(auIndex-1).getArticle());
			
			// Only the slot matching both the playing row and the playing slot shows its bar.
			// Because a recycled row may hand over a different ProgressBar, copyPb and the player
			// are pointed at this one again.
			if((HisIndex==pos)&&(HisAuIndex==auIndex))//当前记录是播放的item
			{
				audioHolder.plan_audio_pb.setVisibility(View.VISIBLE);
				copyPb=audioHolder.plan_audio_pb;
				MyApplication.player.setAudio_pb(audioHolder.plan_audio_pb);
			}else
			{
				
				audioHolder.plan_audio_pb.setVisibility(View.GONE);
			}
			// onClick's plan_audio case needs all three tags: the row, the 1-based slot and the
			// holder whose bar will show progress.
			audioHolder.plan_audio.setTag(R.id.tag_first, pos);
			audioHolder.plan_audio.setTag(R.id.tag_second, auIndex);
			audioHolder.plan_audio.setTag(R.id.tag_third, audioHolder);
			audioHolder.plan_audio.setOnClickListener(this);
			
			// The article label carries the row and 1-based slot; onClick subtracts 1 to pick the
			// info entry.
			audioHolder.plan_audio_article.setTag(R.id.tag_first, pos);
			audioHolder.plan_audio_article.setTag(R.id.tag_second, auIndex);
			audioHolder.plan_audio_article.setOnClickListener(this);
			
		}
	}
	
	public void setItemAudioStatus(int position,int audioPosition)
	{
					
	}
	
	/**
	 * Values from the last tap, set in onClick. playPlanAudio reads audioHolder, and getSend
	 * copies index before its thread starts.
	 */
	int auIndex;
	int index;
	AudioHolder audioHolder;
	/**
	 * HisIndex and HisAuIndex start at -1, which matches no row, so no bar shows until the first
	 * play.
	 */
	public int getHisIndex() {
		return HisIndex;
	}

	public void setHisIndex(int hisIndex) {
		HisIndex = hisIndex;
	}

	public int getHisAuIndex() {
		return HisAuIndex;
	}

	public void setHisAuIndex(int hisAuIndex) {
		HisAuIndex = hisAuIndex;
	}

	public ProgressBar getCopyPb() {
		return copyPb;
	}

	public void setCopyPb(ProgressBar copyPb) {
		this.copyPb = copyPb;
	}

	/**
	 * myAindex is 1-based, like auIndex in setItemAudio. audioHolder is the tapped slot, or null
	 * on auto-advance (the rebind then shows the playing slot's bar).
	 */
	public void playPlanAudio(int myPos,int myAindex)
	{
		System.out.println("myPos:"+myPos+"myAindex:"+myAindex);
		// Hides the bar of the slot that played before, whichever row it sits in.
		if(copyPb!=null)
		{
			copyPb.setVisibility(View.GONE);
		}	    
		
		// A tap on the slot already playing leaves its progress as it is; any other tapped slot's
		// bar restarts from zero.
		if(audioHolder==null||HisIndex==myPos&&HisAuIndex==myAindex)//如果点击当前播放暂停 播放 
		{
		}else//如果点击不是当前播放的item 就设置为0
		{
			audioHolder.plan_audio_pb.setProgress(0);
			audioHolder.plan_audio_pb.setSecondaryProgress(0);
		}				   	
		
		if(audioHolder!=null){
		audioHolder.plan_audio_pb.setVisibility(View.VISIBLE);
		MyApplication.player.setAudio_pb(audioHolder.plan_audio_pb);
		}
		MyApplication.player.setUIhandler(uIHandler);
		// The boolean is computed before HisIndex and HisAuIndex are updated below. If these steps
		// were swapped it would always be true. For example, while (2,1) plays, tapping (2,1)
		// passes true and tapping (2,3) passes false.
		MyApplication.player.playMusicUrl(myAindex,((HisIndex==myPos)&&(HisAuIndex==myAindex)),items.get(myPos).getInfoList().get(myAindex-1).getPath());
		
		HisIndex=myPos;
		HisAuIndex=myAindex;
		// With no holder, copyPb stays null until setItemAudio binds the playing slot again and
		// sets it.
		copyPb=audioHolder==null?null:audioHolder.plan_audio_pb;
		
	}
	TextView copy_tv_unmsg;
	/**
	 * Returns the badge from the friends-circle button tapped last, or otherwise from the row
	 * bound last.
	 */
	public TextView getCopy_tv_unmsg() {
		return copy_tv_unmsg;
	}
	
	@Override
	public void onClick(View v) {
		// Every clickable view must carry an Integer row position under tag_first; without it,
		// unboxing the null tag throws. index stays in a field; getSend reads it when the time is
		// confirmed and passes that row on to the handler.
		index = (Integer) v.getTag(R.id.tag_first);
		// One Intent is reused for every launch. setClass and putExtra overwrite their own keys,
		// but extras added by earlier cases stay on it.
		if (intent == null) {
			intent = new Intent();
		}
		switch (v.getId()) {
		case R.id.plan_video_paly_imgbt:
			
			// Audio is paused before the video screen opens.
			MyApplication.player.pauseMusic();
			intent.setClass(mContext, VedioPlayActivity.class);
			intent.putExtra("videoUrl", items.get(index).getPath());
			mContext.startActivity(intent);
			
			break;
		case R.id.plan_audio:
			auIndex=(Integer) v.getTag(R.id.tag_second);
			audioHolder=(AudioHolder) v.getTag(R.id.tag_third);
			playPlanAudio(index,auIndex);
			break;

		case R.id.plan_advice_imgbt:
		    
			// Only a plan status of 2 produces feedback, the out_time toast; any other status does
			// nothing here.
			if(((PlanDetailsActivity)mContext).getPlan_status()==2)
			{
				Toast.makeText(mContext.getApplicationContext(), mContext.getResources().getString(R.string.out_time).toString(), Toast.LENGTH_SHORT).show();
				
			}
			
			break;
		case R.id.plan_set_call_time_imgbt:
			// Remembered so the handler can write the confirmed time onto this exact button.
			copyButton=(Button) v;
			// The picker starts at the stage's current remind time, split on ':' into hour and
			// minute, in 24-hour mode. A value without ':' or with non-numeric parts throws when
			// the button is tapped.
			TimePickerDialog timePicker2 = new TimePickerDialog(mContext,
					new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							// Zero-pads both parts; for example, 7 and 5 give "07:05", and 14 and
							// 30 give "14:30".
							remindTime = (hourOfDay < 10 ? "0" + hourOfDay
									: hourOfDay + "")
									+ ":"
									+ (minute < 10 ? "0" + minute : minute
											+ "");
							getSend();

						}
					}, Integer.parseInt(items.get(index).getRemindTime().split(":")[0]), Integer
							.parseInt(items.get(index).getRemindTime().split(":")[1]), true) {
				// Overrides onStop with an empty body, so the dialog's own stop handling does not
				// run.
				@Override
				protected void onStop() {

				};
			};

			timePicker2.setTitle(null);
			timePicker2.show();
			break;
			
		case R.id.plan_audio_article:
			intent.setClass(mContext, PlanDetailsAudioArticleActivity.class);
			// Both tags are parsed through toString; the second is the 1-based slot, so 1 is
			// subtracted before the stage info is fetched.
			intent.putExtra("stageInfoId", items.get(Integer.parseInt(v.getTag(R.id.tag_first).toString())).getInfoList().get(Integer.parseInt(v.getTag(R.id.tag_second).toString())-1).getStageInfoId());
			mContext.startActivity(intent);
			break;
		case R.id.bt_plan_fric_found:
			// Passes this row's badge on, so the host can reach it through getCopy_tv_unmsg after
			// returning.
			copy_tv_unmsg=(TextView) v.getTag(R.id.tag_second);
			intent.setClass(mContext, PlanFriendsCircleActivity.class);
			intent.putExtra("planId", ((PlanDetailsActivity)mContext).getPlanId());
			mContext.startActivity(intent);
			break;
		case R.id.ll_go_note:
			intent.setClass(mContext, AddPlanFriendsCircleTrendsActivity.class);
			intent.putExtra("planId", ((PlanDetailsActivity)mContext).getPlanId());
			intent.putExtra("isBoolean", true);
			mContext.startActivity(intent);
			break;
		default:
			break;
		}
	}

	Intent intent;

	Button copyButton;
	int itemHeight = 0;
	RelativeLayout.LayoutParams params2;

	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, 0);// 控制高度//没有权重 宽 高

	/**
	 * One per inflated row; it holds the row's lookups and the ten slot views, each slot carrying
	 * its own AudioHolder as its tag.
	 */
	class ViewHolder {
		TextView plan_detail_listView_item_number;
		TextView plan_detail_listView_item_stageName;
		TextView plan_detail_listView_item_vedio_length;
		ImageView plan_detail_listView_item_video_bg;
		ImageButton plan_video_paly_imgbt;
		Button plan_advice_imgbt;
		Button plan_set_call_time_imgbt;
		
		View plan_audio1,plan_audio2,plan_audio3,plan_audio4,plan_audio5,plan_audio6,plan_audio7,plan_audio8,plan_audio9,plan_audio10;
		
		LinearLayout ll_go_note;
		Button bt_plan_fric_found;
		TextView tv_unmsg;
	}
	
	/**
	 * Child views of one audio slot, found once by findByIdAudioItem and reused for each bind of
	 * that slot.
	 */
	class AudioHolder
	{
		LinearLayout plan_audio;
		ImageView plan_audio_img_anim;
		TextView plan_audio_title;
		TextView plan_audio_time;
		TextView plan_audio_jj;
		ProgressBar plan_audio_pb;
		TextView plan_audio_article;
	}
    
	/**
	 * Row of the stage whose audio is playing, updated at the end of playPlanAudio.
	 */
	int HisIndex=-1;
	//记录之前播放的是课的第几个音频
	int HisAuIndex=-1;
	/**
	 * The bar currently showing playback; the next playPlanAudio hides it first.
	 */
	ProgressBar copyPb=null;
	/**
	 * Written by the picker and read by getSend's thread when it runs; the handler copies it into
	 * the stage and the button.
	 */
	String remindTime="";
	
	/**
	 * The no-argument constructor binds this Handler to the Looper of the thread that builds the
	 * adapter, so messages from getSend's thread are handled there.
	 */
	Handler handler=new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			
			// arg1 holds the server's message code. Only 2066 applies the new time to the stage at
			// arg2 and to copyButton; every other code shows netErro.
			switch (msg.arg1) {
			case 2066:
				items.get(msg.arg2).setRemindTime(remindTime);
				copyButton.setText(remindTime);
				break;
			default:
				Tool.ShowToast(mContext, R.string.netErro);
				break;
			}
		}
		
	};
	
	/**
	 * Sends nothing and posts no message when Tool.IsClinInternet returns false.
	 */
	public void getSend() {
		if (Tool.IsClinInternet(mContext)) {
			// index is copied first, so a later tap that changes the field cannot change which
			// stage gets the update.
			final int sendIndex = index;
			new Thread() {
				public void run() {
					Gson gson = new Gson();
					JsonObject jsonObject = new JsonObject();
					jsonObject.addProperty("stageId", items.get(sendIndex).getStageId());
					// remindTime is read when the thread runs, not when getSend is called.
					jsonObject.addProperty("remindTime", remindTime);
					jsonObject.addProperty("userId",Tool.getUserInfo(mContext).userId);
					String jsonstr = jsonObject.toString();
					System.out.println("发送："+jsonObject.toString());
					try {
						
						// The blocking POST runs off the adapter's thread. A null reply and any
						// exception both post 1234132, which falls into the handler's default
						// branch.
						String datastr = Tool.getPostRequest(jsonstr,
								"http://www.app-server.example/NewHome/editRemind");
						if (datastr != null) {
							System.out.println("返回："+datastr);
							ResponseBean base = gson.fromJson(datastr,
									ResponseBean.class);
							Message msg = new Message();
							// The row travels in arg2 so the handler updates the same stage that
							// was sent.
							msg.arg1 = base.message;
							msg.arg2 = sendIndex;
							msg.obj = base;
							System.out.println(base.message);
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.arg1 = 1234132;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						Message msg = new Message();
						msg.arg1 = 1234132;
						handler.sendMessage(msg);
					}
				};
			}.start();
		}
	}
	
	private Handler uIHandler;
}
