/*
 * Plays the video named by the intent's videoUrl extra in a VideoView with media controls,
 * starting at once; without the extra nothing plays. onPause pauses playback when the screen
 * leaves the foreground.
 */
package com.lorsazo.learn;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.valletro.R;

/**
 * 视频播放页：播放 extra "videoUrl" 给出的视频
 */
public class VedioPlayActivity extends Activity {
	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vedio_play);
		videoView = (VideoView) findViewById(R.id.videoView);
		String videoUrl = getIntent().getStringExtra("videoUrl");
		if (videoUrl != null) {
			videoView.setMediaController(new MediaController(this));
			videoView.setVideoURI(Uri.parse(videoUrl));
			videoView.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		videoView.pause();
	}
}
