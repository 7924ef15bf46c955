/*
 * Holds video profile, client role, channel and uid; reset clears only channel.
 */
package com.lorsazo.live;

public class EngineConfig {
	EngineConfig() {
	}

	public int mVideoProfile;
	public int mClientRole;
	public String mChannel;
	public int mUid;

	public void reset() {
		mChannel = null;
	}
}
