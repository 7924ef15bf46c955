/*
 * Serializable record for a full article view: text, audio path and length, author, counters,
 * cover image and flags, together with its comments, readers and linked plans. It nests the other
 * beans, so one instance carries a whole page of data, and each ArticleComment in turn carries its
 * own replies and images. Every field has a getter and a setter, and the class holds no logic of
 * its own.
 */
package com.lorsazo.bean;

import java.io.Serializable;
import java.util.List;

public class ArticleDetail implements Serializable{
	/**
	 * Fixed serialization id, so serialized details stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String articleName;// 文章名字
	private String articleBody;// 文章内容
	private String articleDescription;// 文章描述
	private String path;// 音频地址
	/**
	 * The audio length is kept as a String, so any arithmetic on it needs parsing by the caller;
	 * nothing here checks its format.
	 */
	private String voiceLength;// 音频长度
	/**
	 * commentNumber is a separate count, not derived from commentList, so nothing here keeps the
	 * two in step.
	 */
	private Integer commentNumber;// 评论数量
	private String recommendId;// 推荐表id
	private String name;// 创建用户名字
	private String userId;// 创建用户id
	private String resourceId;
	/**
	 * The three lists are stored and returned as given, so callers share them; each stays null
	 * until its setter is called.
	 */
	private List<ArticleComment> commentList;
	private List<ArticleCommentReply> readList;
	private List<Plan> planList;//关联计划
	/**
	 * Integer fields stay null until set; unboxing one into an int without a null check throws
	 * NullPointerException.
	 */
	private Integer pointType;
	private Integer likeNum;// 点赞数量
	private Integer readNum;// 读过文章人数
	private String  articleCoverImageUrl;//封面图像url
	private String  userImageUrl;
    private String formatCreateTime;
    private Integer isCon;//是否收藏
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Integer getReadNum() {
		return readNum;
	}
	public void setReadNum(Integer readNum) {
		this.readNum = readNum;
	}
	public Integer getLikeNum() {
		return likeNum;
	}
	public void setLikeNum(Integer likeNum) {
		this.likeNum = likeNum;
	}
	public String getFormatCreateTime() {
		return formatCreateTime;
	}
	public void setFormatCreateTime(String formatCreateTime) {
		this.formatCreateTime = formatCreateTime;
	}
	public String getUserImageUrl() {
		return userImageUrl;
	}
	public void setUserImageUrl(String userImageUrl) {
		this.userImageUrl = userImageUrl;
	}
	public Integer getPointType() {
		return pointType;
	}
	public void setPointType(Integer pointType) {
		this.pointType = pointType;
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
	public String getArticleBody() {
		return articleBody;
	}
	public void setArticleBody(String articleBody) {
		this.articleBody = articleBody;
	}
	public String getArticleDescription() {
		return articleDescription;
	}
	public void setArticleDescription(String articleDescription) {
		this.articleDescription = articleDescription;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getVoiceLength() {
		return voiceLength;
	}
	public void setVoiceLength(String voiceLength) {
		this.voiceLength = voiceLength;
	}
	public Integer getCommentNumber() {
		return commentNumber;
	}
	public void setCommentNumber(Integer commentNumber) {
		this.commentNumber = commentNumber;
	}
	public void setCommentList(List<ArticleComment> commentList) {
		this.commentList = commentList;
	}
	public List<ArticleComment> getCommentList() {
		return commentList;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public List<ArticleCommentReply> getReadList() {
		return readList;
	}
	public void setReadList(List<ArticleCommentReply> readList) {
		this.readList = readList;
	}
	public String getArticleCoverImageUrl() {
		return articleCoverImageUrl;
	}
	public void setArticleCoverImageUrl(String articleCoverImageUrl) {
		this.articleCoverImageUrl = articleCoverImageUrl;
	}
	public Integer getIsCon() {
		return isCon;
	}
	public void setIsCon(Integer isCon) {
		this.isCon = isCon;
	}
	public String getResourceId() {
		return resourceId;
	}
	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}
	public List<Plan> getPlanList() {
		return planList;
	}
	public void setPlanList(List<Plan> planList) {
		this.planList = planList;
	}
	
}
