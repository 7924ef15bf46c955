/*
 * Read-only serializable comment record with commenter name, content, user image URL and creation
 * time, all strings; PlanDynamic holds a list of these.
 */
package com.lorsazo.bean;

import java.io.Serializable;

public class PlanDynamicComment implements Serializable {
	private static final long serialVersionUID = 1L;
	private String commentUserName;
	private String content;
	private String userImageUrl;
	private String createTime;

	public String getCommentUserName() {
		return commentUserName;
	}
	public String getContent() {
		return content;
	}
	public String getUserImageUrl() {
		return userImageUrl;
	}
	public String getCreateTime() {
		return createTime;
	}
}
