/*
 * Serializable record with cover and teacher image data, an unread count and a list of PlanDynamic
 * posts. Only unRead has a setter, so callers can update the count locally; the list is returned
 * as the stored reference and is null until filled.
 */
package com.lorsazo.bean;

import java.io.Serializable;
import java.util.List;

public class Dynamic implements Serializable {
	private static final long serialVersionUID = 1L;
	private String cover;
	private String teacherImageUrl;
	private String teacherName;
	private String unReadImageUrl;
	private int unRead;
	private List<PlanDynamic> dynamicList;

	public String getCover() {
		return cover;
	}
	public String getTeacherImageUrl() {
		return teacherImageUrl;
	}
	public String getTeacherName() {
		return teacherName;
	}
	public String getUnReadImageUrl() {
		return unReadImageUrl;
	}
	public int getUnRead() {
		return unRead;
	}
	public void setUnRead(int unRead) {
		this.unRead = unRead;
	}
	public List<PlanDynamic> getDynamicList() {
		return dynamicList;
	}
}
