/*
 * Plain serializable record of one article with its tagging, authorship, timestamps, deletion flag
 * and browse count; every field has a getter and a setter and the class holds no logic of its own.
 */
package com.lorsazo.bean;

import java.io.Serializable;
import java.sql.Timestamp;

public class ArticleBean implements Serializable{
	
	/**
	 * A fixed serialVersionUID lets instances still deserialize after compatible field changes;
	 * without it the id would be computed from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	private String articleId;
	private String articleName;
	private String articleBody;
	private String articleTagName;
	private String articleTagId;
	private String articleCoverImageUrl;
	private String articleWriter;
	private String articleDescription;
	private String createUser;
	/**
	 * java.sql.Timestamp is used for both times, so these fields can carry nanosecond precision
	 * beyond what java.util.Date holds.
	 */
	private Timestamp createTime;
	/**
	 * A primitive, so it defaults to false and can never be null, unlike the Integer fields below.
	 */
	private boolean isdeleted;
	private Timestamp articleShowTime ;
	/**
	 * Integer rather than int: these stay null until set, and unboxing a null into an int throws
	 * NullPointerException.
	 */
	private Integer articleBrowsingTimes;
	private Integer mediumType;
	
	public String getArticleId() {
		return articleId;
	}
	public void setArticleId(String articleId) {
		this.articleId = articleId;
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
	public String getArticleTagName() {
		return articleTagName;
	}
	public void setArticleTagName(String articleTagName) {
		this.articleTagName = articleTagName;
	}
	public String getArticleTagId() {
		return articleTagId;
	}
	public void setArticleTagId(String articleTagId) {
		this.articleTagId = articleTagId;
	}
	public String getArticleCoverImageUrl() {
		return articleCoverImageUrl;
	}
	public void setArticleCoverImageUrl(String articleCoverImageUrl) {
		this.articleCoverImageUrl = articleCoverImageUrl;
	}
	public String getArticleWriter() {
		return articleWriter;
	}
	public void setArticleWriter(String articleWriter) {
		this.articleWriter = articleWriter;
	}
	public String getCreateUser() {
		return createUser;
	}
	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}
	public Timestamp getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}
	/**
	 * The getter name is "is" plus the field name, following the bean convention for boolean
	 * properties, which yields isIsdeleted.
	 */
	public boolean isIsdeleted() {
		return isdeleted;
	}
	public void setIsdeleted(boolean isdeleted) {
		this.isdeleted = isdeleted;
	}
	public void setArticleShowTime(Timestamp articleShowTime) {
		this.articleShowTime = articleShowTime;
	}
	public Timestamp getArticleShowTime() {
		return articleShowTime;
	}
	public void setArticleBrowsingTimes(Integer articleBrowsingTimes) {
		this.articleBrowsingTimes = articleBrowsingTimes;
	}
	public Integer getArticleBrowsingTimes() {
		return articleBrowsingTimes;
	}
	public void setMediumType(Integer mediumType) {
		this.mediumType = mediumType;
	}
	public Integer getMediumType() {
		return mediumType;
	}
	public void setArticleDescription(String articleDescription) {
		this.articleDescription = articleDescription;
	}
	public String getArticleDescription() {
		return articleDescription;
	}
	
}
