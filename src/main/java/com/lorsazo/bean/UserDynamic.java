/*
 * Serializable record of one user's dynamic: author, text, image and voice paths, share link,
 * creation time, praise data and its comments. Only praiseNum and isPraise have setters, so a
 * praise action can update those two counters in place while every other field stays as loaded.
 */
package com.lorsazo.bean;

import java.io.Serializable;
import java.util.List;

public class UserDynamic implements Serializable {
	private static final long serialVersionUID = 1L;
	private String dynamicId;
	private String userId;
	private String imageUrl;
	private String name;
	private String imagePath;
	private String dynamic;
	private String voicePath;
	private String shareUrl;
	private String createTime;
	private int praiseNum;
	private int isPraise;
	/**
	 * May be null if the source held no list; the getter returns this same list object, so
	 * changing it changes the record.
	 */
	private List<UserDynamicComment> commentList;

	public String getDynamicId() {
		return dynamicId;
	}
	public String getUserId() {
		return userId;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public String getName() {
		return name;
	}
	public String getImagePath() {
		return imagePath;
	}
	public String getDynamic() {
		return dynamic;
	}
	public String getVoicePath() {
		return voicePath;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public String getCreateTime() {
		return createTime;
	}
	public int getPraiseNum() {
		return praiseNum;
	}
	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}
	public int getIsPraise() {
		return isPraise;
	}
	public void setIsPraise(int isPraise) {
		this.isPraise = isPraise;
	}
	public List<UserDynamicComment> getCommentList() {
		return commentList;
	}
}
