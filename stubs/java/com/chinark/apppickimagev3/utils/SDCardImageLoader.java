// Stand-in for the photo picker library's helpers: loads an image file into an ImageView, scaled down to 1/smallRate of the screen width.
package com.chinark.apppickimagev3.utils;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class SDCardImageLoader {
	private final int screenW;

	public SDCardImageLoader(int screenW, int screenH) {
		this.screenW = screenW;
	}

	public void loadImage(int smallRate, String filePath, ImageView imageView) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int target = Math.max(1, screenW / Math.max(1, smallRate));
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= target) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		imageView.setImageBitmap(BitmapFactory.decodeFile(filePath, options));
	}
}
