/*
 * Pairs one comment image's id with its url as a serializable bean; MethodComment holds a list of
 * these. Both values are stored and returned unchanged, and nothing ties the id to the url.
 */
package com.lorsazo.bean;

import java.io.Serializable;

public class MethodCommentImage  implements Serializable {
    private	static	final	long	serialVersionUID	=	1L;
	private String methodCommentImageId;
	private String methodCommentImageUrl;

	public void setMethodCommentImageUrl(String methodCommentImageUrl) {
		this.methodCommentImageUrl = methodCommentImageUrl;
	}
	public String getMethodCommentImageUrl() {
		return methodCommentImageUrl;
	}
	public void setMethodCommentImageId(String methodCommentImageId) {
		this.methodCommentImageId = methodCommentImageId;
	}
	public String getMethodCommentImageId() {
		return methodCommentImageId;
	}
	

}
