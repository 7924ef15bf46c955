// Stand-in for the Agora video SDK: no video service here; joining a channel succeeds locally, nobody else joins, no video is drawn.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

public class RtcEngine {
	private final IRtcEngineEventHandler handler;

	private RtcEngine(IRtcEngineEventHandler handler) {
		this.handler = handler;
	}

	public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
		return new RtcEngine(handler);
	}

	public static void destroy() {
	}

	public static SurfaceView CreateRendererView(Context context) {
		return new SurfaceView(context);
	}

	public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
		// Fires onJoinChannelSuccess at once, on the caller's thread and before joinChannel
		// returns, whereas Agora's engine reports the join later and asynchronously.
		handler.onJoinChannelSuccess(channelName, uid, 0);
		return 0;
	}

	public int leaveChannel() {
		return 0;
	}

	public int enableVideo() {
		return 0;
	}

	public int disableVideo() {
		return 0;
	}

	public int startPreview() {
		return 0;
	}

	public int stopPreview() {
		return 0;
	}

	public int setupLocalVideo(VideoCanvas canvas) {
		return 0;
	}

	public int setupRemoteVideo(VideoCanvas canvas) {
		return 0;
	}

	public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
		return 0;
	}

	public int setChannelProfile(int profile) {
		return 0;
	}

	public int monitorHeadsetEvent(boolean monitor) {
		return 0;
	}

	public int monitorBluetoothHeadsetEvent(boolean monitor) {
		return 0;
	}

	public int setPreferHeadset(boolean enabled) {
		return 0;
	}

	public int setEnableSpeakerphone(boolean enabled) {
		return 0;
	}

	public int muteLocalAudioStream(boolean muted) {
		return 0;
	}

	public int muteRemoteAudioStream(int uid, boolean muted) {
		return 0;
	}
}
