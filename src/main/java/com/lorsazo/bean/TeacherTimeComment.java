/*
 * Read-only serializable teacher comment with commenter image, name, creation time, class name and
 * content, three float scores and a list of FeedBackImage pictures.
 */
package com.lorsazo.bean;

import java.io.Serializable;
import java.util.List;

public class TeacherTimeComment implements Serializable {
	private static final long serialVersionUID = 1L;
	private String imageUrl;
	private String name;
	private String createTime;
	private String className;
	private String content;
	/**
	 * score, effectScore and serverScore are primitive floats, so an absent score reads as 0.0f
	 * rather than null.
	 */
	private float score;
	private float effectScore;
	private float serverScore;
	private List<FeedBackImage> pictureList;

	public String getImageUrl() {
		return imageUrl;
	}
	public String getName() {
		return name;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getClassName() {
		return className;
	}
	public String getContent() {
		return content;
	}
	public float getScore() {
		return score;
	}
	public float getEffectScore() {
		return effectScore;
	}
	public float getServerScore() {
		return serverScore;
	}
	public List<FeedBackImage> getPictureList() {
		return pictureList;
	}
}
