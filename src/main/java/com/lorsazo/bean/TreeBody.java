/*
 * Serializable holder for one recommendation entry: status and progress values as Integer, plus
 * tag, stage, id and article name as strings. Every accessor passes its value through unchanged,
 * so the code ranges given beside the fields are not enforced here.
 */
package com.lorsazo.bean;

import java.io.Serializable;

public class TreeBody implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Boxed Integer fields read as null until set; callers that unbox timeStatus, isRead or the
	 * other numbers into an int need a null check first.
	 */
	private Integer timeStatus; //推荐发送时间状态	0：今天发送 1：此次学习 2：间隔一天 3：间隔两天 4：间隔三天
	private Integer isRead; //该推荐是否已读		0：未读 1：已读
	private Integer age;   //宝宝年龄     
	private String tagName; //小标签
	private Integer voiceLength;//语音时长
	private String stage;//原始学习方法_小阶段
	private String recommendId;//课程推荐ID
	private String articleName;//课程名称
	/**
	 * Percentages are whole numbers: if unFinished is 30, then 70 percent has been read; nothing
	 * here links unFinished to readPercent.
	 */
	private Integer unFinished;//剩余未读百分比
	private Integer recommendDay;//连跳多少天之后的
	private Integer readPercent;//最后在什么位置收藏
	
	public Integer getAge() {
		return age;
	}
	public void setAge(Integer age) {
		this.age = age;
	}
	public Integer getIsRead() {
		return isRead;
	}
	public void setIsRead(Integer isRead) {
		this.isRead = isRead;
	}
	public Integer getTimeStatus() {
		return timeStatus;
	}
	public void setTimeStatus(Integer timeStatus) {
		this.timeStatus = timeStatus;
	}
	public String getTagName() {
		return tagName;
	}
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
	public Integer getVoiceLength() {
		return voiceLength;
	}
	public void setVoiceLength(Integer voiceLength) {
		this.voiceLength = voiceLength;
	}
	public String getStage() {
		return stage;
	}
	public void setStage(String stage) {
		this.stage = stage;
	}
	public String getRecommendId() {
		return recommendId;
	}
	public void setRecommendId(String recommendId) {
		this.recommendId = recommendId;
	}
	public String getArticleName() {
		return articleName;
	}
	public void setArticleName(String articleName) {
		this.articleName = articleName;
	}
	public Integer getUnFinished() {
		return unFinished;
	}
	public void setUnFinished(Integer unFinished) {
		this.unFinished = unFinished;
	}

	public void setRecommendDay(Integer recommendDay) {
		this.recommendDay = recommendDay;
	}

	public Integer getRecommendDay() {
		return recommendDay;
	}
	public void setReadPercent(Integer readPercent) {
		this.readPercent = readPercent;
	}
	public Integer getReadPercent() {
		return readPercent;
	}
}
