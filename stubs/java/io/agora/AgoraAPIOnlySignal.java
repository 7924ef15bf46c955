// Stand-in for the Agora signalling SDK: no signalling service here; login and channel join/leave succeed locally and no message arrives.
package io.agora;

import android.content.Context;

public class AgoraAPIOnlySignal {
	private NativeAgoraAPI.CallBack callBack;

	public static AgoraAPIOnlySignal getInstance(Context context, String appId) {
		return new AgoraAPIOnlySignal();
	}

	public void callbackSet(NativeAgoraAPI.CallBack callBack) {
		this.callBack = callBack;
	}

	public void login(String appId, String account, String token, int uid, String deviceID) {
		if (callBack != null) {
			callBack.onLoginSuccess(uid, 0);
		}
	}

	public void logout() {
		if (callBack != null) {
			callBack.onLogout(0);
		}
	}

	public void channelJoin(String channelID) {
		if (callBack != null) {
			callBack.onChannelJoined(channelID);
		}
	}

	public void channelLeave(String channelID) {
		if (callBack != null) {
			callBack.onChannelLeaved(channelID, 0);
		}
	}
}
