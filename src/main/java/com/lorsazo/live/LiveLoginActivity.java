/*
 * Live-class room: reads role, channel and teacher details from the intent, fills the teacher
 * header, then creates an Agora RtcEngine and joins the channel with video on. View changes from
 * engine callbacks are posted with runOnUiThread: the first decoded frame of a remote stream adds
 * a renderer view, and any user going offline clears them all. The send button adds chat lines to
 * a local list only. onDestroy leaves the channel and destroys the engine.
 */
package com.lorsazo.live;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valletro.R;
import com.lorsazo.tools.Tool;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * 家长课直播间：以 C_Role 的身份进入频道 ecHANEL，看老师的视频，发言
 */
public class LiveLoginActivity extends Activity implements View.OnClickListener {
	/**
	 * Holds the role, the channel and the uid the engine assigns; cleared in onDestroy.
	 */
	private EngineConfig config = new EngineConfig();
	private RtcEngine engine;
	private FrameLayout live_video_recycler;
	private EditText live_edit_text;
	private ArrayAdapter<String> chatAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_live_room2);
		// Role defaults to 2 when the extra is absent.
		config.mClientRole = getIntent().getIntExtra("C_Role", 2);
		config.mChannel = getIntent().getStringExtra("ecHANEL");
		// teacherScore must be a Double extra; a missing score shows zero stars.
		Double score = (Double) getIntent().getSerializableExtra("teacherScore");
		((TextView) findViewById(R.id.live_teacher_name)).setText(getIntent().getStringExtra("teacherName"));
		((RatingBar) findViewById(R.id.live_rb_teacher_star)).setRating(score == null ? 0 : score.floatValue());
		Glide.with(this).load(getIntent().getStringExtra("teacherImaageUrl"))
				.diskCacheStrategy(DiskCacheStrategy.ALL).into((ImageView) findViewById(R.id.live_civ_teacher_head));
		live_video_recycler = (FrameLayout) findViewById(R.id.live_video_recycler);
		live_edit_text = (EditText) findViewById(R.id.live_edit_text);
		chatAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.live_list_chat)).setAdapter(chatAdapter);
		findViewById(R.id.live_btn_send).setOnClickListener(this);
		findViewById(R.id.live_iv_close).setOnClickListener(this);
		findViewById(R.id.live_iv_edit).setOnClickListener(this);

		// View work in these callbacks is posted to the main thread with runOnUiThread.
		engine = RtcEngine.create(this, "YOUR_AGORA_RTC_APP_ID", new IRtcEngineEventHandler() {
			@Override
			public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
				// joinChannel passes uid 0, which lets the engine pick one; the chosen uid is
				// stored here.
				config.mUid = uid;
			}

			@Override
			public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
				runOnUiThread(new Runnable() {
					public void run() {
						SurfaceView surfaceView = RtcEngine.CreateRendererView(LiveLoginActivity.this);
						// Each decoded remote stream adds another view; all are removed together
						// when any user goes offline.
						live_video_recycler.addView(surfaceView);
						engine.setupRemoteVideo(new VideoCanvas(surfaceView, 1, uid));
					}
				});
			}

			@Override
			public void onUserOffline(int uid, int reason) {
				runOnUiThread(new Runnable() {
					public void run() {
						live_video_recycler.removeAllViews();
					}
				});
			}
		});
		engine.setChannelProfile(1);
		engine.enableVideo();
		// Joins with no token or extra info; the channel name comes from the ecHANEL extra.
		engine.joinChannel(null, config.mChannel, null, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.live_iv_close:
			finish();
			break;
		case R.id.live_iv_edit:
			// Toggles the input field between shown and gone.
			live_edit_text.setVisibility(live_edit_text.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.live_btn_send:
			String text = live_edit_text.getText().toString().trim();
			// Blank or whitespace-only text is ignored; otherwise the line is prefixed with the
			// user's name and the field is cleared.
			if (text.length() > 0) {
				chatAdapter.add(Tool.getUserInfo(this).name + "：" + text);
				live_edit_text.setText("");
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaves the channel before destroying the engine, then clears the config.
		engine.leaveChannel();
		RtcEngine.destroy();
		config.reset();
	}
}
