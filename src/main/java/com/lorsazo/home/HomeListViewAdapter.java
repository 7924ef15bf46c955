/*
 * Feeds the home screen list, where each HomeListViewBean carries a type code and a value bean for
 * an audio, article or video row. getView inflates the layout for the type, caches its child views
 * in a holder kept as the row's tag, then binds the bean's fields and click handlers. Audio rows
 * hand playback to the owning HomeFragment through audioController and its cpIndex. Article, video
 * and audio-article taps open PublicWebViewActivity with a view URL and a share URL that differ
 * only in isHide. getSend posts a method id and the user id on a background thread and sets global
 * flags in Constants when the reply code matches.
 */
package com.lorsazo.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.MyApplication;
import com.valletro.R;
import com.valletro.main.PublicWebViewActivity;
import com.lorsazo.bean.ArticleBean;
import com.lorsazo.bean.AudioBean;
import com.lorsazo.bean.HomeListViewBean;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.bean.VideoBean;
import com.lorsazo.learn.LearnMethodDetailsActivity;
import com.lorsazo.tools.Constants;
import com.lorsazo.tools.Tool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;

public class HomeListViewAdapter extends BaseAdapter {

	/**
	 * 定义不同的View种类
	 */
	private final int VB = -1;
	/**
	 * Codes matched against getType() of each item; getView inflates and binds nothing for any
	 * other value.
	 */
	private final int AUDIO = -2;
	private final int ARTICLE = -3;
	private final int VIDEO = -4;
	Context context;
	/**
	 * Position of the audio row last tapped, written by the bg_item click handler.
	 */
	private int cp = -1;
	/**
	 * Shared with the caller rather than copied, so getCount and getView always read its current
	 * contents.
	 */
	ArrayList<HomeListViewBean> items;
	HomeFragment homeFragment;
	DisplayImageOptions options;
	LayoutInflater inflater;
	AnimationDrawable animation;
	AnimationDrawable copyanimation;
	private LinearLayout copyitme;
	private ProgressBar cpPB;
	boolean isSelected = false;
	boolean isPlaying = false;

	/**
	 * Keeps references only; the image options from Tool.initoptions are reused for every cover
	 * image load.
	 */
	public HomeListViewAdapter(Context context,
			ArrayList<HomeListViewBean> items, HomeFragment homeFragment) {
		this.context = context;
		this.items = items;
		this.homeFragment = homeFragment;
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
	public int getItemViewType(int position) {
		return items.get(position).getType();
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	/**
	 * Works in two phases: obtain a holder (new or recycled) for the row's type, then rebind every
	 * view and listener for this position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 根据位置获取现在的View种类
		int type = getItemViewType(position);
		// A fresh row is inflated for its type, and the holder is stored as its tag so recycled
		// rows skip the findViewById lookups.
		if (null == convertView) {
			inflater = LayoutInflater.from(context);
			switch (type) {
			case AUDIO:
				audioViewHolder = new AudioViewHolder();
				convertView = inflater.inflate(R.layout.home_listview_audio_item,
						parent, false);
				audioViewHolder.bg_item = (LinearLayout) convertView
						.findViewById(R.id.bg_item);
				audioViewHolder.audio_title = (TextView) convertView
						.findViewById(R.id.audio_title);
				audioViewHolder.audio_time = (TextView) convertView
						.findViewById(R.id.audio_time);
				audioViewHolder.audio_share = (ImageButton) convertView
						.findViewById(R.id.audio_share);
				audioViewHolder.audio_article = (ImageButton) convertView
						.findViewById(R.id.audio_article);
				audioViewHolder.audio_add_learn = (ImageButton) convertView
						.findViewById(R.id.audio_add_learn);
				audioViewHolder.audio_pb = (ProgressBar) convertView
						.findViewById(R.id.audio_pb);
				audioViewHolder.audio_age = (TextView) convertView
						.findViewById(R.id.audio_age);
				convertView.setTag(audioViewHolder);
				break;
			case ARTICLE:

				articleViewHolder = new ArticleViewHolder();
				convertView = inflater.inflate(R.layout.home_listview_article_item,
						parent, false);
				articleViewHolder.article_title = (TextView) convertView
						.findViewById(R.id.article_title);
				articleViewHolder.article_img = (ImageView) convertView
						.findViewById(R.id.article_img);
				// Full-width cover whose height is three fifths of the screen width; on a 1080 px
				// wide screen, 1080 * 3 / 5 = 648 px. Multiplying before dividing keeps integer
				// rounding small.
				LinearLayout.LayoutParams articleParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						context.getResources().getDisplayMetrics().widthPixels * 3 / 5);
				articleViewHolder.article_img.setLayoutParams(articleParams);
				articleViewHolder.article_content = (TextView) convertView
						.findViewById(R.id.article_content);
				convertView.setTag(articleViewHolder);
				break;
			case VIDEO:

				videoViewHolder = new VideoViewHolder();
				convertView = inflater.inflate(R.layout.home_listview_video_item,
						parent, false);
				videoViewHolder.video_title = (TextView) convertView
						.findViewById(R.id.video_title);
				videoViewHolder.video_img = (ImageView) convertView
						.findViewById(R.id.video_img);
				// Same 3:5 sizing for the video cover, built as FrameLayout params.
				FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						context.getResources().getDisplayMetrics().widthPixels * 3 / 5);
				videoViewHolder.video_img.setLayoutParams(videoParams);
				videoViewHolder.video_content = (TextView) convertView
						.findViewById(R.id.video_content);
				videoViewHolder.video_imgbt_play = (ImageButton) convertView
						.findViewById(R.id.video_imgbt_play);
				convertView.setTag(videoViewHolder);
				break;

			default:
				break;
			}
		} else {
			// A recycled row already holds its holder in the tag. The holders are adapter fields
			// shared by every call, so listeners below capture final locals or read tags instead
			// of relying on these fields later.
			switch (type) {
			case AUDIO:
				audioViewHolder = null;
				audioViewHolder = (AudioViewHolder) convertView.getTag();
				break;
			case ARTICLE:
				articleViewHolder = null;
				articleViewHolder = (ArticleViewHolder) convertView.getTag();
				break;
			case VIDEO:
				videoViewHolder = null;
				videoViewHolder = (VideoViewHolder) convertView.getTag();
				break;
			}
		}

		// Binding runs on every call, new or recycled, because a recycled view still shows another
		// position's data and listeners.
		switch (type) {
		case AUDIO:
			final AudioBean audio = (AudioBean) items.get(position).getValue();
			// 当前正在播放的条目
			if (homeFragment.cpIndex == position) {
				// If this row is the item the fragment is playing, the playing state is
				// re-attached to this row's views, since recycling may have moved it onto a
				// different view. The last argument is true here and false when a user taps the
				// row.
				homeFragment.audioController(audioViewHolder.bg_item,
						audioViewHolder.audio_pb, true, position, true);
			}

			// Age and voice length are shown with localized suffixes appended.
			audioViewHolder.audio_age.setText(audio.getAge() + context.getResources()
					.getString(R.string.age).toString());
			audioViewHolder.audio_title.setText(audio.getVoiceName());
			audioViewHolder.audio_time.setText(audio.getVoiceLength()
					+ context.getResources().getString(R.string.s).toString());

			// The handler below opens LearnMethodDetailsActivity for the captured bean's relation
			// method id with request code 900. The cast requires context to be an Activity, or a
			// tap throws ClassCastException.
			audioViewHolder.audio_add_learn.setTag(position);

			audioViewHolder.audio_add_learn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int tag = Integer.parseInt(v.getTag().toString());
					Intent intent = new Intent(context,
							LearnMethodDetailsActivity.class);
					intent.putExtra("methodId", audio.getRelationMethodId());
					((Activity) context).startActivityForResult(intent, 900);
				}
			});

			// The share link is built from the voice id alone.
			audioViewHolder.audio_share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String shareUrl = "http://www.study-portal.example/H5/FindOneVoice?voiceId="
							+ audio.getVoiceId();
					Tool.showShare(context, shareUrl, audio.getVoiceName());
				}
			});

			// The page is shown with isHide=0 while isHide=1 is passed as the share URL.
			audioViewHolder.audio_article.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String title = context.getResources().getString(R.string.article)
							.toString();
					String locUrl = "http://www.study-portal.example/H5/VoiceFindOneDraft?voiceId="
							+ audio.getVoiceId() + "&isHide=0";
					String shareUrl = "http://www.study-portal.example/H5/VoiceFindOneDraft?voiceId="
							+ audio.getVoiceId() + "&isHide=1";
					Tool.startActivity(context, PublicWebViewActivity.class, title,
							locUrl, shareUrl, audio.getVoiceName());
				}
			});
			// The position is stored on the progress bar and the holder on bg_item, so the click
			// handler can recover both from the clicked view; they are reset on every bind because
			// the view may now represent a different row.
			audioViewHolder.audio_pb.setTag(position);
			audioViewHolder.bg_item.setTag(audioViewHolder);
			audioViewHolder.bg_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The handler calls copyList before audioController and passes the progress
					// bar's current selected state as the toggle flag. Only after that are the row
					// and progress bar marked selected and cp updated.
					AudioViewHolder ah = (AudioViewHolder) v.getTag();
					int activityPos = Integer.parseInt(ah.audio_pb.getTag()
							.toString());
                    homeFragment.copyList();
					homeFragment.audioController(ah.bg_item, ah.audio_pb,
							ah.audio_pb.isSelected(), activityPos, false);
					v.setSelected(true);
					ah.audio_pb.setSelected(true);
					cp = activityPos;
				}

			});
			break;

		case ARTICLE:
			final ArticleBean article = (ArticleBean) items.get(position).getValue();
			articleViewHolder.article_title.setText(article.getArticleName());
			// Wraps the ImageView for ImageLoader, which fetches the cover URL with the shared
			// options.
			ImageAware imageAware = new ImageViewAware(articleViewHolder.article_img,
					false);

			ImageLoader.getInstance().displayImage(
					article.getArticleCoverImageUrl(), imageAware, options);
			articleViewHolder.article_content.setText(article
					.getArticleDescription());
			articleViewHolder.article_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String title = context.getResources().getString(R.string.article)
							.toString();
					String locUrl = "http://www.study-portal.example/H5/ArticleFindOne?articleId="
							+ article.getArticleId() + "&isHide=0";
					String shareUrl = "http://www.study-portal.example/H5/ArticleFindOne?articleId="
							+ article.getArticleId() + "&isHide=1";
					Tool.startActivity(context, PublicWebViewActivity.class, title,
							locUrl, shareUrl, article.getArticleName());
				}
			});
			break;
		case VIDEO:
			final VideoBean video = (VideoBean) items.get(position).getValue();
			videoViewHolder.video_title.setText(video.getName());
			ImageAware videoImageAware = new ImageViewAware(videoViewHolder.video_img,
					false);
			ImageLoader.getInstance().displayImage(video.getImageUrl(),
					videoImageAware, options);
			videoViewHolder.video_content.setText(video.getIntroduction());
			videoViewHolder.video_imgbt_play.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stops the app-wide player first, so audio does not keep playing behind the
					// video page.
					MyApplication.player.stopMusic();
					String title = context.getResources().getString(R.string.video)
							.toString();
					String locUrl = "http://www.study-portal.example/H5/FindOneVideo?contentId="
							+ video.getContentId() + "&isHide=0";
					String shareUrl = "http://www.study-portal.example/H5/FindOneVideo?contentId="
							+ video.getContentId() + "&isHide=1";
					Tool.startActivity(context, PublicWebViewActivity.class, title,
							locUrl, shareUrl, video.getName());
				}
			});
			break;
		}

		return convertView;

	}

	/**
	 * Caches the views of one audio row; bg_item doubles as the tag carrier for its own holder.
	 */
	public class AudioViewHolder {
		public LinearLayout audio_item;
		public LinearLayout audio_lin_dwon_view;

		public LinearLayout bg_item;

		public TextView audio_title;

		public TextView audio_time;

		public ProgressBar audio_pb;

		public ImageButton audio_share;
		public ImageButton audio_article;
		public ImageButton audio_add_learn;

		public TextView audio_age;

	}

	/**
	 * Reassigned by each getView call for an audio row; holds whichever audio row was bound last.
	 */
	AudioViewHolder audioViewHolder = null;

	/**
	 * Caches the views of one article row.
	 */
	public class ArticleViewHolder {
		public TextView article_title;
		public ImageView article_img;
		public TextView article_content;

	}

	ArticleViewHolder articleViewHolder = null;

	/**
	 * Caches the views of one video row.
	 */
	public class VideoViewHolder {
		public TextView video_title;
		public ImageView video_img;
		public TextView video_content;
		public ImageButton video_imgbt_play;

	}

	VideoViewHolder videoViewHolder = null;

	// add learn method to the study list
	public void getSend(final String methodId) {
		// Nothing is sent when Tool.IsClinInternet reports no connection, and the caller gets no
		// result either way.
		if (Tool.IsClinInternet(context)) {
			// The request runs off the calling thread with a JSON body of methodId and the user id
			// from Tool.getUserInfo.
			new Thread() {
				public void run() {
					Gson gson = new Gson();
					JsonObject jsonObject = new JsonObject();
					jsonObject.addProperty("methodId", methodId);
					jsonObject.addProperty("userId",
							Tool.getUserInfo(context).userId);
					String jsonstr = jsonObject.toString();
					System.out.println("发送：" + jsonObject.toString());
					try {
						String datastr = Tool.getPostRequest(jsonstr,
								"https://www.study-portal.example/Home/AddToStudyList");
						// A null reply is ignored; any exception from the request or from parsing
						// is caught and dropped, leaving the flags unchanged.
						if (datastr != null) {
							System.out.println("返回：" + datastr);
							ResponseBean base = gson.fromJson(datastr,
									ResponseBean.class);
							// Only reply code 2008 sets both flags. They are written from this
							// background thread and are never cleared here.
							if (base.message == 2008) {
								Constants.isAddLearn = true;
								Constants.isHomeAddLearn = true;
							}
						}
					} catch (Exception e) {
					}
				}
			}.start();
		}
	}
}
