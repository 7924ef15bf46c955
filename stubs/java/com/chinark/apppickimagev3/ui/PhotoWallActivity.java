// Stand-in for the photo picker library: lists the images on external storage (newest first), lets the user tick up to all - n and returns their paths to class1.
package com.chinark.apppickimagev3.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinark.apppickimagev3.utils.SDCardImageLoader;
import com.chinark.apppickimagev3.utils.ScreenUtils;
import com.chinark.apppickimagev3.utils.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Set by the caller before it starts this screen: all (the most images it takes), n (how many it holds),
 * class1 (the screen that gets, through onNewIntent, the extras "code"=100 and "paths", an ArrayList of file paths).
 */
public class PhotoWallActivity extends Activity {
	public static int all;
	public static int n;
	public static Class<?> class1;

	private final ArrayList<String> images = new ArrayList<String>();
	private final ArrayList<String> chosen = new ArrayList<String>();
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenUtils.initScreen(this);
		ArrayList<File> files = new ArrayList<File>();
		findImages(Environment.getExternalStorageDirectory(), files);
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		for (File file : files) {
			images.add(file.getAbsolutePath());
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		title = new TextView(this);
		bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button done = new Button(this);
		done.setText("完成");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnPaths();
			}
		});
		bar.addView(done);
		root.addView(bar);

		final int size = ScreenUtils.getScreenW() / 3;
		final SDCardImageLoader loader = new SDCardImageLoader(ScreenUtils.getScreenW(), ScreenUtils.getScreenH());
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public Object getItem(int position) {
				return images.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView image = convertView == null ? new ImageView(PhotoWallActivity.this) : (ImageView) convertView;
				image.setLayoutParams(new AbsListView.LayoutParams(size, size));
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setPadding(8, 8, 8, 8);
				image.setBackgroundColor(chosen.contains(images.get(position)) ? Color.GREEN : Color.TRANSPARENT);
				loader.loadImage(3, images.get(position), image);
				return image;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = images.get(position);
				if (chosen.contains(path)) {
					chosen.remove(path);
				} else if (chosen.size() >= all - n) {
					Utility.showToast(PhotoWallActivity.this, "最多可添加" + all + "张图片。");
					return;
				} else {
					chosen.add(path);
				}
				view.setBackgroundColor(chosen.contains(path) ? Color.GREEN : Color.TRANSPARENT);
				showCount();
			}
		});
		root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		showCount();
	}

	private void showCount() {
		title.setText(images.isEmpty() ? "没有找到图片" : "已选择 " + chosen.size() + "/" + Math.max(0, all - n));
	}

	/** Starts class1 again (the instance under this screen) with the chosen paths, and closes. */
	private void returnPaths() {
		if (class1 != null) {
			Intent intent = new Intent(this, class1);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("code", 100);
			intent.putStringArrayListExtra("paths", chosen);
			startActivity(intent);
		}
		finish();
	}

	private void findImages(File dir, ArrayList<File> found) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = file.getName().toLowerCase();
			if (name.startsWith(".")) {
				continue;
			}
			if (file.isDirectory()) {
				findImages(file, found);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				found.add(file);
			}
		}
	}
}
