/*
 * Builds process-wide objects once at startup and publishes them in static fields: the application
 * context, one AudioPlayer and a registered IWXAPI handle; it also creates the upload directory
 * and starts ImageLoader with its default configuration.
 */
package com.valletro;

import android.app.Application;
import android.content.Context;

import com.lorsazo.tools.AudioPlayer;
import com.lorsazo.tools.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

public class MyApplication extends Application {

	public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

	/**
	 * All these statics stay null until onCreate has run.
	 */
	public static Context context;
	/** 全局的音频播放器 */
	public static AudioPlayer player;
	public static IWXAPI api;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		player = new AudioPlayer();
		api = WXAPIFactory.createWXAPI(this, WX_APP_ID);
		api.registerApp(WX_APP_ID);
		new File(Constants.XbUpLoadDirUrl).mkdirs();
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
	}
}
