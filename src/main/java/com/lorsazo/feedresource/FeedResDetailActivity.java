/*
 * Shows the detail screen for one subscribed item, either an article with an audio track (type 1)
 * or a video (type 2), chosen by the intent extras "recommendId" and "type". onCreate inflates the
 * matching ListView header and calls getSend, which posts the item id on a worker thread and
 * passes the parsed response to the main-thread handler. The handler turns the first result into
 * feedresDetail and fills the header, the related-course card and the comment list. Audio goes
 * through the shared MyApplication.player, and the like/dislike dialog reports back through
 * onClickItemFinishDialog, which updates the count locally before posting the vote.
 */
package com.lorsazo.feedresource;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.MyApplication;
import com.valletro.R;
import com.lorsazo.bean.ArticleCommentReply;
import com.lorsazo.bean.ArticleDetail;
import com.lorsazo.bean.Plan;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.feedplan.BuyPlanActivity;
import com.lorsazo.home.ClickYesOrNoDialog;
import com.lorsazo.learn.VedioPlayActivity;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

//资讯订阅文章和视频详情

public class FeedResDetailActivity extends Activity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, ClickYesOrNoDialog.myOnClickItemListener {


	/**
	 * Static handle to the instance most recently created, assigned in onCreate; it keeps pointing
	 * at that activity until another onCreate replaces it.
	 */
	static FeedResDetailActivity feedResDetailActivity;
	private ImageButton title_back, title_share;
	private TextView title_text;
	/**
	 * Created lazily on the first tap of the like area and then reused, with this activity as its
	 * result listener.
	 */
	ClickYesOrNoDialog clickYesOrNoDialog;
	private ImageView ivShare;

	// ----------资讯文章----------

	private ImageView article_audio_playing_img;// 资讯音频播放按钮信息
	private LinearLayout article_audio;// 资讯音频布局
	private TextView article_audio_title;// 资讯音频标题
	private TextView article_audio_time;// 资讯音频时长
	private TextView article_audio_jj;// 资讯音频简介
	private TextView article_title;// 资讯文章标题
	private TextView artcile_content;// 资讯文章内容
	private TextView artcile_comment_num;// 评论数量
	private LinearLayout audio_article_comment_img;// 资讯评论图片
	private Button add_res_comment_bt;//添加评论按钮

	// ----------资讯视频----------

	ImageView iv_vedio_bg;// 资讯缩略图
	ImageButton ib_vedio_play;// 播放按钮
	private CircleImageView follow_listview_user_video_header_user_photo;// 创建者头像
	private TextView follow_listview_user_video_header_user_name;// 创建者姓名
	private TextView follow_listview_user_video_create_date;// 创建日期
	private RelativeLayout follow_listview_user_video_dj;// 赞和踩布局
	private ImageView follow_listview_user_video_dj_yes_agree;// 赞图片
	private ImageView follow_listview_user_video_dj_no_agree;// 踩图片
	private TextView follow_listview_user_video_dj_num;// 赞和踩总数
	private TextView follow_listview_user_video_title;// 视频说明
	private TextView follow_listview_user_video_read_num;// 总阅读量
	private LinearLayout follow_listview_user_video_look_user_photos;// 阅读用户头像
	private TextView follow_listview_user_video_look_user_photos_s;// 阅读用户头像
	private Button follow_listview_user_video_follow_bt;// 关注按钮
	private Button follow_listview_user_video_addcomment_bt;//添加评论按钮

	// ----------课程价格----------

	private LinearLayout feeedres_plan_lin;// 整个课程框
	private LinearLayout feeedres_plan_userImage_lin;// 学习人头像布局
	private TextView feeedres_plan_name;// 课程名字
	private TextView feeedres_plan_jj;// 课程内容简介
	private TextView feeedres_plan_user_name;// 创建者名字
	private TextView feeedres_plan_price;// 课程价格
	private TextView feeedres_plan_study_personNum;// 学习人总数
	private TextView feeedres_plan_yuan;// 原价
	private ListView article_listview;// 评论列表
	private TextView footerText;// 尾部
	private ArticleDetail feedresDetail;// 数据详情
	private FeedResCommentAdapter resCommentAdapter;// 评论适配器
	private LinearLayout.LayoutParams layoutParamsl;// 阅读用户头像布局参数
	private DisplayImageOptions options;// 显示图片配置

	/**
	 * One Intent is reused for every navigation in onClick; each use only calls setClass and
	 * putExtra, so extras put by an earlier tap stay on it.
	 */
	private Intent intent;
	/**
	 * Stays 0 until onCreate reads the "type" extra; 1 builds the article header, 2 the video
	 * header, and any other value builds neither.
	 */
	private int type = 0;
	/**
	 * Created in a field initializer while the activity is constructed on the main thread, so
	 * handleMessage runs there and may touch views posted from getSend's worker thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// arg1 carries the server's message code or the failure code from getSend; only 2018
			// renders the item, and every other value, including 1234132, shows the network-error
			// toast.
			switch (msg.arg1) {
			case 2018:
				if (gson == null) {
					gson = new Gson();
				}
				
				// Round-trips the first result entry through JSON so whatever Gson built for it
				// becomes a typed ArticleDetail; an empty result list makes get(0) throw here.
				feedresDetail = gson.fromJson(gson
						.toJson(((ResponseBean) msg.obj).result.get(0))
						.toString(), ArticleDetail.class);
				
				// Must match the header that onCreate inflated for the same type, since each set
				// method only fills views from its own init method.
				if (type == 1) {
					setFeedResArticleListViewHeader();
				} else if (type == 2) {
					setFeedResVedioListViewHeader();
				}
				
				footerText.setVisibility(View.VISIBLE);
				// The course card is hidden when the plan list is null or empty; otherwise only
				// the first plan is shown, which is also the one the card's click opens.
				boolean hasPlan = feedresDetail.getPlanList() != null && !feedresDetail.getPlanList().isEmpty();
				feeedres_plan_lin.setVisibility(hasPlan ? View.VISIBLE : View.GONE);
				if (hasPlan) {
					feeedres_plan_name.setText(feedresDetail.getPlanList().get(0).getPlanName());
					feeedres_plan_jj.setText(feedresDetail.getPlanList().get(0).getDescription());
				}
				// The adapter is created once and wraps this response's comment list, so a later
				// response would leave it on the earlier list.
				if (resCommentAdapter == null) {
					resCommentAdapter = new FeedResCommentAdapter(FeedResDetailActivity.this,(ArrayList) feedresDetail.getCommentList());
				}
				article_listview.setAdapter(resCommentAdapter);
				// The footer only carries the end-of-list text set just below.
				article_listview.addFooterView(audio_article_listview_footer);
				footerText.setVisibility(View.VISIBLE);
					footerText.setText("\n\n没有更多了\nTHE-END");
				break;
			default:
				Tool.ShowToast(FeedResDetailActivity.this, R.string.netErro);
				break;
			}
		}

	};
	private Gson gson;
	private String recommendId;// 新闻Id
	private View audio_article_listview_footer;// ListView尾部布局
	private AnimationDrawable animationDrawable;// 播放动画

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article);
		feedResDetailActivity = this;
		// Item id sent to the server in getSend and reused in the share link and the comment
		// screen once the server echoes it back.
		recommendId = getIntent().getStringExtra("recommendId");// 新闻Id
		type = getIntent().getIntExtra("type", 0);//「1」-图文  「2」-视频
		if (options==null) {
			options=Tool.initoptions();
		}
		if (intent == null) {
			intent = new Intent();
		}
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_text = (TextView) findViewById(R.id.title_text);
		title_share = (ImageButton) findViewById(R.id.title_share);
		title_share.setOnClickListener(this);
		title_share.setVisibility(View.VISIBLE);

		// The header is only inflated and wired here; it is attached to the ListView later in the
		// handler, after data arrives.
		if (type == 1) {
			title_text.setText(getResources().getString(R.string.article).toString());
			initFeedResArticleListViewHeader();
		} else if (type == 2) {
			title_text.setText(getResources().getString(R.string.videotext).toString());
			initFeedResVedioListViewHeader();
		}
		article_listview = (ListView) findViewById(R.id.article_listview);
		// Inflated with no parent so it can be handed to addFooterView afterward.
		audio_article_listview_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		footerText = (TextView) audio_article_listview_footer.findViewById(R.id.footerText);

		// When Tool.IsClinInternet fails, getSend does nothing, so the screen stays empty with no
		// toast.
		getSend();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;

		case R.id.title_share://分享
			// Share is ignored until the detail has loaded, because the link needs its
			// recommendId.
			if (feedresDetail == null) {
				break;
			}
			// Stays empty when type is neither 1 nor 2, and is passed to Tool.showShare as is.
			String shareUrl="";
			if (type==1) {//H5/ArticleDetail 图文
				// The query carries the item id, the current user's id and isHide=1; the video
				// branch below differs only in the page path.
				shareUrl ="http://www.app.example/H5/ArticleDetail?recommendId="+feedresDetail.getRecommendId()+"&userId="+Tool.getUserInfo(FeedResDetailActivity.this).userId+"&isHide=1";
			}
			if (type==2) {//H5/VideoDetail   视频
				shareUrl ="http://www.app.example/H5/VideoDetail?recommendId="+feedresDetail.getRecommendId()+"&userId="+Tool.getUserInfo(FeedResDetailActivity.this).userId+"&isHide=1";
			}
			Tool.showShare(FeedResDetailActivity.this,shareUrl,feedresDetail.getArticleName());
			break;
		case R.id.article_audio://文章audio点击事件
			// The playing indicator's background is cast to an AnimationDrawable and cached, so
			// the background must be an animation-list drawable.
			if (animationDrawable==null) {
				animationDrawable=(AnimationDrawable) article_audio_playing_img.getBackground();
			}
			// Each tap flips the indicator animation: stopped becomes running and running becomes
			// stopped.
			if (animationDrawable.isRunning()) {
				animationDrawable.stop();
			}else {
				animationDrawable.start();
			}
			// The second argument is the view's selected state before this tap; it is false only
			// until the first play, because the view is then selected and only the course-card tap
			// clears it.
			MyApplication.player.playMusicUrl(0, v.isSelected(), feedresDetail.getPath());
			v.setSelected(true);
			// Remembered so the course-card tap can clear the selection after stopping the audio.
			this.v = v;
			break;
			//评论
		case R.id.add_res_comment_bt:
		// Both add-comment buttons live in headers attached only after data loads, so
		// feedresDetail is set whenever either can be tapped.
		case R.id.follow_listview_user_video_addcomment_bt:
			intent.setClass(FeedResDetailActivity.this, AddFeedResCommentActivity.class);
			intent.putExtra("recommendId",feedresDetail.getRecommendId());
			startActivity(intent);
			break;
			//相关课程
		case R.id.feeedres_plan_lin:
			intent.setClass(FeedResDetailActivity.this, BuyPlanActivity.class);
			// The card is visible only when the plan list is non-empty, so index 0 exists here.
			intent.putExtra("planId", ((Plan) feedresDetail.getPlanList().get(0)).getPlanId());
			startActivity(intent);
			// For articles, leaving for the course page stops the audio and its indicator and
			// clears the remembered view's selection.
			if (type==1) {
				if (animationDrawable!=null) {
					MyApplication.player.stopMusic();
					animationDrawable.stop();
				}
				if (this.v!=null) {
					this.v.setSelected(false);
				}
			}
			break;
			//播放视频
		case R.id.ib_vedio_play:
			intent.setClass(FeedResDetailActivity.this,  VedioPlayActivity.class);
			intent.putExtra("videoUrl", feedresDetail.getPath());
			startActivity(intent);
			break;
			//发送赞
		case R.id.follow_listview_user_video_dj:
			if (clickYesOrNoDialog==null) {
				clickYesOrNoDialog=new ClickYesOrNoDialog();
				clickYesOrNoDialog.setMyOnClickItemListener(this);
			}
			// The current point type is passed on every show, so the dialog reflects any vote made
			// earlier on this screen.
			clickYesOrNoDialog.setPointType(feedresDetail.getPointType());
			clickYesOrNoDialog.show(getFragmentManager(), "clickYesOrNoDialog");
			break;
		default:
			break;
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Audio is stopped on destroy even for videos; the animation is dropped so a new one is
		// read from the view next time.
		MyApplication.player.stopMusic();
		if (animationDrawable!=null) {
			animationDrawable.stop();
			animationDrawable=null;
		}
	}
	
	
	// ---------文章和音频------------
	// 初始化文章头部
	private void initFeedResArticleListViewHeader() {
		// Inflates the article header with no parent, binds its views and registers click
		// listeners; text is filled later by setFeedResArticleListViewHeader.
		feedResDetail_article_listview_header = getLayoutInflater().inflate(
				R.layout.feedres_audio_article_listview_header, null);
		article_title = (TextView) feedResDetail_article_listview_header
				.findViewById(R.id.article_title);
		article_audio_playing_img = (ImageView) feedResDetail_article_listview_header
				.findViewById(R.id.article_audio_playing_img);
		article_audio = (LinearLayout) feedResDetail_article_listview_header
				.findViewById(R.id.article_audio);
		article_audio.setOnClickListener(this);
		article_audio_title = (TextView) feedResDetail_article_listview_header
				.findViewById(R.id.article_audio_title);
		article_audio_time = (TextView) feedResDetail_article_listview_header
				.findViewById(R.id.article_audio_time);
		article_audio_jj = (TextView) feedResDetail_article_listview_header
				.findViewById(R.id.article_audio_jj);
		artcile_content = (TextView) feedResDetail_article_listview_header
				.findViewById(R.id.artcile_content);
		feeedres_plan_lin = (LinearLayout) feedResDetail_article_listview_header
				.findViewById(R.id.feeedres_plan_lin);
		feeedres_plan_lin.setOnClickListener(this);
		// Points the shared course-card fields at the card inside this header.
		initPlanCard(feedResDetail_article_listview_header);

		artcile_comment_num = (TextView) feedResDetail_article_listview_header
				.findViewById(R.id.artcile_comment_num);
		add_res_comment_bt = (Button) feedResDetail_article_listview_header.findViewById(R.id.add_res_comment_bt);
		add_res_comment_bt.setOnClickListener(this);
	}

	/**
	 * Last audio view that was started, read by the course-card tap to clear its selected state.
	 */
	private View v=null;
	// 设置数据文章
	private void setFeedResArticleListViewHeader() {
		// Filling the article header also starts playback at once, repeating the article_audio
		// tap: toggle the animation, play the path, mark the view selected and remember it.
		article_title.setText(feedresDetail.getArticleName());
		article_audio.setOnClickListener(this);
		if (animationDrawable==null) {
			animationDrawable=(AnimationDrawable) article_audio_playing_img.getBackground();
		}
		if (animationDrawable.isRunning()) {
			animationDrawable.stop();
		}else {
			animationDrawable.start();
		}
		MyApplication.player.playMusicUrl(0, article_audio.isSelected(), feedresDetail.getPath());
		article_audio.setSelected(true);
		v=article_audio;
		
		article_audio_title.setText(feedresDetail.getArticleName());
		// Shown as the voice length followed by the unit string from resources.
		article_audio_time.setText(feedresDetail.getVoiceLength()+getResources().getString(R.string.s).toString());
		article_audio_jj.setText(feedresDetail.getArticleDescription());
		artcile_content.setText(feedresDetail.getArticleBody());
		artcile_comment_num.setText(feedresDetail.getCommentNumber() +getResources().getString(R.string.ex_num).toString());
		
		// Called from the handler before setAdapter, so the header is added ahead of the adapter.
		article_listview.addHeaderView(feedResDetail_article_listview_header);
	}
	// -----------视频-----------
	private View feedResDetail_article_listview_header;
	private View feedResDetail_vedio_listview_header;
	private LinearLayout add_artcile_comment;
	
	// 初始化视频头部
	private void initFeedResVedioListViewHeader() {
		feedResDetail_vedio_listview_header = getLayoutInflater().inflate(R.layout.feedres_video_listview_header, null);
		iv_vedio_bg = (ImageView) feedResDetail_vedio_listview_header.findViewById(R.id.iv_vedio_bg);
		ib_vedio_play = (ImageButton) feedResDetail_vedio_listview_header.findViewById(R.id.ib_vedio_play);
		follow_listview_user_video_header_user_photo = (CircleImageView) feedResDetail_vedio_listview_header.findViewById(R.id.follow_listview_user_video_header_user_photo);
		follow_listview_user_video_header_user_name = (TextView) feedResDetail_vedio_listview_header.findViewById(R.id.follow_listview_user_video_header_user_name);
		follow_listview_user_video_create_date = (TextView) feedResDetail_vedio_listview_header.findViewById(R.id.follow_listview_user_video_create_date);
		
		follow_listview_user_video_dj = (RelativeLayout) feedResDetail_vedio_listview_header.findViewById(R.id.follow_listview_user_video_dj);
		follow_listview_user_video_dj_yes_agree = (ImageView) feedResDetail_vedio_listview_header.findViewById(R.id.follow_listview_user_video_dj_yes_agree);
		follow_listview_user_video_dj_no_agree = (ImageView) feedResDetail_vedio_listview_header.findViewById(R.id.follow_listview_user_video_dj_no_agree);
		follow_listview_user_video_dj_num = (TextView) feedResDetail_vedio_listview_header.findViewById(R.id.follow_listview_user_video_dj_num);

		follow_listview_user_video_title = (TextView) feedResDetail_vedio_listview_header.findViewById(R.id.follow_listview_user_video_title);
		follow_listview_user_video_read_num = (TextView) feedResDetail_vedio_listview_header.findViewById(R.id.follow_listview_user_video_read_num);
		follow_listview_user_video_look_user_photos = (LinearLayout) feedResDetail_vedio_listview_header.findViewById(R.id.follow_listview_user_video_look_user_photos);
		follow_listview_user_video_look_user_photos_s = (TextView) feedResDetail_vedio_listview_header.findViewById(R.id.follow_listview_user_video_look_user_photos_s);
		follow_listview_user_video_follow_bt = (Button) feedResDetail_vedio_listview_header.findViewById(R.id.follow_listview_user_video_follow_bt);
		// The same artcile_comment_num field is bound to the video header's count view, so
		// getArtcile_comment_num returns the count view of whichever header was built.
		artcile_comment_num = (TextView) feedResDetail_vedio_listview_header.findViewById(R.id.follow_listview_user_video_comment_num);

		feeedres_plan_lin = (LinearLayout) feedResDetail_vedio_listview_header.findViewById(R.id.feeedres_plan_lin);
		feeedres_plan_lin.setOnClickListener(this);
		// Points the shared course-card fields at the card inside the video header.
		initPlanCard(feedResDetail_vedio_listview_header);
		
		follow_listview_user_video_addcomment_bt = (Button) feedResDetail_vedio_listview_header.findViewById(R.id.follow_listview_user_video_addcomment_bt);
		follow_listview_user_video_addcomment_bt.setOnClickListener(this);
	}

	// 设置视频头部
	private void setFeedResVedioListViewHeader() {

		// Added before the handler calls setAdapter, matching the order used for the article
		// header.
		article_listview.addHeaderView(feedResDetail_vedio_listview_header);
		ImageLoader.getInstance().displayImage(feedresDetail.getArticleCoverImageUrl(),iv_vedio_bg, options);
		ib_vedio_play.setOnClickListener(this);
		
		ImageLoader.getInstance().displayImage(feedresDetail.getUserImageUrl(), follow_listview_user_video_header_user_photo, options);
		follow_listview_user_video_header_user_name.setText(feedresDetail.getName());
		follow_listview_user_video_create_date.setText(feedresDetail.getFormatCreateTime());
		follow_listview_user_video_dj.setOnClickListener(this);
		// pointType 1 selects the like icon, 0 the dislike icon, and any other value, such as 2,
		// selects neither.
		follow_listview_user_video_dj_yes_agree.setSelected(feedresDetail.getPointType()==1);
		follow_listview_user_video_dj_no_agree.setSelected(feedresDetail.getPointType()==0);
		follow_listview_user_video_dj_num.setText(feedresDetail.getLikeNum()+"");
		follow_listview_user_video_title.setText(feedresDetail.getArticleName());	
		follow_listview_user_video_read_num.setText(feedresDetail.getReadNum()+"");
		
		// At most nine reader avatars are shown: 14 readers give 9 avatars, 5 readers give 5.
		if (feedresDetail.getReadList()!=null&&feedresDetail.getReadList().size()>0) {
			int max=0;
			if (feedresDetail.getReadList().size()>9) {
				max=9;
			}else {
				max=feedresDetail.getReadList().size();
			}
			// Cleared first so calling this method again does not stack duplicate avatars.
			follow_listview_user_video_look_user_photos.removeAllViews();
			for (int i = 0; i < max; i++) {
				// 每个阅读用户一个头像控件
				CircleImageView circleImageView = new CircleImageView(FeedResDetailActivity.this);
				// Each avatar is a 26dp square with an 8dp left margin, converted to pixels for
				// this screen.
				layoutParamsl = new LinearLayout.LayoutParams(Tool.dip2px(FeedResDetailActivity.this, 26),
						Tool.dip2px(FeedResDetailActivity.this, 26));
				layoutParamsl.leftMargin = Tool.dip2px(FeedResDetailActivity.this, 8);
				circleImageView.setLayoutParams(layoutParamsl);
				// The default drawable shows until the image loader replaces it with the reader's
				// picture.
				circleImageView.setImageResource(R.drawable.defule_img);
				
				ImageLoader.getInstance().displayImage(((ArticleCommentReply) feedresDetail.getReadList().get(i)).getImageUrl(), circleImageView, options);
				follow_listview_user_video_look_user_photos.addView(circleImageView);
			}
		}else {
			// With no readers, both the avatar row and its label are hidden.
			follow_listview_user_video_look_user_photos.removeAllViews();
			follow_listview_user_video_look_user_photos.setVisibility(View.GONE);
			follow_listview_user_video_look_user_photos_s.setVisibility(View.GONE);
		}
		follow_listview_user_video_follow_bt.setOnClickListener(this);
		// isCon equal to 1 shows the button as selected with the followed label; anything else
		// shows the follow label.
		follow_listview_user_video_follow_bt.setSelected(feedresDetail.getIsCon()==1);
		follow_listview_user_video_follow_bt.setText(feedresDetail.getIsCon()==1?"已关注":"关注");
		// The follow button is hidden when the item's creator is the current user.
		follow_listview_user_video_follow_bt.setVisibility(feedresDetail.getUserId().equals(Tool.getUserInfo(this).userId)?View.GONE:View.VISIBLE);
		
		artcile_comment_num.setText(feedresDetail.getCommentNumber() +getResources().getString(R.string.ex_num).toString());
		
		follow_listview_user_video_addcomment_bt.setOnClickListener(this);
	}

	// 评论数量控件
	public TextView getArtcile_comment_num() {
		// Returns the count view of the header built in onCreate, letting other classes update the
		// shown comment count.
		return artcile_comment_num;
	}

	public void setArtcile_comment_num(TextView artcile_comment_num) {
		this.artcile_comment_num = artcile_comment_num;
	}

	//刷新评论适配器
	public void resCommentDataSetChangedRefresh(){
		// resCommentAdapter stays null until the first successful response, so calling this
		// earlier throws.
		resCommentAdapter.notifyDataSetChanged();
	}
	
	public FeedResCommentAdapter getResCommentAdapter() {
		return resCommentAdapter;
	}

	public void setResCommentAdapter(FeedResCommentAdapter resCommentAdapter) {
		this.resCommentAdapter = resCommentAdapter;
	}

	private int position = 0;
	private int duration = 0;
	private String time_ptc_m = "00:", time_ptc_s = "00", time_all_m = "00:",time_all_s = "00";

	/**
	 * Binds the course-card views inside the given header and hides the price and original-price
	 * text; both header init methods call it, so the fields point at the card for the current
	 * type.
	 */
	public void initPlanCard(View v){
		feeedres_plan_name = (TextView) v.findViewById(R.id.feeedres_plan_name);// 课程名字
		feeedres_plan_jj = (TextView) v.findViewById(R.id.feeedres_plan_jj);// 课程内容简介
		feeedres_plan_user_name =  (TextView) v.findViewById(R.id.feeedres_plan_user_name);// 创建者名字
		feeedres_plan_price = (TextView) v.findViewById(R.id.feeedres_plan_price);// 课程价格
		feeedres_plan_price.setVisibility(View.GONE);
		feeedres_plan_study_personNum = (TextView) v.findViewById(R.id.feeedres_plan_study_personNum);// 学习人总数
		feeedres_plan_yuan = (TextView) v.findViewById(R.id.feeedres_plan_yuan);// 原价
		feeedres_plan_yuan.setVisibility(View.GONE);
		feeedres_plan_userImage_lin = (LinearLayout) v.findViewById(R.id.feeedres_plan_userImage_lin);
	}
	
	/**
	 * Posts the item's current pointType with the user id on a worker thread after a connectivity
	 * check; the response is parsed and logged, while the screen already shows the new state set
	 * by onClickItemFinishDialog.
	 */
	public void getSendPoint(){
		if (Tool.IsClinInternet(this)) {
			new Thread(){
				public void run() {
					Gson gson=new Gson();
					JsonObject jsonObject=new JsonObject();
					jsonObject.addProperty("pointType", feedresDetail.getPointType());//「1」-赞 「0」-踩 「2」-未赞踩
					jsonObject.addProperty("commentId", feedresDetail.getRecommendId());//评论或答复的Id
					jsonObject.addProperty("userId", Tool.getUserInfo(FeedResDetailActivity.this).userId);//用户Id
					String jsonstr=jsonObject.toString();
					System.out.println("发送："+jsonObject.toString());
					try {
						String datastr = Tool.getPostRequest(jsonstr, "http://www.app.example/NewHome/PointComment");
						if (datastr!=null) {
							System.out.println("返回："+datastr);
							ResponseBean base = gson.fromJson(datastr, ResponseBean.class);
							Message msg=new Message();
							msg.arg1=base.message;
							msg.obj=base;
							System.out.println(base.message);
						}else {
							Message msg=new Message();
							msg.arg1=1234132;
						}
					} catch (Exception e) {
						Message msg=new Message();
						msg.arg1=1234132;
					}
				};
			}.start();
			
		}
	}
	
	// 访问网络数据
	public void getSend() {
		// Skips the request entirely when Tool.IsClinInternet reports no connection.
		if (Tool.IsClinInternet(FeedResDetailActivity.this)) {
			new Thread() {
				public void run() {
					Gson gson= new Gson();
					JsonObject jsonObject=new JsonObject();
					jsonObject.addProperty("recommendId", recommendId);//「文章Id
					jsonObject.addProperty("type", type);//文章类型 「1」-图文 「2」-视频
					// The user id is added only when it is non-null and non-empty, so a request
					// without a signed-in user omits the field.
					if (Tool.getUserInfo(FeedResDetailActivity.this).userId!=null&&!"".equals(Tool.getUserInfo(FeedResDetailActivity.this).userId)) {
						jsonObject.addProperty("userId", Tool.getUserInfo(FeedResDetailActivity.this).userId);//「用户Id」
					}
					String jsonstr=jsonObject.toString();
					System.out.println("发送："+jsonObject.toString());
					try {
						// Blocking POST, which is why it runs on this worker thread rather than
						// the main thread.
						String datastr = Tool.getPostRequest(jsonstr,"http://www.app.example/NewHome/ArticleDetail");
						if (datastr!=null) {
							System.out.println("返回："+datastr);
							ResponseBean base = gson.fromJson(datastr, ResponseBean.class);
							Message msg=new Message();
							// The server's message code becomes arg1, and the whole response rides
							// along in obj for the handler to parse.
							msg.arg1=base.message;
							msg.obj=base;
							System.out.println(base.message);
							handler.sendMessage(msg);
						}else {
							Message msg=new Message();
							// A null response is sent as 1234132, which the handler's default
							// branch turns into the network-error toast.
							msg.arg1=1234132;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						// Any exception, including a JSON parse failure, takes the same toast path
						// as a null response.
						Message msg=new Message();
						msg.arg1=1234132;
						handler.sendMessage(msg);
					}
				};
			}.start();
		}
	}

	@Override
	public void onRefresh() {
		
	}
	
	/**
	 * Applies the dialog's choice locally; bt_index 1 is like and 0 is dislike, and both adjust
	 * one shared likeNum total. With likeNum 5 and pointType 2, choosing dislike gives 6 and
	 * pointType 0; withdrawing a like with pointType 1 gives 4 and pointType 2; switching from
	 * like to dislike matches neither branch, so the count stays and pointType becomes 0.
	 */
	@Override
	public void onClickItemFinishDialog(int bt_index,boolean yes_or_no) {
		// Both icons are cleared first so at most the chosen one ends up selected.
		follow_listview_user_video_dj_yes_agree.setSelected(false);
		follow_listview_user_video_dj_no_agree.setSelected(false);
		if (bt_index==1) {
			follow_listview_user_video_dj_yes_agree.setSelected(yes_or_no);
			if (!yes_or_no&&feedresDetail.getPointType()!=2) {
				feedresDetail.setLikeNum(feedresDetail.getLikeNum()-1);
			}
			if (yes_or_no&&feedresDetail.getPointType()==2) {
				feedresDetail.setLikeNum(feedresDetail.getLikeNum()+1);
			}
			feedresDetail.setPointType(yes_or_no?1:2);//1==赞 2==未赞踩
		}else if (bt_index==0) {
			follow_listview_user_video_dj_no_agree.setSelected(yes_or_no);
			if (!yes_or_no&&feedresDetail.getPointType()!=2) {
				feedresDetail.setLikeNum(feedresDetail.getLikeNum()-1);
			}
			if (yes_or_no&&feedresDetail.getPointType()==2) {
				feedresDetail.setLikeNum(feedresDetail.getLikeNum()+1);
			}
			feedresDetail.setPointType(yes_or_no?0:2);//0==踩 2==未赞踩
		}
		follow_listview_user_video_dj_num.setText(feedresDetail.getLikeNum()+"");
		// Sent after the local update so the request carries the new pointType.
		getSendPoint();
	}
}
