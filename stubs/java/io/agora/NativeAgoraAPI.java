// Stand-in for the Agora signalling SDK: the signalling callbacks (no-ops unless overridden).
package io.agora;

public class NativeAgoraAPI {

	public static class CallBack {
		public void onLoginSuccess(int uid, int fd) {
		}

		public void onLoginFailed(int ecode) {
		}

		public void onLogout(int ecode) {
		}

		public void onChannelJoined(String channelID) {
		}

		public void onChannelJoinFailed(String channelID, int ecode) {
		}

		public void onChannelLeaved(String channelID, int ecode) {
		}

		public void onMessageChannelReceive(String channelID, String account, int uid, String msg) {
		}
	}
}
