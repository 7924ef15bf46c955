/*
 * Read-only serializable banner record with image URL, resource id, mobile and content strings;
 * ResourceBean carries these in its bannerList.
 */
package com.lorsazo.bean;

import java.io.Serializable;

public class Banner implements Serializable {
	private static final long serialVersionUID = 1L;
	private String imageUrl;
	private String resourceId;
	private String mobile;
	private String content;

	public String getImageUrl() {
		return imageUrl;
	}
	public String getResourceId() {
		return resourceId;
	}
	public String getMobile() {
		return mobile;
	}
	public String getContent() {
		return content;
	}
}
