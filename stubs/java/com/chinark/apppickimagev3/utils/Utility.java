// Stand-in for the photo picker library's helpers: shows a short toast.
package com.chinark.apppickimagev3.utils;

import android.content.Context;
import android.widget.Toast;

public class Utility {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
