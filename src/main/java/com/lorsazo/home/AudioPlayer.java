/*
 * Wraps one MediaPlayer for two modes: playing an entry of a list and moving on to the next when
 * it ends, or playing one URL with no moving on. A Timer ticks once per second and, while audio
 * plays, posts to a Handler that turns position and duration into progress on an optional
 * ProgressBar. When a UI handler is set, that progress is also stored in Constants.PRO, and each
 * track change in list mode is reported to the UI handler. DestroyMusicPlayer cancels the timer
 * and releases the player, leaving mediaPlayer null.
 */
package com.lorsazo.home;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ProgressBar;

import com.lorsazo.bean.BabyExecuteVo;
import com.lorsazo.tools.Constants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayer implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

	public MediaPlayer mediaPlayer;
	private Handler UIhandler;
	private ProgressBar audio_pb;
	/**
	 * Index of the current entry in whichever list is active: the given list, or
	 * Constants.copyAudioList when that list is null.
	 */
	private int isPlayingIdex = 0;
	/**
	 * True while a list entry is loaded; startMusicUrl clears it.
	 */
	boolean bool = true;

	public Handler getUIhandler() {
		return UIhandler;
	}

	public void setUIhandler(Handler uIhandler) {
		UIhandler = uIhandler;
	}

	public AudioPlayer() {
		try {
		
			mediaPlayer = new MediaPlayer();

			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		// mTimer and timerTask are field initializers, so they exist before this constructor body
		// runs even though they are declared further down.
		mTimer.schedule(timerTask, 0, 1000);
	}

	private ArrayList<BabyExecuteVo> arrayList = null;

	/**
	 * With isPlaying true, the current source is only paused or resumed, and index and list are
	 * ignored. With false, the player is reset and entry index is loaded. An index out of range is
	 * not among the caught exceptions, so it propagates.
	 */
	public void playAperationMusic(final int index, boolean isPlaying,
			ArrayList<BabyExecuteVo> arrayList) {
		System.out.println(isPlaying);
		if (isPlaying) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			} else {
				mediaPlayer.start();
			}
		} else {
			try {
				System.out.println(index);
				mediaPlayer.reset();
				this.arrayList = arrayList;
				bool = true;
				if (arrayList == null) {
					mediaPlayer.setDataSource(Constants.copyAudioList.get(
							index).getVoicePath());
				} else {
					mediaPlayer.setDataSource(
							arrayList
									.get(index).getResourcePath());
				}
				
				this.isPlayingIdex = index;
				// Preparation is asynchronous; playback starts in onPrepared, not here.
				mediaPlayer.prepareAsync();
			} catch (IllegalArgumentException e) {
				// Failures are printed and swallowed, leaving the player reset with no source.
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	public void startMusicUrl(String url) {
		// Clearing the progress bar and UI handler stops timer ticks from updating a list row or
		// Constants.PRO for this URL.
		audio_pb = null;
		UIhandler = null;
		mediaPlayer.reset();
		bool = false;

		try {
			mediaPlayer.setDataSource(url);
		} catch (Exception e) {
			// If the source cannot be set, the method returns without preparing, and the player
			// stays in its reset state.
			return;

		}
		mediaPlayer.prepareAsync();
	}

	public void stopMusic() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				// Only pauses and keeps the position, so a later call with isPlaying true resumes
				// from the same point.
				mediaPlayer.pause();
			}
		}
	}

	public void DestroyMusicPlayer() {
		// The timer is cancelled before release so no new tick queries the player; the handler
		// also checks for null.
		mTimer.cancel();
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();

		Log.e("mediaPlayer", "onPrepared");

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.e("mediaPlayer", "onCompletion");
		// After startMusicUrl, completions do not advance until a list entry is loaded again.
		if (bool) {
			if (arrayList != null) {
				// With a three-entry list, finishing index 1 moves to 2, and finishing index 2
				// stops because 3 < 3 is false.
				if (isPlayingIdex + 1 < arrayList
						.size()) {
					isPlayingIdex++;

					playAperationMusic(isPlayingIdex, false, arrayList);

					if (UIhandler != null) {

						Message message = new Message();
						// The UI handler receives -2 in arg1 and the new index in arg2.
						message.arg1 = -2;
						message.arg2 = isPlayingIdex;
						System.out.println(message.arg2 + "rrrrrrrrrrrrr");
						UIhandler.sendMessage(message);
					}

				}
			} else {
				if (isPlayingIdex + 1 < Constants.copyAudioList
						.size()) {
					isPlayingIdex++;

					playAperationMusic(isPlayingIdex, false, null);

					if (UIhandler != null) {

						Message message = new Message();
						message.arg1 = -2;
						message.arg2 = isPlayingIdex;
						System.out.println(message.arg2 + "rrrrrrrrrrrrr");
						UIhandler.sendMessage(message);
					}

				}
			}

		}

	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	public ProgressBar getAudio_pb() {
		return audio_pb;
	}

	public void setAudio_pb(ProgressBar audio_pb) {
		this.audio_pb = audio_pb;
	}

	private Timer mTimer = new Timer();
	// Polls the player every second to refresh the progress bar on the handler's thread
	TimerTask timerTask = new TimerTask() {

		@Override
		public void run() {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				handler.sendEmptyMessage(0);
			}
		}
	};

	/**
	 * Created with the no-argument constructor, so it binds to the Looper of the thread
	 * constructing AudioPlayer, and that thread must have one.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mediaPlayer == null) {
				return;
			}
			int position = mediaPlayer.getCurrentPosition();
			int duration = mediaPlayer.getDuration();

			// A zero or negative duration means there is nothing to divide by yet, so no update is
			// made.
			if (duration > 0 && audio_pb != null) {
				// The product is widened to long before division so it cannot overflow. For
				// example, max 100, position 90000 and duration 180000 give 9000000 / 180000 = 50.
				long pos = (long) audio_pb.getMax() * position / duration;

				audio_pb.setProgress((int) pos);
				if (UIhandler != null) {
					// Written only while a UI handler is attached, which startMusicUrl clears.
					Constants.PRO = (int) pos;

				}
				System.out.println(pos + "");
			}
		}
	};
}
