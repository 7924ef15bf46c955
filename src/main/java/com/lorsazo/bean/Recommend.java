/*
 * Serializable recommended-article record with text, cover image, tag and creation time strings, a
 * boxed type and an isRead flag; ResourceBean carries these in voiceList.
 */
package com.lorsazo.bean;

import java.io.Serializable;

public class Recommend implements Serializable {
	private static final long serialVersionUID = 1L;
	private String recommendId;
	private String articleName;
	private String articleDescriotion;
	private String articleCoverImageUrl;
	private String tagName;
	private String createTime;
	/**
	 * Boxed Integer, so it is null when absent; comparing it with == against an int unboxes it and
	 * throws NullPointerException in that case.
	 */
	private Integer type;
	private int isRead;

	public String getRecommendId() {
		return recommendId;
	}
	public String getArticleName() {
		return articleName;
	}
	public String getArticleDescriotion() {
		return articleDescriotion;
	}
	public String getArticleCoverImageUrl() {
		return articleCoverImageUrl;
	}
	public String getTagName() {
		return tagName;
	}
	public String getCreateTime() {
		return createTime;
	}
	public Integer getType() {
		return type;
	}
	public int getIsRead() {
		return isRead;
	}
	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
}
