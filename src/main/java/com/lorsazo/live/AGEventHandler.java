package com.lorsazo.live;

/**
 * 视频直播事件监听器
 */
public interface AGEventHandler {
	// 当前用户加入channel成功
	void onJoinChannelSuccess(String channelName, int uid, int elapsed);

	// 远端视频首帧解码完成
	void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

	// 远端用户离开channel
	void onUserOffline(int uid, int reason);
}
