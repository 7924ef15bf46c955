package com.lorsazo.tools;

import android.os.Environment;

import com.lorsazo.bean.AudioBean;

import java.util.ArrayList;

/**
 * 全局共享的状态
 */
public class Constants {
	/** 学习列表有新加入的方法 */
	public static boolean isAddLearn = false;
	public static boolean isHomeAddLearn = false;
	/** 首页音频列表的副本，供首页播放器使用 */
	public static ArrayList<AudioBean> copyAudioList;
	/** 首页分页页码 */
	public static int Pager_Num = 0;
	/** 上传文件的临时目录 */
	public static String XbUpLoadDirUrl = Environment.getExternalStorageDirectory() + "/xbupload";
	public static int ARTICLESIZE;
	public static int VIDEOSIZE;
	public static int INDEX = -1;
	public static int PRO;
}
