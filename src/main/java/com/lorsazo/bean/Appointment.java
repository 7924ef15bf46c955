/*
 * Read-only serializable record of three image URLs, a button text, a plan id and a list of
 * CourseBean groups. It has no setters, so its values can arrive only through deserialization or
 * reflection.
 */
package com.lorsazo.bean;

import java.io.Serializable;
import java.util.List;

public class Appointment implements Serializable {
	private static final long serialVersionUID = 1L;
	private String imageUrl1;
	private String imageUrl2;
	private String imageUrl3;
	private String btnDesc;
	private String planId;
	private List<CourseBean> course;

	public String getImageUrl1() {
		return imageUrl1;
	}
	public String getImageUrl2() {
		return imageUrl2;
	}
	public String getImageUrl3() {
		return imageUrl3;
	}
	public String getBtnDesc() {
		return btnDesc;
	}
	public String getPlanId() {
		return planId;
	}
	public List<CourseBean> getCourse() {
		return course;
	}
}
