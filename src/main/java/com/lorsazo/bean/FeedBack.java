/*
 * Read-only serializable feedback entry with user image and name, text, creation time, an int type
 * and a list of FeedBackImage pictures.
 */
package com.lorsazo.bean;

import java.io.Serializable;
import java.util.List;

public class FeedBack implements Serializable {
	private static final long serialVersionUID = 1L;
	private String imageUrl;
	private String userName;
	private String feedbackWords;
	private String createTime;
	private int type;
	/**
	 * Returned as the stored reference and null if never filled.
	 */
	private List<FeedBackImage> pictureList;

	public String getImageUrl() {
		return imageUrl;
	}
	public String getUserName() {
		return userName;
	}
	public String getFeedbackWords() {
		return feedbackWords;
	}
	public String getCreateTime() {
		return createTime;
	}
	public int getType() {
		return type;
	}
	public List<FeedBackImage> getPictureList() {
		return pictureList;
	}
}
