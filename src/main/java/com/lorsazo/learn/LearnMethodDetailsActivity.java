/*
 * Shows the detail page of one learning method, fetched from a server by the id passed in the
 * launching intent, with its teacher, first comment, audio or video item and a buy or start
 * button. getSend posts the request on a background thread, and the shared handler fills the views
 * on the main thread when the reply's message code is 3007. Any other code shows the retry image.
 * The same handler is given to the shared MyApplication.player, so player messages also arrive
 * there. Audio playback state lives in operatingAnim, isPlaying and the selected flag of the audio
 * button, which startMusic and stopeMusic keep in step. Most click targets read methodDetail or
 * methodlist, so they rely on a successful load having run first.
 */
package com.lorsazo.learn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.valletro.MyApplication;
import com.valletro.R;
import com.lorsazo.bean.MethodComment;
import com.lorsazo.bean.MethodDetail;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.bean.UserBean;
import com.lorsazo.login.LoginActivity;
import com.lorsazo.tools.Constants;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.BuyDialog;
import com.lorsazo.widget.CircleImageView;
import com.lorsazo.widget.LoadingDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class LearnMethodDetailsActivity extends Activity implements OnClickListener {

	private ImageButton title_back;
	private ImageButton title_share;
	private TextView title_text;

	private String methodId;
	/**
	 * First element of methodlist, set only by the 3007 branch of the handler; it stays null until
	 * a load succeeds.
	 */
	private MethodDetail methodDetail;
	private View video_item;
	private View audio_item;
	private ImageView video_img;
	private TextView learn_method_audio_jj;
	private TextView learn_method_audio_name;
	private TextView learn_method_audio_time;
	private ImageView learn_method_audio_img;
	private RelativeLayout learn_method_audio_img_rebt;

	private LinearLayout comment_method_lincard;
	private CircleImageView teacher_header_photo;
	private TextView teacher_method_core;
	private TextView core;
	private TextView teacher_year;
	private TextView teacher_jobtitle;
	private TextView teacher_label;
	private TextView teacher_name;
	private RatingBar teacher_method_ratingbar;
	private RatingBar comment_ratingbar;
	private TextView comment_core;
	private TextView comment_numpeople;
	private CircleImageView user_photo;
	private TextView user_name;
	private TextView comment_content;
	private LinearLayout comment_content_imglin;

	private LoadingDialog loadingDialog;

	/**
	 * Parsed result list from the server; only index 0 is ever read.
	 */
	private ArrayList<MethodDetail> methodlist;

	private DisplayImageOptions options;

	private ImageView xb_404img;
	private LinearLayout xb_ok;
	private TextView video_content_jj;
	private TextView video_content_more;
	private Button class_buy_bt;
	private ImageButton video_imgbt_play;
	private LinearLayout comment_lin;

	// 动画
	Animation operatingAnim;
	/**
	 * Passed to the player on each startMusic call before being set to true, so the first call
	 * passes false and later ones pass true. Only stopeMusic resets it.
	 */
	boolean isPlaying = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_learn_method_details);

		// 初始化imageLoader
		options = Tool.initoptions();

		title_back = (ImageButton) this.findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_share = (ImageButton) this.findViewById(R.id.title_share);
		title_share.setOnClickListener(this);
		title_text = (TextView) this.findViewById(R.id.title_text);
		title_text.setText(getResources().getString(R.string.class_details_title).toString());

		methodId = getIntent().getStringExtra("methodId");
		video_item = this.findViewById(R.id.video_item);
		audio_item = this.findViewById(R.id.audio_item);
		video_img = (ImageView) this.findViewById(R.id.video_img);
		// Gives the video cover a fixed 5:3 aspect from the screen width, e.g. a 1080 px wide
		// screen yields a 648 px high image.
		video_img.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().widthPixels * 3 / 5));
		learn_method_audio_jj = (TextView) this.findViewById(R.id.learn_method_audio_jj);
		learn_method_audio_name = (TextView) this.findViewById(R.id.learn_method_audio_name);
		learn_method_audio_time = (TextView) this.findViewById(R.id.learn_method_audio_time);
		learn_method_audio_img = (ImageView) this.findViewById(R.id.learn_method_audio_img);
		learn_method_audio_img_rebt = (RelativeLayout) this.findViewById(R.id.learn_method_audio_img_rebt);
		learn_method_audio_img_rebt.setOnClickListener(this);
		learn_method_audio_img_rebt.setSelected(false);
		comment_lin = (LinearLayout) this.findViewById(R.id.comment_lin);
		comment_lin.setVisibility(View.GONE);
		comment_method_lincard = (LinearLayout) this.findViewById(R.id.comment_method_lincard);
		comment_method_lincard.setOnClickListener(this);
		teacher_header_photo = (CircleImageView) this.findViewById(R.id.teacher_header_photo);
		teacher_header_photo.setOnClickListener(this);
		teacher_method_core = (TextView) this.findViewById(R.id.teacher_method_core);
		teacher_method_core.setVisibility(View.GONE);
		core = (TextView) this.findViewById(R.id.core);
		core.setVisibility(View.GONE);
		teacher_year = (TextView) this.findViewById(R.id.teacher_year);
		teacher_jobtitle = (TextView) this.findViewById(R.id.teacher_jobtitle);
		teacher_label = (TextView) this.findViewById(R.id.teacher_label);
		teacher_name = (TextView) this.findViewById(R.id.teacher_name);
		teacher_method_ratingbar = (RatingBar) this.findViewById(R.id.teacher_method_ratingbar);
		teacher_method_ratingbar.setVisibility(View.GONE);
		comment_ratingbar = (RatingBar) this.findViewById(R.id.comment_ratingbar);
		comment_core = (TextView) this.findViewById(R.id.comment_core);
		comment_numpeople = (TextView) this.findViewById(R.id.comment_numpeople);
		user_photo = (CircleImageView) this.findViewById(R.id.user_photo);
		user_name = (TextView) this.findViewById(R.id.user_name);
		comment_content = (TextView) this.findViewById(R.id.comment_content);
		comment_content_imglin = (LinearLayout) this.findViewById(R.id.comment_content_imglin);

		loadingDialog = new LoadingDialog(this, R.style.MyDialogStyle);
		xb_404img = (ImageView) this.findViewById(R.id.xb_404img);
		xb_404img.setOnClickListener(this);
		xb_ok = (LinearLayout) this.findViewById(R.id.xb_ok);
		video_content_jj = (TextView) this.findViewById(R.id.video_content_jj);
		video_content_more = (TextView) this.findViewById(R.id.video_content_more);
		video_content_more.setOnClickListener(this);
		class_buy_bt = (Button) this.findViewById(R.id.class_buy_bt);
		class_buy_bt.setOnClickListener(this);
		video_imgbt_play = (ImageButton) this.findViewById(R.id.video_imgbt_play);
		video_imgbt_play.setOnClickListener(this);
		// Called last because the reply handler writes into every view bound above.
		getSend();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
			case R.id.class_buy_bt:// 开始学习或购买
				// Playback and the spinning cover are stopped before leaving the page.
				stopeMusic();
				if (operatingAnim != null) {
					learn_method_audio_img_rebt.setSelected(false);
					operatingAnim.cancel();
					learn_method_audio_img.clearAnimation();
					operatingAnim = null;
				}
				// A user counts as logged in only when userId is non-null and non-empty; otherwise
				// the login screen opens with request code 1200, and onActivityResult reloads the
				// details.
				if (Tool.getUserInfo(this).userId != null && !"".equals(Tool.getUserInfo(this).userId)) {
					// Free means the price string is exactly "0.00"; a price such as "0" is not
					// treated as free. An isBuy value other than 0 or 1 together with a non-free
					// price matches neither branch, and the click then does nothing.
					if (methodDetail.getIsBuy() == 0&&!"0.00".equals(methodDetail.getPrice())) {// 没有购买，跳转到购买页面
						BuyDialog buyDialog = new BuyDialog();
						buyDialog.setBuyOrderType(BuyDialog.BuyLessonType);
						buyDialog.setLessonId(methodDetail.getLessonId());
						buyDialog.show(getFragmentManager(), "buyDialog");
					} else if (methodDetail.getIsBuy() == 1||"0.00".equals(methodDetail.getPrice())) {// 已经购买或免费
						Intent intent = new Intent(this, LearnMethodCycActivity.class);
						intent.putExtra("methodId", methodId);
						startActivity(intent);
					}
				} else {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivityForResult(intent, 1200);
				}
				break;
			case R.id.xb_404img:
				// The retry image is shown only after a failed or impossible load, so tapping it
				// simply repeats the request.
				getSend();
				break;
			case R.id.learn_method_audio_img_rebt:// 播放背景音乐
				startMusic(v);
				break;
			case R.id.comment_method_lincard:// 更多评论
				Intent intent1 = new Intent(this, LearnMethodCommentActivity.class);
				intent1.putExtra("methodId", methodId);
				// Reads index 0 of methodlist, so this needs a completed load; the score and the
				// people count are passed along so the comment page can show them.
				intent1.putExtra("AvgCommentScore", methodlist.get(0).getAvgCommentScore());
				intent1.putExtra("CommentUsers", methodlist.get(0).getCommentUsers() + getResources().getString(R.string.people_comment).toString());
				startActivity(intent1);
				break;
			case R.id.video_imgbt_play:// 播放视频
				stopeMusic();
				Intent intent = new Intent(this, VedioPlayActivity.class);
				// Plays the resource path of the first detail entry, the same entry the handler
				// used to choose audio or video.
				intent.putExtra("videoUrl", methodDetail.getDetailList().get(0).getResourcePath());
				startActivity(intent);
				break;
			case R.id.teacher_header_photo:// 老师详情
				stopeMusic();
				if (operatingAnim != null) {
					learn_method_audio_img_rebt.setSelected(false);
					operatingAnim.cancel();
					learn_method_audio_img.clearAnimation();
					operatingAnim = null;
				}
				Intent intent5 = new Intent(this, LearnTeacherDataActivity.class);
				// The teacher id comes from the first entry of the teacher list of the first
				// method.
				intent5.putExtra("teacherId", methodlist.get(0).getTeacherInfo().get(0).userId);
				startActivity(intent5);
				break;
			case R.id.video_content_more:// 展开
				// The selected flag of the introduction text records whether it is expanded;
				// collapsing limits it back to 3 lines.
				if (!video_content_jj.isSelected()) {
					video_content_jj.setMaxLines(Integer.MAX_VALUE);
					video_content_jj.requestLayout();
					video_content_jj.setSelected(true);
					video_content_more.setText(getResources().getString(R.string.shouqi).toString());
				} else {
					video_content_jj.setMaxLines(3);
					video_content_jj.requestLayout();
					video_content_jj.setSelected(false);
					video_content_more.setText(getResources().getString(R.string.zhankai).toString());
				}
				break;

		default:
			break;
		}
	}

	/**
	 * 处理请求数据
	 */
	Handler handler = new Handler() {
		// Every message first closes the loading dialog and hides both the content and the retry
		// image. A branch then shows exactly the one that applies, so a stale state never stays on
		// screen.
		public void handleMessage(Message msg) {// 得到handler发送过来的消息
			loadingDialog.cancel();
			xb_ok.setVisibility(View.GONE);
			xb_404img.setVisibility(View.GONE);
			switch (msg.arg1) {
			// Catches every code not handled below, including the value getSend sends when the
			// response is null or the request throws.
			default://服务器错误
				xb_404img.setVisibility(View.VISIBLE);
				Tool.ShowToast(LearnMethodDetailsActivity.this, R.string.netErro);
				break;
			case -2:
				 xb_ok.setVisibility(View.VISIBLE);
				// Restarts playback through startMusic, which flips the selected state of the
				// audio button, and resets the shown length to the full voice length.
				startMusic(learn_method_audio_img_rebt);
				learn_method_audio_time.setText(methodDetail.getDetailList().get(0).getVoiceLength() + "''");
				break;
			case 3007:
				Gson gson = new Gson();
				ResponseBean base = (ResponseBean) msg.obj;
				// base.result is serialised back to JSON and parsed again so that Gson can turn
				// its untyped content into a typed list of MethodDetail.
				methodlist = gson.fromJson(gson.toJson(base.result), new TypeToken<ArrayList<MethodDetail>>() {
				}.getType());
				methodDetail = methodlist.get(0);
				// Only the first teacher is displayed; an empty teacher list would make the get(0)
				// calls below throw.
				ArrayList<UserBean> userBeans = (ArrayList<UserBean>) methodDetail.getTeacherInfo();
				teacher_year.setText(userBeans.get(0).yearsOfWorking);
				teacher_jobtitle.setText(userBeans.get(0).position);
				teacher_label.setText(userBeans.get(0).tagName);
				teacher_name.setText(userBeans.get(0).name);
				// The average score is rounded to a whole number before doubling, so the progress
				// only lands on even values: a score of 3.6 rounds to 4 and gives progress 8.
				comment_ratingbar.setProgress((int) Math.round(methodDetail.getAvgCommentScore())*2);
				comment_core.setText(methodDetail.getAvgCommentScore() + getResources().getString(R.string.core).toString());
				comment_numpeople.setText(methodDetail.getCommentUsers() + getResources().getString(R.string.people_comment).toString());
				ImageLoader.getInstance().displayImage(userBeans.get(0).imageUrl, teacher_header_photo, options);
				ArrayList<MethodComment> comments = (ArrayList<MethodComment>) methodDetail.getCommentList();
				// Only the first comment is previewed, and the comment section stays hidden when
				// there are none.
				if (comments != null && comments.size() > 0) {
					comment_lin.setVisibility(View.VISIBLE);
					if (comments.get(0).getUserImageUrl() != null) {
						user_photo.setBorderWidth(1);
					}
					ImageLoader.getInstance().displayImage(comments.get(0).getUserImageUrl(), user_photo, options);
					user_name.setText(comments.get(0).getCommentUserName());
					comment_content.setText(comments.get(0).getCommentDetail());
					Tool.addCommentImg(LearnMethodDetailsActivity.this, comment_content_imglin, (ArrayList) comments.get(0).getCommentImageList(), options);
				}
				if (methodDetail.getDetailList() != null && methodDetail.getDetailList().size() > 0) {
					// Only the first detail entry decides which item appears: type 1 shows the
					// audio block and type 3 the video block. Any other type leaves both hidden.
					if (methodDetail.getDetailList().get(0).getExecuteType() == 1) {// 音频
						audio_item.setVisibility(View.VISIBLE);
						learn_method_audio_name.setText(methodDetail.getDetailList().get(0).getExecuteName());
						learn_method_audio_time.setText(methodDetail.getDetailList().get(0).getVoiceLength() + "''");
						learn_method_audio_jj.setText(methodDetail.getDetailList().get(0).getIntroduction());
						ImageLoader.getInstance().displayImage(methodDetail.getDetailList().get(0).getCoverPath(), learn_method_audio_img, options);
					}
					if (methodDetail.getDetailList().get(0).getExecuteType() == 3) {// 视频
						video_item.setVisibility(View.VISIBLE);
						video_content_jj.setText(methodDetail.getDetailList().get(0).getIntroduction());
						ImageLoader.getInstance().displayImage(methodDetail.getDetailList().get(0).getCoverPath(), video_img, options);
					}
				}
				// The button first shows the buy label followed by the price, then gets
				// overwritten with the start label when the method is bought or its price is
				// "0.00". This uses the same test as the click branch.
				class_buy_bt.setText(getResources().getString(R.string.now_buy).toString() + methodDetail.getPrice());
				if (methodDetail.getIsBuy() == 1 ||"0.00".equals(methodDetail.getPrice()) ) {
					class_buy_bt.setText(getResources().getString(R.string.go_aperoation).toString());
				}
				xb_ok.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	@Override
	protected void onNewIntent(Intent intent) {
		// Only an intent carrying code 429 triggers a reload; any other new intent is ignored.
		if (intent.getIntExtra("code", -1) == 429) {
			getSend();
		}
	};

	/**
	 * 请求服务器数据 -获取方法详情
	 */
	public void getSend() {
		// Without a connection no request or loading dialog is started; only the retry image
		// appears.
		if (!Tool.IsClinInternet(this)) {
			xb_404img.setVisibility(View.VISIBLE);
		} else {
			loadingDialog.show();
			new Thread() {
				public void run() {
					Gson gson = new Gson();
					JsonObject jsonObject = new JsonObject();
					jsonObject.addProperty("methodId", methodId);
					// userId is added only for a logged-in user, with the same non-null and
					// non-empty test as the buy button.
					if (Tool.getUserInfo(LearnMethodDetailsActivity.this).userId != null && !"".equals(Tool.getUserInfo(LearnMethodDetailsActivity.this).userId)) {
						jsonObject.addProperty("userId", Tool.getUserInfo(LearnMethodDetailsActivity.this).userId);
					}
					String jsonstr = jsonObject.toString();
					System.out.println("发送：" + jsonObject.toString());
					try {
						String datastr = Tool.getPostRequest(jsonstr, "https://api.learning.example/Study/getDetail");
						if (datastr != null) {// 服务器通信成功
							System.out.println("返回：" + datastr);
							ResponseBean base = gson.fromJson(datastr, ResponseBean.class);
							Message msg = new Message();
							// The server's message code becomes arg1, so it picks the handler
							// branch; 3007 is the only code that fills the page.
							msg.arg1 = base.message;
							msg.obj = base;
							System.out.println(base.message);
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							// A value that matches no handler case, so a null response ends in the
							// default error branch.
							msg.arg1 = 1234132;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						Message msg = new Message();
						// Any exception during the request or parsing is reported the same way as
						// a null response.
						msg.arg1 = 1234132;
						handler.sendMessage(msg);
					}

				};
			}.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the shared player so that audio does not keep playing after the page is gone.
		stopeMusic();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After returning from login (1200), or when Constants.isAddLearn is set, data is refetched.
		if (requestCode == 1200 || Constants.isAddLearn) {
			getSend();
		}
	}

	/**
	 * 停止音乐
	 */
	public void stopeMusic() {
		// Clears the spinning cover and the button's selected flag together with the player, so
		// the next startMusic call begins from the stopped state.
		MyApplication.player.stopMusic();
		if (operatingAnim != null) {
			learn_method_audio_img_rebt.setSelected(false);
			operatingAnim.cancel();
			learn_method_audio_img.clearAnimation();
			operatingAnim = null;
		}
		isPlaying = false;
		// 详情未加载时没有音频时长可显示
		if (methodDetail != null && methodDetail.getDetailList() != null && methodDetail.getDetailList().size() > 0) {
			// Restores the full voice length in the time label, replacing whatever the player
			// wrote there during playback.
			learn_method_audio_time.setText(methodDetail.getDetailList().get(0).getVoiceLength() + "''");
		}
	}

	/**
	 * 播放音乐
	 * 
	 * @param v
	 */
	public void startMusic(View v) {
		// The rotating animation is created lazily; a null operatingAnim means the cover is not
		// spinning.
		if (operatingAnim == null) {
			operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
			LinearInterpolator lin = new LinearInterpolator();
			operatingAnim.setInterpolator(lin);
			learn_method_audio_img.setAnimation(operatingAnim);
		}
		// Hands the handler and the time label to the shared player so that it can report back and
		// update the time while playing.
		MyApplication.player.setUIhandler(handler);
		MyApplication.player.setLearn_method_audio_time(learn_method_audio_time);
		// Plays the first detail entry, so this needs methodDetail with a non-empty detail list.
		MyApplication.player.playMusicUrl(0, isPlaying, methodDetail.getDetailList().get(0).getResourcePath());
		isPlaying = true;
		// The view's selected flag means playback is on: a selected view is stopped and its
		// animation dropped, and an unselected one starts spinning. The flag is then toggled so
		// that the next tap does the opposite.
		if (v.isSelected()) {
			operatingAnim.cancel();
			learn_method_audio_img.clearAnimation();
			operatingAnim = null;
			MyApplication.player.stopMusic();
		} else {
			learn_method_audio_img.startAnimation(operatingAnim);
		}
		v.setSelected(!v.isSelected());
	}
}
