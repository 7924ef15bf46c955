/*
 * Serializable, read-only notification: title, content, study time, resource and practice ids, and
 * a read flag. Every field, isRead included, is a String, so callers compare text rather than
 * booleans, and any getter may return null.
 */
package com.lorsazo.bean;

import java.io.Serializable;

public class UserNotify implements Serializable {
	private static final long serialVersionUID = 1L;
	private String notifyTitle;
	private String notifyContent;
	private String studyTime;
	private String resourceId;
	private String practiceId;
	private String isRead;

	public String getNotifyTitle() {
		return notifyTitle;
	}
	public String getNotifyContent() {
		return notifyContent;
	}
	public String getStudyTime() {
		return studyTime;
	}
	public String getResourceId() {
		return resourceId;
	}
	public String getPracticeId() {
		return practiceId;
	}
	public String getIsRead() {
		return isRead;
	}
}
