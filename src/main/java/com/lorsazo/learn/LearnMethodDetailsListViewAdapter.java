/*
 * Feeds a list with ten rows of two layouts: row 1 is a video row and every other row is an audio
 * row, whatever the size of the item list passed in. getView inflates the layout for a row's type
 * only when no view is recycled, keeps its child views in a holder stored as the view's tag, and
 * wires click handlers on every bind. Audio clicks share adapter-level state (playingPosition, the
 * last image and its animation) so that starting one row's playing animation stops the one started
 * before it. Video clicks only show a toast.
 */
package com.lorsazo.learn;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.R;
import com.lorsazo.bean.Execute;
import com.lorsazo.tools.Tool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class LearnMethodDetailsListViewAdapter extends BaseAdapter {

	Context context;
	ArrayList<Execute> items;
	DisplayImageOptions options;
	/**
	 * View type codes returned by getItemViewType and switched on in getView; they must stay
	 * within 0 and 1 because getViewTypeCount reports two types.
	 */
	private final int AUDIO = 0;
	private final int VIDEO = 1;
	/**
	 * Holds the views of the row being bound; each getView call overwrites it, so it never keeps
	 * views for more than the current row.
	 */
	private AudioViewHolder audioViewHolder;
	private VideoViewHolder videoViewHolder;
    ImageView audio_playing_img;
    ImageView copoyaudio_playing_img;
    AnimationDrawable copyanimation;
    /**
     * Position of the audio row clicked last, or -1 before any click; with the two copy fields it
     * lets a click on a different row stop the previous animation.
     */
    int playingPosition =-1;

	public LearnMethodDetailsListViewAdapter(Context c, ArrayList<Execute> allItems) {
		context = c;
		items = allItems;
		options = Tool.initoptions();
	}

	@Override
	public int getCount() {
		// Fixed count that does not follow items, so positions 0 to 9 are shown whatever the list
		// holds.
		return 10;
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
	public int getItemViewType(int position) {
		int type = 0;
		if (position == 1) {
			type = 1;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// The list keeps a separate pool of recycled views for each view type, so a recycled view
		// always holds the holder class of this type and the casts below match.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			switch (type) {
			case AUDIO:
				audioViewHolder = new AudioViewHolder();
				convertView = inflater.inflate(R.layout.audio_item, parent, false);
				audioViewHolder.audio_item = (LinearLayout) convertView.findViewById(R.id.audio_item);
				audioViewHolder.audio_title = (TextView) convertView.findViewById(R.id.audio_title);
				audioViewHolder.audio_time = (TextView) convertView.findViewById(R.id.audio_time);
				convertView.setTag(audioViewHolder);
				break;
			case VIDEO:
				videoViewHolder = new VideoViewHolder();
				convertView = inflater.inflate(R.layout.listview_video_item, parent, false);
				videoViewHolder.video_title = (TextView) convertView.findViewById(R.id.video_title);
				videoViewHolder.video_img = (ImageView) convertView.findViewById(R.id.video_img);
				// The video image fills the width and is half the screen width tall, e.g. a 1080
				// px wide screen gives a 540 px tall image.
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT, context.getResources().getDisplayMetrics().widthPixels / 2);
				videoViewHolder.video_img.setLayoutParams(layoutParams);
				videoViewHolder.video_content = (TextView) convertView.findViewById(R.id.video_content);
				videoViewHolder.video_imgbt_play = (ImageButton) convertView.findViewById(R.id.video_imgbt_play);
				convertView.setTag(videoViewHolder);
				break;
			default:
				break;
			}
		} else {
			switch (type) {
			case AUDIO:
				audioViewHolder = null;
				audioViewHolder = (AudioViewHolder) convertView.getTag();
				break;
			case VIDEO:
				videoViewHolder = null;
				videoViewHolder = (VideoViewHolder) convertView.getTag();
				break;
			default:
				break;
			}
		}
		switch (type) {
		case AUDIO:
			// The position is stored on the view so the click handler reads the row last bound to
			// this recycled view rather than a captured value.
			audioViewHolder.audio_item.setTag(position);
			audioViewHolder.audio_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					int position = Integer.parseInt(view.getTag().toString());
                    audio_playing_img.setBackgroundResource(R.anim.audio_playing_anim);
					AnimationDrawable anim = (AnimationDrawable) (audio_playing_img.getBackground());
					// A click on the same row as last time toggles its animation; a click on a
					// different row first stops the previous animation and restores that image to
					// the idle voice icon, then starts the new animation.
					if(playingPosition==position){
						if(anim.isRunning()){
							anim.stop();
						}else{
							anim.start();
						}
					}else{
						if(copoyaudio_playing_img!= null && copyanimation !=null){
							copyanimation.stop();
						    copoyaudio_playing_img.setBackgroundResource(R.drawable.home_mp3_voice);
						}
						anim.start();
					}
					Toast.makeText(context, "audio", Toast.LENGTH_SHORT).show();
					// Recorded after every click so the next click can compare rows and reach the
					// previous image and animation.
					playingPosition=position;
					copoyaudio_playing_img=audio_playing_img;
					copyanimation = anim;
				}
			});
			break;
		case VIDEO:
			videoViewHolder.video_imgbt_play.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(context, "video", Toast.LENGTH_SHORT).show();
				}
			});
			break;
		default:
			break;
		}

		return convertView;
	}


	public class AudioViewHolder {
		public LinearLayout audio_item;
		public TextView audio_title;
		public TextView audio_time;
		public ImageView audio_playing_img;
	}

	public class VideoViewHolder {
		public TextView video_title;
		public ImageView video_img;
		public TextView video_content;
		public ImageButton video_imgbt_play;
	}

}
