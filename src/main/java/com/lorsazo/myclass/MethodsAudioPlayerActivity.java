/*
 * Shows one method of the lesson held in the static ClassMethodsListActivity.lesson and drives the
 * shared MyApplication.player to play its audio. The field index picks the method from that list.
 * Each track change resets playing_pause and calls setAudioMsg, which refreshes the labels and
 * ends in playAudio; a change can come from the previous or next buttons, the list dialog, or a -2
 * handler message. playAudio hands the progress bar, time labels and handler to the player before
 * starting the method's resource path. A like request runs on a background thread and reports back
 * through the same handler, which flips the like flag in the shared list.
 */
package com.lorsazo.myclass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valletro.MyApplication;
import com.valletro.R;
import com.valletro.main.PublicWebViewActivity;
import com.lorsazo.bean.Method;
import com.lorsazo.bean.ResponseBean;
import com.lorsazo.learn.LearnMethodCountdownPageActivity;
import com.lorsazo.learn.LearnMethodCycActivity;
import com.lorsazo.tools.Tool;
import com.lorsazo.widget.CircleImageView;
import com.lorsazo.widget.MatchWindowWidthBottomDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MethodsAudioPlayerActivity extends Activity implements View.OnClickListener, MatchWindowWidthBottomDialog.myOnClickItemListener {
	private ImageButton methods_audio_player_back, methods_audio_player_audio_ago, methods_audio_player_audio_next,
			methods_audio_player_audio_play_or_pause, methods_audio_player_method_list, methods_audio_player_method_islike,
			methods_audio_player_method_article, methods_audio_player_method_share;
	private TextView methods_audio_player_method_teacher, methods_audio_player_method_name, methods_audio_player_next_method_name,
			methods_audio_player_audio_time_ptc, methods_audio_player_audio_alltime,methods_audio_player_allmethod_pct;
	private CircleImageView methods_audio_player_method_img;
	/**
	 * Built by Tool.initoptions in onCreate and used only to load the lesson image into the round
	 * image view.
	 */
	private DisplayImageOptions options;
	/**
	 * Position in ClassMethodsListActivity.lesson.getMethodList(). Every get(index) in this class
	 * assumes it stays in 0..size-1, so an out-of-range extra or handler value throws.
	 */
	private int index = 0;
	private Button methods_audio_player_start_bt;
	/**
	 * Set to false on every track change and to true after the first playAudio call that follows.
	 * The value is passed to playMusicUrl, so only the first call after a change sees false.
	 */
	boolean playing_pause = false;
	private ProgressBar methods_audio_player_audio_pb;
	/**
	 * Created once in onCreate with no extras, then reused for every start of the countdown page.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_methods_audio_player);
		// Defaults to 0 when the caller sends no "index" extra. The list must already be filled,
		// because setAudioMsg at the end of onCreate reads this entry.
		index = getIntent().getIntExtra("index", 0);
		if (intent == null)
			intent = new Intent();
		options = Tool.initoptions();
		methods_audio_player_back = (ImageButton) findViewById(R.id.methods_audio_player_back);
		methods_audio_player_back.setOnClickListener(this);
		methods_audio_player_method_img = (CircleImageView) findViewById(R.id.methods_audio_player_method_img);
		ImageLoader.getInstance().displayImage(ClassMethodsListActivity.lesson.getStudyImageUrl(),
				methods_audio_player_method_img, options);
		methods_audio_player_method_teacher = (TextView) findViewById(R.id.methods_audio_player_method_teacher);
		methods_audio_player_method_teacher.setText(ClassMethodsListActivity.lesson.getTeacherName());
		methods_audio_player_allmethod_pct = (TextView) findViewById(R.id.methods_audio_player_allmethod_pct);
 		methods_audio_player_method_name = (TextView) findViewById(R.id.methods_audio_player_method_name);
		methods_audio_player_next_method_name = (TextView) findViewById(R.id.methods_audio_player_next_method_name);
		methods_audio_player_audio_ago = (ImageButton) findViewById(R.id.methods_audio_player_audio_ago);
		methods_audio_player_audio_ago.setOnClickListener(this);
		methods_audio_player_audio_play_or_pause = (ImageButton) findViewById(R.id.methods_audio_player_audio_play_or_pause);
		methods_audio_player_audio_play_or_pause.setOnClickListener(this);
		methods_audio_player_audio_next = (ImageButton) findViewById(R.id.methods_audio_player_audio_next);
		methods_audio_player_audio_next.setOnClickListener(this);
		methods_audio_player_method_list = (ImageButton) findViewById(R.id.methods_audio_player_method_list);
		methods_audio_player_method_list.setOnClickListener(this);
		methods_audio_player_method_islike = (ImageButton) findViewById(R.id.methods_audio_player_method_islike);
		methods_audio_player_method_islike.setOnClickListener(this);
		methods_audio_player_method_article = (ImageButton) findViewById(R.id.methods_audio_player_method_article);
		methods_audio_player_method_article.setOnClickListener(this);
		methods_audio_player_method_share = (ImageButton) findViewById(R.id.methods_audio_player_method_share);
		methods_audio_player_method_share.setOnClickListener(this);
		methods_audio_player_audio_time_ptc = (TextView) findViewById(R.id.methods_audio_player_audio_time_ptc);
		methods_audio_player_audio_alltime = (TextView) findViewById(R.id.methods_audio_player_audio_alltime);
		methods_audio_player_audio_pb = (ProgressBar) findViewById(R.id.methods_audio_player_audio_pb);
		methods_audio_player_start_bt = (Button) findViewById(R.id.methods_audio_player_start_bt);
		methods_audio_player_start_bt.setOnClickListener(this);
		// playing_pause is still false here, so the start button always begins unselected.
		methods_audio_player_start_bt.setSelected(playing_pause);
		setAudioMsg();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.methods_audio_player_back:
			finish();
			break;
		case R.id.methods_audio_player_audio_ago:
			// The previous button is ignored on the first method, so index never drops below 0.
			if (index - 1 >= 0) {
				index--;
				playing_pause = false;
				setAudioMsg();
			}
			break;
		case R.id.methods_audio_player_audio_play_or_pause:
			// The button's selection flips even when there is no connection, but playback is only
			// started when Tool.IsClinInternet returns true.
			v.setSelected(!v.isSelected());
			if (Tool.IsClinInternet(this)) {
				playAudio(false);
			}
			break;
		case R.id.methods_audio_player_audio_next:
			// Equivalent to index + 1 < size. For example, with 5 methods, index 3 moves to 4,
			// while index 4 gives 6 <= 5 and stays put.
			if (index + 2 <= ClassMethodsListActivity.lesson.getMethodList().size()) {
				index++;
				playing_pause = false;
				setAudioMsg();
			}
			break;
		case R.id.methods_audio_player_method_list:
			MatchWindowWidthBottomDialog bottomDialog = new MatchWindowWidthBottomDialog();
			bottomDialog.setItemsList(ClassMethodsListActivity.lesson.getMethodList());
			// The dialog receives the current index, and a chosen item comes back through
			// onOnClickItemFinishDialog.
			bottomDialog.setIndex(index);
			bottomDialog.setMyOnClickItemListener(this);
			bottomDialog.show(this.getFragmentManager(), "bottomDialog");
			break;
		case R.id.methods_audio_player_method_islike:
			getSend();
			break;
		case R.id.methods_audio_player_method_article:
			// Both article URLs use the current method's id and differ only in the isHide flag, 0
			// or 1. The method name is passed along as a further argument.
			Tool.startActivity(MethodsAudioPlayerActivity.this, PublicWebViewActivity.class,getResources()
					.getString(R.string.article).toString(),
					"http://www.learn-app.example/H5/FindMethod?methodId="+ClassMethodsListActivity.lesson.getMethodList().get(index).getMethodId()+"&isHide=0",
					"http://www.learn-app.example/H5/FindMethod?methodId="+ClassMethodsListActivity.lesson.getMethodList().get(index).getMethodId()+"&isHide=1",ClassMethodsListActivity.lesson.getMethodList().get(index).getMethodName());
			break;
		case R.id.methods_audio_player_method_share:
			// The share link points at the whole lesson by its id, while the shared title is the
			// current method's name.
			Tool.showShare(this, "http://www.learn-app.example/H5/CourseDetail?LessonId="+ClassMethodsListActivity.lesson.getLessonId(), ClassMethodsListActivity.lesson.getMethodList().get(index).getMethodName());
			break;
		case R.id.methods_audio_player_start_bt:
			// 练习时长：本课程每天的分钟数
			LearnMethodCycActivity.time = Integer.parseInt(ClassMethodsListActivity.lesson.getConsumeDayTime());
			// Integer.parseInt throws if getConsumeDayTime is not a plain integer, so the
			// countdown page is only reached with a numeric daily time stored in
			// LearnMethodCycActivity.time.
			intent.setClass(this,LearnMethodCountdownPageActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	public void setAudioMsg() {
		methods_audio_player_audio_pb.setProgress(0);
		methods_audio_player_audio_pb.setSecondaryProgress(0);
		// The counter is one-based. For example, index 2 in a 5-method list shows "3/5".
		methods_audio_player_allmethod_pct.setText(new StringBuilder().append(index+1).append("/").append(ClassMethodsListActivity.lesson.getMethodList().size()).toString());
		methods_audio_player_method_name
				.setText(ClassMethodsListActivity.lesson.getMethodList().get(index).getMethodName());
		methods_audio_player_audio_alltime.setText("00:00");
		methods_audio_player_audio_time_ptc.setText("00:00");
		// A next name exists only below the last position. For example, with size 5, indices 0 to
		// 3 show the next method's name and index 4 shows the no-next text.
		if(index<ClassMethodsListActivity.lesson.getMethodList().size()-1){
			methods_audio_player_next_method_name.setText(new StringBuilder(getResources().getString(R.string.audio_next_method_text).toString()).append(ClassMethodsListActivity.lesson.getMethodList().get(index+1).getMethodName()).toString());
		}else{
			methods_audio_player_next_method_name.setText(getResources().getString(R.string.audio_no_next).toString());
		}
		// Marks the play/pause button as playing before playAudio(true) starts the new track.
		methods_audio_player_audio_play_or_pause.setSelected(true);
		// The like button mirrors the stored getIsDZ value, so a like flipped earlier by the
		// handler shows again when this method returns.
		if(ClassMethodsListActivity.lesson.getMethodList().get(index).getIsDZ()==1){
			methods_audio_player_method_islike.setSelected(true);
		}else{
			methods_audio_player_method_islike.setSelected(false);
		}
		playAudio(true);
	}

	public void playAudio(boolean falg) {
		// The player is stopped only for a track change (falg true) at an index above 0. Plain
		// play/pause calls and index 0 go straight to playMusicUrl.
		if(falg&&index>0)
		MyApplication.player.stopMusic();
		// The player is given this screen's views and handler on every call, so its progress
		// updates and -2 messages reach this activity.
		MyApplication.player.setAudio_pb(methods_audio_player_audio_pb);
		MyApplication.player.setMethods_audio_player_audio_alltime(methods_audio_player_audio_alltime);
		MyApplication.player.setMethods_audio_player_audio_time_ptc(methods_audio_player_audio_time_ptc);
		MyApplication.player.setUIhandler(handler);
		MyApplication.player.playMusicUrl(index, playing_pause,ClassMethodsListActivity.lesson.getMethodList().get(index).getResourcePath());
		if((!playing_pause))
			playing_pause = true;
	}

	/**
	 * Dialog callback with the chosen position. It resets playing_pause so the chosen track starts
	 * as a fresh one.
	 */
	public void onOnClickItemFinishDialog(int index) {
		playing_pause = false;
		this.index = index;
		setAudioMsg();
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Stops the shared player when the screen is destroyed, so audio does not continue after
		// leaving.
		MyApplication.player.stopMusic();
	}
	public void getSend() {
		// Without a connection nothing is sent and the like state stays unchanged.
		if (Tool.IsClinInternet(this)) {
			final int likedIndex = index;
			new Thread() {
				public void run() {
					Gson gson = new Gson();
					JsonObject jsonObject = new JsonObject();
					// This uses the index captured when the button was pressed, so a track change in
					// between still likes the tapped method.
					jsonObject.addProperty("methodId", ClassMethodsListActivity.lesson.getMethodList().get(likedIndex).getMethodId());
					// userId is added only when it is non-null and non-empty, so an anonymous
					// request carries just the methodId.
					if (Tool.getUserInfo(MethodsAudioPlayerActivity.this).userId != null
							&& !"".equals(Tool.getUserInfo(MethodsAudioPlayerActivity.this).userId)) {
						jsonObject.addProperty("userId", Tool.getUserInfo(MethodsAudioPlayerActivity.this).userId);
					}
					String jsonstr = jsonObject.toString();
					System.out.println("发送：" + jsonObject.toString());
					try {
						String datastr = Tool.getPostRequest(jsonstr, "http://www.learn-app.example/Study/methodDianZan");
						if (datastr != null) {
							System.out.println("返回：" + datastr);
							final ResponseBean base = gson.fromJson(datastr, ResponseBean.class);
							Message msg = new Message();
							// The server's message code travels in arg1 and picks the handler
							// case, while arg2 carries the captured method position.
							msg.arg1 = base.message;
							msg.arg2 = likedIndex;
							msg.obj = base;
							System.out.println(base.message);
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							// The same code is used for a null reply and for any exception. No
							// handler case matches it, so a failed request changes nothing on
							// screen.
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
	}
	/**
	 * Created while the activity is constructed, so handleMessage runs on that thread's looper and
	 * may touch the views directly.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 3031:
				// The liked method's state flips, and the result is written back as 1 or 0 into the
				// shared list. setAudioMsg then restores it when this method is shown again.
				Method liked = ClassMethodsListActivity.lesson.getMethodList().get(msg.arg2);
				int value = liked.getIsDZ() == 1 ? 0 : 1;
				liked.setIsDZ(value);
				if (msg.arg2 == index)
					methods_audio_player_method_islike.setSelected(value == 1);
				break;
			case -2:
				// getSend never sends -2, and the handler is also given to the player in
				// playAudio. Here arg2 is the position to move to: a value inside the list
				// switches track, while a value at or past size unselects play/pause and shows the
				// no-next toast.
				if(msg.arg2<ClassMethodsListActivity.lesson.getMethodList().size()){
					playing_pause = false;
					index = msg.arg2;
					setAudioMsg();
				}else{
					methods_audio_player_audio_play_or_pause.setSelected(false);
					Tool.ShowToast(MethodsAudioPlayerActivity.this,R.string.audio_no_next);
				}
				break;
			default:
				break;
			}
		}
	};
}
