/*
 * Serializable holder for three int counters and an ArrayList of TeacherTime entries, each with a
 * getter and setter.
 */
package com.lorsazo.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class UserAppointment implements Serializable{
	private static final long serialVersionUID = -4388372571760084539L;

	private int courseNum;
	private int studyNum;
	/**
	 * apmNum is stored apart from apmList and is not derived from the list size, so the two can
	 * disagree unless the caller sets both.
	 */
	private int apmNum;
	private ArrayList<TeacherTime> apmList;
	
	public int getCourseNum() {
		return courseNum;
	}
	public void setCourseNum(int courseNum) {
		this.courseNum = courseNum;
	}
	public int getStudyNum() {
		return studyNum;
	}
	public void setStudyNum(int studyNum) {
		this.studyNum = studyNum;
	}
	public int getApmNum() {
		return apmNum;
	}
	public void setApmNum(int apmNum) {
		this.apmNum = apmNum;
	}
	public ArrayList<TeacherTime> getApmList() {
		return apmList;
	}
	public void setApmList(ArrayList<TeacherTime> apmList) {
		this.apmList = apmList;
	}
}
