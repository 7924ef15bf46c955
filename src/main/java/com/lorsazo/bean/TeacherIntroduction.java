/*
 * Read-only serializable teacher profile with id, name, image, position, introduction and
 * educational idea strings, two int counters, an optional score, a tag list and a list of
 * TeacherTimeComment entries.
 */
package com.lorsazo.bean;

import java.io.Serializable;
import java.util.List;

public class TeacherIntroduction implements Serializable {
	private static final long serialVersionUID = 1L;
	private String teacherId;
	private String teacherName;
	private String teacherImageUrl;
	private String position;
	private String introduction;
	private String educationalIdea;
	/**
	 * yearsOfWorking and serviceNum are ints that read 0 when unset.
	 */
	private int yearsOfWorking;
	private int serviceNum;
	/**
	 * Boxed Double, null when absent; unboxing it for display throws NullPointerException in that
	 * case.
	 */
	private Double score;
	private List<Tag> tagList;
	private List<TeacherTimeComment> commentList;

	public String getTeacherId() {
		return teacherId;
	}
	public String getTeacherName() {
		return teacherName;
	}
	public String getTeacherImageUrl() {
		return teacherImageUrl;
	}
	public String getPosition() {
		return position;
	}
	public String getIntroduction() {
		return introduction;
	}
	public String getEducationalIdea() {
		return educationalIdea;
	}
	public int getYearsOfWorking() {
		return yearsOfWorking;
	}
	public int getServiceNum() {
		return serviceNum;
	}
	public Double getScore() {
		return score;
	}
	public List<Tag> getTagList() {
		return tagList;
	}
	public List<TeacherTimeComment> getCommentList() {
		return commentList;
	}
}
