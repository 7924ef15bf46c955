/*
 * Serializable post record with author data, text, raw and formatted creation times, a praise
 * count and flag, an image list and a comment list. praiseNum and isPraise are the only fields
 * with setters, so a praise toggle can update both in place.
 */
package com.lorsazo.bean;

import java.io.Serializable;
import java.util.List;

public class PlanDynamic implements Serializable {
	private static final long serialVersionUID = 1L;
	private String dynamicId;
	private String userId;
	private String userImageUrl;
	private String name;
	private String dynamic;
	private String createTime;
	/**
	 * Holds its own string beside createTime; this class does not derive one from the other.
	 */
	private String formatCreateTime;
	private int userLevel;
	private int userType;
	private int praiseNum;
	/**
	 * Stored apart from praiseNum; setIsPraise does not change the count, so callers update both
	 * together.
	 */
	private int isPraise;
	private List<ArticleCommentImage> imageList;
	private List<PlanDynamicComment> commentList;

	public String getDynamicId() {
		return dynamicId;
	}
	public String getUserId() {
		return userId;
	}
	public String getUserImageUrl() {
		return userImageUrl;
	}
	public String getName() {
		return name;
	}
	public String getDynamic() {
		return dynamic;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getFormatCreateTime() {
		return formatCreateTime;
	}
	public int getUserLevel() {
		return userLevel;
	}
	public int getUserType() {
		return userType;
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
	public List<ArticleCommentImage> getImageList() {
		return imageList;
	}
	public List<PlanDynamicComment> getCommentList() {
		return commentList;
	}
}
