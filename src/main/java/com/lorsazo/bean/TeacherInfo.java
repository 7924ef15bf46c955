/*
 * Serializable holder grouping three lists, of UserBean, ImgAdmin and Lesson entries, behind plain
 * getters and setters.
 */
package com.lorsazo.bean;

import java.io.Serializable;
import java.util.List;

public class TeacherInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The field shares the class name, so getTeacherInfo returns this list, not a TeacherInfo.
	 */
	private List<UserBean> teacherInfo;
	
	public List<UserBean> getTeacherInfo() {
		return teacherInfo;
	}


	public void setTeacherInfo(List<UserBean> teacherInfo) {
		this.teacherInfo = teacherInfo;
	}


	
	private List<ImgAdmin> imageList;
	
	
	
	public List<ImgAdmin> getImageList() {
		return imageList;
	}


	public void setImageList(List<ImgAdmin> imageList) {
		this.imageList = imageList;
	}


	private List<Lesson> lessonList;


	public void setLessonList(List<Lesson> lessonList) {
		this.lessonList = lessonList;
	}


	public List<Lesson> getLessonList() {
		return lessonList;
	}
	
	
	
	
}
