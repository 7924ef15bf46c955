/*
 * Serializable entry in a CourseBean's classs list, holding display text, numeric ids and state, a
 * long time value and image URLs. Headline, viewType and btnTimeString have setters, so code can
 * fill or change them after the bean is built; every other field is read-only.
 */
package com.lorsazo.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ClasssBean implements Serializable {
	/**
	 * Fixed at 1L so serialized instances stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String headline;
	private int viewType;
	private int state;
	private String timeId;
	private int courseClassId;
	/**
	 * A long, so values beyond the int range are kept; it reads 0 when unset.
	 */
	private long time;
	private String btnTimeString;
	private String icon;
	private String className;
	private ArrayList<String> courseImageList;

	public String getHeadline() {
		return headline;
	}
	public void setHeadline(String headline) {
		this.headline = headline;
	}
	public int getViewType() {
		return viewType;
	}
	public void setViewType(int viewType) {
		this.viewType = viewType;
	}
	public int getState() {
		return state;
	}
	public String getTimeId() {
		return timeId;
	}
	public int getCourseClassId() {
		return courseClassId;
	}
	public long getTime() {
		return time;
	}
	public String getBtnTimeString() {
		return btnTimeString;
	}
	public void setBtnTimeString(String btnTimeString) {
		this.btnTimeString = btnTimeString;
	}
	public String getIcon() {
		return icon;
	}
	public String getClassName() {
		return className;
	}
	public ArrayList<String> getCourseImageList() {
		return courseImageList;
	}
}
