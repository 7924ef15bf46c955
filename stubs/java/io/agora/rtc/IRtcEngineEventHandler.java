// Stand-in for the Agora video SDK: the engine callbacks (no-ops unless overridden).
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
	public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
	}

	public void onUserJoined(int uid, int elapsed) {
	}

	public void onUserOffline(int uid, int reason) {
	}

	public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
	}

	public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
	}

	public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
	}
}
