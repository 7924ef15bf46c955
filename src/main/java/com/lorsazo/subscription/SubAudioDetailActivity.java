/*
 * Shows one audio article: its details and audio row in a ListView header, its comments below, and
 * playback that starts on its own once loaded. onCreate inflates the header and posts a task that
 * turns on the refresh spinner and calls getSend, whose background thread posts the article id and
 * passes the reply to the handler. When the handler gets code 2135 it builds referenceArticle,
 * adds and fills the header, creates the comment adapter and starts the player and its animation.
 * setUIhandler routes the shared MyApplication.player's progress (29) and completion (-2) messages
 * to the same handler. The static activity field lets AddSubAudioCommentActivity add a posted
 * comment to this screen's list.
 */
package com.lorsazo.subscription;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.MyApplication;
import com.valletro.R;
import com.lorsazo.bean.ReferenceArticle;
import com.lorsazo.bean.ReferenceArticleComment;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.tools.Dao;
import com.lorsazo.tools.Tool;

import java.util.ArrayList;

public class SubAudioDetailActivity extends Activity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener{
	private ImageButton title_back,title_right_bt;
	private TextView title_text;
	private SwipeRefreshLayout srl_detail;
	private ListView lv_comment;
	private String articleId;
	private ImageView iv_sub_audio_detail_image,iv_sub_audio_detail_user_image,iv_article_audio_playing_img,iv_sub_audio_detail_user_image2;
	private TextView tv_sub_audio_detail_user_name,tv_sub_audio_detail_data_time,tv_article_title,tv_article_audio_title
	,tv_article_audio_time,tv_article_audio_jj,tv_artcile_content1,tv_sub_audio_detail_user_name2,tv_artcile_content2,tv_artcile_comment_num;
	private LinearLayout ll_article_audio;
	/**
	 * Taken from the background of iv_article_audio_playing_img when first needed; it is null
	 * before the first play and again after a completion message.
	 */
	private AnimationDrawable animationDrawable;
	private Button bt_add_res_comment;
	/**
	 * Null until the handler processes 2135. The click cases that read it can only fire after
	 * that, because the share, audio-row and write-comment listeners are attached in that same
	 * step.
	 */
	private ReferenceArticle referenceArticle;
	private SubAudioDetailCommentAdapter subAudioDetailCommentAdapter;
	/**
	 * Set in onCreate and read by AddSubAudioCommentActivity to add a posted comment. It holds the
	 * most recently created instance until that instance is destroyed.
	 */
	public static SubAudioDetailActivity activity = null;
	/**
	 * Set in onDestroy so the handler ignores late messages from the request thread or the player
	 * instead of touching views of a finished screen.
	 */
	private boolean destroyed;
	/**
	 * Read from the "isTestListener" extra (default false); when true, the share button and the
	 * write-comment button are hidden.
	 */
	private boolean isTestListener = false;// 是否是体验版
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub_audio_detail);
		// Assigned before any loading starts so that a comment screen opened from here can find
		// this instance.
		activity = this;
		isTestListener = getIntent().getBooleanExtra("isTestListener", false);
		articleId = getIntent().getStringExtra("articleId");
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(getIntent().getStringExtra("title_str"));
		title_right_bt = (ImageButton) findViewById(R.id.title_share);
		title_right_bt.setImageResource(R.drawable.people);
		srl_detail = (SwipeRefreshLayout) findViewById(R.id.srl_detail);
		srl_detail.setOnRefreshListener(this);
		// Must run after the isTestListener read above, because it uses that flag to hide the
		// comment button.
		initHeaderView();
		lv_comment = (ListView) findViewById(R.id.lv_comment);
		// Deferred to the swipe layout's message queue, so the spinner is turned on and the
		// request is started after onCreate has returned.
		srl_detail.post(new Runnable() {
			@Override
			public void run() {
				srl_detail.setRefreshing(true);
				getSend();
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_share: // 跳转到介绍页面
			intent.setClass(this, SubscriptionedIntroductionActivity.class);
			intent.putExtra("teamId", referenceArticle.getTeamId());
			startActivity(intent);
			break;
		case R.id.bt_sub_audio_detail_advice:// 暂停音频
			// Pauses only if playback was started from this screen, which is when
			// animationDrawable has been set.
			if(animationDrawable!=null){
				MyApplication.player.pauseMusic();
				animationDrawable.stop();
			}
			break;
		case R.id.ll_article_audio:
			// Fetched lazily, because a completion message sets it back to null.
			if (animationDrawable == null) {
				animationDrawable = (AnimationDrawable) iv_article_audio_playing_img.getBackground();
			}
			// Toggles the animation, while the player gets the same call every time.
			if (animationDrawable.isRunning()) {
				animationDrawable.stop();
			}else{
				animationDrawable.start();
			}
			// Points the shared player's UI messages (29, -2) at this screen's handler.
			MyApplication.player.setUIhandler(handler);
			// The second argument is the row's selected state, which is false before the first
			// play and after each completion message, and true otherwise.
			MyApplication.player.playMusicUrl(0,ll_article_audio.isSelected(),referenceArticle.getPath());
			// v is ll_article_audio here, so the row stays selected until playback completes.
			v.setSelected(true);
			break;
		case R.id.bt_add_res_comment: // 写评论
			intent.setClass(this, AddSubAudioCommentActivity.class);
			intent.putExtra("articleId", referenceArticle.getArticleId());
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Posts only the article id; there is no connectivity check, and the spinner is stopped by
	 * whichever message the thread sends.
	 */
	public void getSend(){
		new Thread() {
			public void run() {
				Gson gson = new Gson();
				JsonObject jsonObject = new JsonObject();
				jsonObject.addProperty("articleId", articleId);

				String jsonstr = jsonObject.toString();
				System.out.println("发送："+jsonObject.toString());
				try {
					String datastr = Tool.getPostRequest(jsonstr,"http://www.learnapp.example/artdet");
					if(datastr!=null){
						System.out.println("返回："+datastr);
						ResponseBean base = gson.fromJson(datastr,ResponseBean.class);
						Message msg = new Message();
						// arg1 is the server's message code, and the handler acts on 2135.
						msg.arg1 = base.message;
						msg.obj = base;
						System.out.println(base.message);
						handler.sendMessage(msg);
					}else{
						Message msg = new Message();
						// A null reply or an exception sends 1234132, which only stops the spinner
						// through the default case.
						msg.arg1 = 1234132;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					Message msg = new Message();
					msg.arg1 = 1234132;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Skips all view work once onDestroy has run.
			if (destroyed) {
				return;
			}
			// Stopped before the switch, so any message, even a progress tick, clears the spinner.
			srl_detail.setRefreshing(false);

			switch (msg.arg1) {
			case 2135: // 获取资源详情
				Gson gson = new Gson();
				ResponseBean base = (ResponseBean) msg.obj;
				// Re-serialises the first result entry so Gson can parse it into a typed
				// ReferenceArticle.
				referenceArticle = gson.fromJson((gson.toJson(base.result.get(0))).toString(), ReferenceArticle.class);
				title_right_bt.setVisibility(isTestListener?View.GONE:View.VISIBLE);
				title_right_bt.setOnClickListener(SubAudioDetailActivity.this);
				// The header is added before setAdapter, which older ListView versions require; a
				// second 2135 message would add it again.
				lv_comment.addHeaderView(headerView);
				setHeaderView(referenceArticle);
				
				// Created only once. It wraps the article's own comment list, which must be an
				// ArrayList at runtime for the cast to work. Adding through getItmes changes the
				// list shown here.
				if (subAudioDetailCommentAdapter == null) { // 评论列表
					subAudioDetailCommentAdapter = new SubAudioDetailCommentAdapter(SubAudioDetailActivity.this, (ArrayList<ReferenceArticleComment>)referenceArticle.getCommentList());
					lv_comment.setAdapter(subAudioDetailCommentAdapter);			
				}
				// The same play steps as tapping the audio row, run here so playback starts as
				// soon as the details arrive.
				if(animationDrawable==null){
					animationDrawable = (AnimationDrawable) iv_article_audio_playing_img.getBackground();
				}
				if (animationDrawable.isRunning()) {
					animationDrawable.stop();
				}else{
					animationDrawable.start();
				}
				MyApplication.player.setUIhandler(handler);
				MyApplication.player.playMusicUrl(0,ll_article_audio.isSelected(), referenceArticle.getPath());
				ll_article_audio.setSelected(true);
				break;

			case 29: //播放进度
				
				// Progress is only printed, from arg2; nothing on screen changes.
				System.out.println(msg.arg2+"");
				
		        break;
			case -2:// 播放完成
				// Resetting to null and deselecting the row makes the next tap fetch the animation
				// again and pass false to playMusicUrl.
				iv_article_audio_playing_img.clearAnimation();
				animationDrawable.stop();
				animationDrawable=null;
				ll_article_audio.setSelected(false);
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public void onRefresh() {
		// Pulling to refresh only hides the spinner; it does not request the article again.
		srl_detail.setRefreshing(false);
	}
	
	private View headerView;
	/**
	 * Inflates the header without a parent and keeps references to its views. It must run before
	 * the handler's 2135 case and after isTestListener is read.
	 */
	public void initHeaderView(){
		headerView= getLayoutInflater().inflate(R.layout.sub_audio_detail_listview_header, null);
		iv_sub_audio_detail_image=(ImageView)headerView.findViewById(R.id.iv_sub_audio_detail_image);
		iv_sub_audio_detail_user_image=(ImageView)headerView.findViewById(R.id.iv_sub_audio_detail_user_image);
		tv_sub_audio_detail_user_name=(TextView)headerView.findViewById(R.id.tv_sub_audio_detail_user_name);
		tv_sub_audio_detail_data_time=(TextView)headerView.findViewById(R.id.tv_sub_audio_detail_data_time);
		tv_article_title=(TextView)headerView.findViewById(R.id.tv_article_title);
		ll_article_audio=(LinearLayout)headerView.findViewById(R.id.ll_article_audio);
		iv_article_audio_playing_img=(ImageView)headerView.findViewById(R.id.iv_article_audio_playing_img);
		tv_article_audio_title=(TextView)headerView.findViewById(R.id.tv_article_audio_title);
		tv_article_audio_time=(TextView)headerView.findViewById(R.id.tv_article_audio_time);
		tv_article_audio_jj=(TextView)headerView.findViewById(R.id.tv_article_audio_jj);
		tv_artcile_content1=(TextView)headerView.findViewById(R.id.tv_artcile_content1);
		iv_sub_audio_detail_user_image2=(ImageView)headerView.findViewById(R.id.iv_sub_audio_detail_user_image2);
		tv_sub_audio_detail_user_name2=(TextView)headerView.findViewById(R.id.tv_sub_audio_detail_user_name2);
		tv_artcile_content2=(TextView)headerView.findViewById(R.id.tv_artcile_content2);
		tv_artcile_comment_num=(TextView)headerView.findViewById(R.id.tv_artcile_comment_num);
		bt_add_res_comment=(Button)headerView.findViewById(R.id.bt_add_res_comment);
		bt_add_res_comment.setVisibility(isTestListener?View.GONE:View.VISIBLE);
	}
	
	/**
	 * Fills the header from the loaded article and only then attaches the audio-row and
	 * write-comment click listeners, so those clicks always find referenceArticle set.
	 */
	public void setHeaderView(ReferenceArticle referenceArticle){
		//封面
		Glide.with(this).load(referenceArticle.getArticleCoverImageUrl()).crossFade()
				.diskCacheStrategy(DiskCacheStrategy.RESULT).into(iv_sub_audio_detail_image);
		//用户头像
		Glide.with(this).load(referenceArticle.getTeacherImageUrl()).crossFade()
				.diskCacheStrategy(DiskCacheStrategy.RESULT).into(iv_sub_audio_detail_user_image);
		//用户名
		tv_sub_audio_detail_user_name.setText(referenceArticle.getTeacherName());
		//发布发表时间
		tv_sub_audio_detail_data_time.setText(referenceArticle.getShowTime());
		//课程标题
		tv_article_title.setText(referenceArticle.getArticleName());
		
		ll_article_audio.setOnClickListener(this);//音频播放
		tv_article_audio_title.setText(referenceArticle.getArticleName());//音频名
		tv_article_audio_jj.setText(referenceArticle.getArticleDescription());//课程简介
		
		//专家文章内容
		tv_artcile_content1.setText(referenceArticle.getArticleBody1());
		
		//专家头像
		Glide.with(this).load(referenceArticle.getTeacherImageUrl()).crossFade()
				.diskCacheStrategy(DiskCacheStrategy.RESULT).into(iv_sub_audio_detail_user_image2);
		//专家名
		tv_sub_audio_detail_user_name2.setText(referenceArticle.getTeacherName());
		//专家文章内容
		tv_artcile_content2.setText(referenceArticle.getArticleBody2());
		//评论数
		tv_artcile_comment_num.setText(referenceArticle.getCommentNum()+Dao.getResString(R.string.people_comment));
		
		bt_add_res_comment.setOnClickListener(this);//写评论
	}
	
	/**
	 * Returns null until the first 2135 message has been handled, which is why
	 * AddSubAudioCommentActivity checks it.
	 */
	public SubAudioDetailCommentAdapter getSubAudioDetailCommentAdapter() {
		return subAudioDetailCommentAdapter;
	}
	
	/**
	 * The caller passes the full label text, number and suffix together.
	 */
	public void setTv_artcile_comment_num(String tv_artcile_comment_num) {
		this.tv_artcile_comment_num.setText(tv_artcile_comment_num);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		// Stops the shared player so audio does not keep playing after this screen closes.
		MyApplication.player.stopMusic();
		// Clears the static reference only if it still points to this instance, so destroying an
		// older screen does not clear a newer one.
		if (activity == this) {
			activity = null;
		}
	}
}
