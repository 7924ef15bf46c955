// Stand-in for the photo picker library's helpers: keeps the screen size read from an Activity.
package com.chinark.apppickimagev3.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtils {
	private static int screenW;
	private static int screenH;

	public static void initScreen(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		screenW = metrics.widthPixels;
		screenH = metrics.heightPixels;
	}

	public static int getScreenW() {
		return screenW;
	}

	public static int getScreenH() {
		return screenH;
	}
}
