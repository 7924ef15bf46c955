/*
 * Backs the home screen list by turning each HomeListViewBean into one of three row layouts,
 * audio, article or video, chosen by the bean's type code. getItemViewType and getViewTypeCount
 * tell the ListView which rows may be recycled for one another. getView inflates a layout and
 * caches its child views in a holder stored as the view's tag, or reads that holder back from a
 * recycled view, then fills it and wires handlers that open detail, web or share screens. getSend
 * separately posts a method id to the server on a background thread.
 */
package com.lorsazo.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.R;
import com.valletro.main.PublicWebViewActivity;
import com.lorsazo.bean.ArticleBean;
import com.lorsazo.bean.AudioBean;
import com.lorsazo.bean.HomeListViewBean;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.bean.VideoBean;
import com.lorsazo.home.HomeFragment;
import com.lorsazo.learn.LearnMethodDetailsActivity;
import com.lorsazo.tools.Constants;
import com.lorsazo.tools.Tool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;

public class HomeListViewAdapter2 extends BaseAdapter {
	Context context;
	ArrayList<HomeListViewBean> items;
	LayoutInflater inflater;
	HomeFragment homeFragment;
	boolean isSelected = false;
	boolean isPlaying = false;
	AnimationDrawable animation, copyanimation;
	DisplayImageOptions options;
	// 首页的视图
	private final int AUDIO = -8;
	/**
	 * These codes are compared with HomeListViewBean.getType() in getItemViewType and in every
	 * switch of getView.
	 */
	private final int ARTICLE = -3;
	private final int VIDEO = -4;
	/**
	 * Holders are instance fields, not locals, so each getView call overwrites the one for its row
	 * type before binding; within a call only the holder matching that row's type belongs to
	 * convertView.
	 */
	AudioViewHolder audioViewHolder = null;
	ArticleViewHolder articleViewHolder = null;
	VideoViewHolder videoViewHolder = null;

	/**
	 * The caller's list is kept by reference, so later changes to it show once the adapter is
	 * notified; the options from Tool.initoptions are reused for every image load.
	 */
	public HomeListViewAdapter2(Context context, ArrayList<HomeListViewBean> items, HomeFragment homeFragment) {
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
		// Returns the position itself, not the bean; the beans are reached through getItems().
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {

		// Example: type -3 gives view type 1, -8 gives 0, and -4 or any other code gives 2, which
		// keeps the result inside 0..2 as required by the count of 3 returned below.
		int type = items.get(position).getType();
		return type == AUDIO ? 0 : type == ARTICLE ? 1 : 2;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int type = items.get(position).getType();
		// A layout is inflated only when the ListView offers no recycled view; it hands back only
		// views of the same view type, so the getTag cast in the else branch matches the holder
		// stored here.
		if (convertView == null) {
			inflater = LayoutInflater.from(context);
			switch (type) {
			case AUDIO:
				audioViewHolder = new AudioViewHolder();
				convertView = inflater.inflate(R.layout.home_listview_audio_item2, parent, false);
				audioViewHolder.audio_bgimg = (ImageView) convertView.findViewById(R.id.audio_bgimg);
				// Image height is three fifths of the screen width in integer pixels: a 1080 px
				// wide screen gives 1080 * 3 / 5 = 648 px. The play button gets the same params so
				// it covers the whole image.
				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						context.getResources().getDisplayMetrics().widthPixels * 3 / 5);
				audioViewHolder.audio_bgimg.setLayoutParams(params1);
				audioViewHolder.audio_paly_imgbt = (ImageButton) convertView.findViewById(R.id.audio_paly_imgbt);
				audioViewHolder.audio_paly_imgbt.setLayoutParams(params1);
				audioViewHolder.audio_share = (ImageButton) convertView.findViewById(R.id.audio_share);
				audioViewHolder.audio_article = (ImageButton) convertView.findViewById(R.id.audio_article);
				audioViewHolder.audio_age = (TextView) convertView.findViewById(R.id.audio_age);
				audioViewHolder.audio_article_title = (TextView) convertView.findViewById(R.id.audio_article_title);
				audioViewHolder.audio_article_context = (TextView) convertView.findViewById(R.id.audio_article_context);
				convertView.setTag(audioViewHolder);
				break;
			case ARTICLE:
				articleViewHolder = new ArticleViewHolder();
				convertView = inflater.inflate(R.layout.home_listview_article_item2, parent, false);
				articleViewHolder.article_title = (TextView) convertView.findViewById(R.id.article_title);
				articleViewHolder.article_img = (ImageView) convertView.findViewById(R.id.article_img);
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						context.getResources().getDisplayMetrics().widthPixels * 3 / 5);
				articleViewHolder.article_img.setLayoutParams(params2);
				articleViewHolder.article_content = (TextView) convertView.findViewById(R.id.article_content);
				convertView.setTag(articleViewHolder);
				break;

			case VIDEO:
				videoViewHolder = new VideoViewHolder();
				convertView = inflater.inflate(R.layout.home_listview_video_item2, parent, false);
				videoViewHolder.video_title = (TextView) convertView.findViewById(R.id.video_title);
				videoViewHolder.video_img = (ImageView) convertView.findViewById(R.id.video_img);
				RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						context.getResources().getDisplayMetrics().widthPixels * 3 / 5);
				videoViewHolder.video_img.setLayoutParams(params3);
				videoViewHolder.video_content = (TextView) convertView.findViewById(R.id.video_content);
				videoViewHolder.video_imgbt_play = (ImageButton) convertView.findViewById(R.id.video_imgbt_play);
				convertView.setTag(videoViewHolder);
				break;
			}

		} else {
			switch (type) {
			case AUDIO:
				audioViewHolder = null;
				// Reusing the holder saved by setTag avoids repeating every findViewById on each
				// bind.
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

		// Binding runs on every call, fresh or recycled, so all text, images and listeners are
		// reset from this position's bean; listeners are set again so a recycled row never acts on
		// the item it showed before.
		switch (type) {
		case AUDIO:
			// The value is cast by type code, so an AUDIO item must hold an AudioBean, an ARTICLE
			// item an ArticleBean and a VIDEO item a VideoBean, or a ClassCastException follows.
			final AudioBean audio = (AudioBean) items.get(position).getValue();
			// The age value is followed directly by the R.string.age text.
			audioViewHolder.audio_age.setText(audio.getAge() + context.getResources().getString(R.string.age).toString());
			audioViewHolder.audio_article_title.setText(audio.getVoiceName());
			// ImageViewAware wraps the view for ImageLoader; false tells it not to check the
			// view's actual size.
			final ImageAware img = new ImageViewAware(audioViewHolder.audio_bgimg, false);
			ImageLoader.getInstance().displayImage(audio.getVoiceImageUrl(), img, options);
			audioViewHolder.audio_article_context.setText(audio.getVoiceIntroduction());

			audioViewHolder.audio_paly_imgbt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, LearnMethodDetailsActivity.class);
					// The cast requires the adapter to be built with an Activity context; request
					// code 900 is what that activity's onActivityResult will receive.
					intent.putExtra("methodId", audio.getRelationMethodId());
					((Activity) context).startActivityForResult(intent, 900);
				}
			});
			audioViewHolder.audio_share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The share link carries this voice's id as its only query parameter.
					String url = "http://www.study-app.example/H5/FindOneVoice?voiceId=" + audio.getVoiceId();
					Tool.showShare(context, url, audio.getVoiceName());
				}
			});
			audioViewHolder.audio_article.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String title = context.getResources().getString(R.string.article).toString();
					// Both addresses point at the same page for this voice and differ only in
					// isHide, 0 for the page opened here and 1 for the one passed on for sharing.
					String locUrl = "http://www.study-app.example/H5/VoiceFindOneDraft?voiceId=" + audio.getVoiceId() + "&isHide=0";
					String shareUrl = "http://www.study-app.example/H5/VoiceFindOneDraft?voiceId=" + audio.getVoiceId() + "&isHide=1";
					Tool.startActivity(context, PublicWebViewActivity.class, title, locUrl, shareUrl, audio.getVoiceName());
				}
			});
			break;
		case ARTICLE:
			final ArticleBean article = (ArticleBean) items.get(position).getValue();
			articleViewHolder.article_title.setText(article.getArticleName());
			final ImageAware img2 = new ImageViewAware(articleViewHolder.article_img, false);
			ImageLoader.getInstance().displayImage(article.getArticleCoverImageUrl(), img2, options);
			articleViewHolder.article_content.setText(article.getArticleDescription());
			// For articles the click target is the cover image itself, not a separate button.
			articleViewHolder.article_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String title = context.getResources().getString(R.string.article).toString();
					String locUrl = "http://www.study-app.example/H5/ArticleFindOne?articleId=" + article.getArticleId() + "&isHide=0";
					String shareUrl = "http://www.study-app.example/H5/ArticleFindOne?articleId=" + article.getArticleId() + "&isHide=1";
					Tool.startActivity(context, PublicWebViewActivity.class, title, locUrl, shareUrl, article.getArticleName());
				}
			});
			break;
		case VIDEO:
			final VideoBean video = (VideoBean) items.get(position).getValue();
			videoViewHolder.video_title.setText(video.getName());
			final ImageAware img3 = new ImageViewAware(videoViewHolder.video_img, false);
			ImageLoader.getInstance().displayImage(video.getImageUrl(), img3, options);
			videoViewHolder.video_content.setText(video.getIntroduction());
			// Same pattern as the article and audio pages: one address with isHide=0 to open, one
			// with isHide=1 to share, keyed by the video's content id.
			videoViewHolder.video_imgbt_play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					String title = context.getResources().getString(R.string.video).toString();
					String locUrl = "http://www.study-app.example/H5/FindOneVideo?contentId=" + video.getContentId() + "&isHide=0";
					String shareUrl = "http://www.study-app.example/H5/FindOneVideo?contentId=" + video.getContentId() + "&isHide=1";
					Tool.startActivity(context, PublicWebViewActivity.class, title, locUrl, shareUrl, video.getName());
				}
			});
			break;
		}

		return convertView;
	}

	public class AudioViewHolder {
		public TextView audio_age, audio_article_title, audio_article_context;
		public ImageButton audio_paly_imgbt;
		public ImageView audio_bgimg;
		public ImageButton audio_share;
		public ImageButton audio_article;

	}

	public class ArticleViewHolder {
		public TextView article_title, article_content;

		public ImageView article_img;
	}

	public class VideoViewHolder {

		public TextView video_title, video_content;

		public ImageView video_img;
		public ImageButton video_imgbt_play;
	}

	// 发送学法数据
	public void getSend(final String methodId) {
		// Nothing is sent when Tool.IsClinInternet returns false; the request runs on a new Thread
		// because Android forbids network calls on the main thread, and the caller gets no result
		// back.
		if (Tool.IsClinInternet(context)) {
			new Thread() {

				public void run() {
					Gson gson = new Gson();
					JsonObject jsonObject = new JsonObject();
					jsonObject.addProperty("methodId", methodId);
					// The user id comes from Tool.getUserInfo, read on the worker thread at send
					// time.
					jsonObject.addProperty("userId", Tool.getUserInfo(context).userId);
					String jsonstr = jsonObject.toString();
					System.out.println("发送：" + jsonObject.toString());
					String datastr;
					try {
						datastr = Tool.getPostRequest(jsonstr, "https://www.study-app.example/Home/AddToStudyList");
						if (datastr != null) {
							System.out.println("返回：" + datastr);
							ResponseBean base = gson.fromJson(datastr, ResponseBean.class);
							// Only a reply whose message equals 2008 sets both shared Constants
							// flags; a null response, another message or any exception, including
							// a parse failure, leaves them as they were.
							if (base.message == 2008) {
								Constants.isAddLearn = true;
								Constants.isHomeAddLearn = true;
							}

						}

					} catch (Exception e) {
						System.out.println("Exception:" + e);
					}
				}
			}.start();

		}

	}

	public ArrayList<HomeListViewBean> getItems() {
		return items;
	}

	public void setItems(ArrayList<HomeListViewBean> items) {
		// Replaces the list reference only; the ListView shows the new rows after
		// notifyDataSetChanged is called.
		this.items = items;
	}
}
