/*
 * Serializable, read-only comment on a dynamic: an int type, the commenter's name, the name of the
 * user replied to, and the text.
 */
package com.lorsazo.bean;

import java.io.Serializable;

public class UserDynamicComment implements Serializable {
	private static final long serialVersionUID = 1L;
	private int type;
	private String commentUserName;
	private String replyUserName;
	private String content;

	public int getType() {
		return type;
	}
	public String getCommentUserName() {
		return commentUserName;
	}
	public String getReplyUserName() {
		return replyUserName;
	}
	public String getContent() {
		return content;
	}
}
