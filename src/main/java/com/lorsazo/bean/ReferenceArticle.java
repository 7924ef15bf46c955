/*
 * Read-only serializable article record with ids, name, description, two body parts, cover image,
 * path, show time, teacher name and image, a comment count and a list of ReferenceArticleComment
 * entries.
 */
package com.lorsazo.bean;

import java.io.Serializable;
import java.util.List;

public class ReferenceArticle implements Serializable {
	private static final long serialVersionUID = 1L;
	private String articleId;
	private String teamId;
	private String articleName;
	private String articleDescription;
	/**
	 * The body is held as two separate strings; any joining is left to the caller.
	 */
	private String articleBody1;
	private String articleBody2;
	private String articleCoverImageUrl;
	private String path;
	private String showTime;
	private String teacherName;
	private String teacherImageUrl;
	/**
	 * Stored apart from commentList, so it need not equal the list's size.
	 */
	private int commentNum;
	/**
	 * Null when absent rather than empty, so callers check before iterating.
	 */
	private List<ReferenceArticleComment> commentList;

	public String getArticleId() {
		return articleId;
	}
	public String getTeamId() {
		return teamId;
	}
	public String getArticleName() {
		return articleName;
	}
	public String getArticleDescription() {
		return articleDescription;
	}
	public String getArticleBody1() {
		return articleBody1;
	}
	public String getArticleBody2() {
		return articleBody2;
	}
	public String getArticleCoverImageUrl() {
		return articleCoverImageUrl;
	}
	public String getPath() {
		return path;
	}
	public String getShowTime() {
		return showTime;
	}
	public String getTeacherName() {
		return teacherName;
	}
	public String getTeacherImageUrl() {
		return teacherImageUrl;
	}
	public int getCommentNum() {
		return commentNum;
	}
	public List<ReferenceArticleComment> getCommentList() {
		return commentList;
	}
}
