/*
 * Holds one user comment on a method as a serializable bean of getter and setter pairs with no
 * logic. It covers the score, text, commenter name and image, time and attached images. Its image
 * list holds MethodCommentImage entries, and MethodDetail and MethodVo each keep lists of these
 * comments.
 */
package com.lorsazo.bean;

import java.io.Serializable;
import java.util.List;

public class MethodComment  implements Serializable{
    private	static	final	long	serialVersionUID	=	1L;
	private String methodCommentId;
	private String methodId;
	private String userId;
	private Integer score;
	/**
	 * Integer here, while MethodDetail keeps its average as Double. An average such as 4.5 fits
	 * only the latter, and storing it here needs a whole number.
	 */
	private Integer avgScore;
	private String commentDetail;
	private String userImageUrl;
	private List<MethodCommentImage> commentImageList;
	private String commentUserName;
	/**
	 * Kept as a String, so sorting by time is textual and depends on the format the producer used.
	 */
	private String commentTime;
	public String getCommentTime() {
		return commentTime;
	}
	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}
	public String getMethodCommentId() {
		return methodCommentId;
	}
	public void setMethodCommentId(String methodCommentId) {
		this.methodCommentId = methodCommentId;
	}
	public String getMethodId() {
		return methodId;
	}
	public void setMethodId(String methodId) {
		this.methodId = methodId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public Integer getScore() {
		return score;
	}
	public void setScore(Integer score) {
		this.score = score;
	}
	public Integer getAvgScore() {
		return avgScore;
	}
	public void setAvgScore(Integer avgScore) {
		this.avgScore = avgScore;
	}
	public String getCommentDetail() {
		return commentDetail;
	}
	public void setCommentDetail(String commentDetail) {
		this.commentDetail = commentDetail;
	}
	public void setUserImageUrl(String userImageUrl) {
		this.userImageUrl = userImageUrl;
	}
	public String getUserImageUrl() {
		return userImageUrl;
	}
	public void setCommentImageList(List<MethodCommentImage> commentImageList) {
		this.commentImageList = commentImageList;
	}
	public List<MethodCommentImage> getCommentImageList() {
		return commentImageList;
	}
	public void setCommentUserName(String commentUserName) {
		this.commentUserName = commentUserName;
	}
	public String getCommentUserName() {
		return commentUserName;
	}
	
}
