/*
 * Read-only serializable study record with lesson id, name, description, image URLs, teacher data,
 * schedule, a student count, a student list and a method list.
 */
package com.lorsazo.bean;

import java.io.Serializable;
import java.util.List;

public class Study implements Serializable {
	private static final long serialVersionUID = 1L;
	private String lessonId;
	private String lessonName;
	private String description;
	private String lessonImageUrl;
	private String studyImageUrl;
	private String teacherName;
	private String teacherImageUrl;
	/**
	 * schedule and studentNum are strings here, while Lesson keeps studentNum as an int, so parse
	 * before comparing or summing.
	 */
	private String schedule;
	private String studentNum;
	/**
	 * Both lists are returned as stored and are null until filled.
	 */
	private List<UserBean> studentList;
	private List<Method> methodList;

	public String getLessonId() {
		return lessonId;
	}
	public String getLessonName() {
		return lessonName;
	}
	public String getDescription() {
		return description;
	}
	public String getLessonImageUrl() {
		return lessonImageUrl;
	}
	public String getStudyImageUrl() {
		return studyImageUrl;
	}
	public String getTeacherName() {
		return teacherName;
	}
	public String getTeacherImageUrl() {
		return teacherImageUrl;
	}
	public String getSchedule() {
		return schedule;
	}
	public String getStudentNum() {
		return studentNum;
	}
	public List<UserBean> getStudentList() {
		return studentList;
	}
	public List<Method> getMethodList() {
		return methodList;
	}
}
