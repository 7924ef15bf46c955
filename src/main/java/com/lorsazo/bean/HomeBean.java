/*
 * Bundles five lists as public fields with no accessors, so callers read and assign them directly,
 * and each one is null until assigned.
 */
package com.lorsazo.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeBean implements Serializable {
	private	static	final	long	serialVersionUID	=	1L;
	
	public ArrayList<VideoBean> contentList;//视频
	public ArrayList<ArticleBean> articleList;//文章
	public ArrayList<AudioBean> voiceList;//音频
	public ArrayList<UserNotify> practiceList;
	public ArrayList<Version> versionList;
}
