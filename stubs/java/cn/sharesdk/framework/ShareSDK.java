// Stand-in for ShareSDK: no third-party platform app is installed here; every sign-in is reported cancelled.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}
}
