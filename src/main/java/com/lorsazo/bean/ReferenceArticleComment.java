/*
 * Read-only serializable comment on a ReferenceArticle, with commenter image, name, creation time
 * and content strings and no setters.
 */
package com.lorsazo.bean;

import java.io.Serializable;

public class ReferenceArticleComment implements Serializable {
	private static final long serialVersionUID = 1L;
	private String imageUrl;
	private String name;
	private String createTime;
	private String content;

	public String getImageUrl() {
		return imageUrl;
	}
	public String getName() {
		return name;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getContent() {
		return content;
	}
}
