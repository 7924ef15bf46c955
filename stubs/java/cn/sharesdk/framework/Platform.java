// Stand-in for ShareSDK: authorize() reports onCancel to the listener (the platform app is not installed here).
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public class Platform {
	private final PlatformDb db;
	private PlatformActionListener listener;

	Platform(String name) {
		db = new PlatformDb(name);
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Reports the cancel on the main thread after the caller's click handler has returned, as the SDK does. */
	public void authorize() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onCancel(Platform.this, 1); // 1: authorizing
				}
			}
		});
	}

	public PlatformDb getDb() {
		return db;
	}
}
