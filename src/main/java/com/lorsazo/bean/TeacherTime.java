/*
 * Serializable teacher time slot with ids, teacher data, background image, mobile, class number,
 * start and end times, counters, status, an optional score and tags. serviceNum, currStudentNum
 * and status have setters, so they can be updated in place while the other fields stay as loaded.
 */
package com.lorsazo.bean;

import java.io.Serializable;
import java.util.List;

public class TeacherTime implements Serializable {
	private static final long serialVersionUID = 1L;
	private String timeId;
	private String teacherId;
	private String teacherName;
	private String teacherImageUrl;
	private String bgImage;
	private String position;
	private String mobile;
	private String classNo;
	/**
	 * startTime and endTime are strings, so ordering or duration checks need the caller to parse
	 * them.
	 */
	private String startTime;
	private String endTime;
	private int yearsOfWorking;
	private int serviceNum;
	/**
	 * currStudentNum has a setter but maxStudentNum does not, so the cap stays as loaded while the
	 * current count can change; this class does not compare the two.
	 */
	private int currStudentNum;
	private int maxStudentNum;
	private int status;
	private Double score;
	private List<Tag> tagList;

	public String getTimeId() {
		return timeId;
	}
	public String getTeacherId() {
		return teacherId;
	}
	public String getTeacherName() {
		return teacherName;
	}
	public String getTeacherImageUrl() {
		return teacherImageUrl;
	}
	public String getBgImage() {
		return bgImage;
	}
	public String getPosition() {
		return position;
	}
	public String getMobile() {
		return mobile;
	}
	public String getClassNo() {
		return classNo;
	}
	public String getStartTime() {
		return startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public int getYearsOfWorking() {
		return yearsOfWorking;
	}
	public int getServiceNum() {
		return serviceNum;
	}
	public void setServiceNum(int serviceNum) {
		this.serviceNum = serviceNum;
	}
	public int getCurrStudentNum() {
		return currStudentNum;
	}
	public void setCurrStudentNum(int currStudentNum) {
		this.currStudentNum = currStudentNum;
	}
	public int getmaxStudentNum() {
		return maxStudentNum;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public Double getScore() {
		return score;
	}
	public List<Tag> getTagList() {
		return tagList;
	}
}
