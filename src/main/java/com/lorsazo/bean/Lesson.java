/*
 * Serializable lesson record with text, image URLs, teacher data, price and purchase flag, an
 * optional score, day counters, tags and a method list. All private fields are read-only;
 * studentNum is public and has no accessor, so it is read and written directly.
 */
package com.lorsazo.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Lesson implements Serializable {
	private static final long serialVersionUID = 1L;
	private String lessonId;
	private String lessonName;
	private String description;
	private String shortDescription;
	private String lessonImageUrl;
	private String lessonImageThumbnailUrl;
	private String studyImageUrl;
	private String teacherId;
	private String teacherName;
	private String teacherImageUrl;
	private String releaseDate;
	/**
	 * Primitive double, so a missing price reads as 0.0.
	 */
	private double price;
	private int isBuy;
	/**
	 * Boxed Double, so it stays null when no score is set; unboxing it into a double then throws
	 * NullPointerException.
	 */
	private Double lessonScore;
	/**
	 * totalDay and completeDay are separate ints defaulting to 0; any ratio between them has to
	 * handle totalDay being 0.
	 */
	private int totalDay;
	private int completeDay;
	private String consumeDayTime;
	private List<Tag> tagList;
	private ArrayList<Method> methodList;
	public int studentNum;

	public String getLessonId() {
		return lessonId;
	}
	public String getLessonName() {
		return lessonName;
	}
	public String getDescription() {
		return description;
	}
	public String getShortDescription() {
		return shortDescription;
	}
	public String getLessonImageUrl() {
		return lessonImageUrl;
	}
	public String getLessonImageThumbnailUrl() {
		return lessonImageThumbnailUrl;
	}
	public String getStudyImageUrl() {
		return studyImageUrl;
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
	public String getReleaseDate() {
		return releaseDate;
	}
	public double getPrice() {
		return price;
	}
	public int getIsBuy() {
		return isBuy;
	}
	public Double getLessonScore() {
		return lessonScore;
	}
	public int getTotalDay() {
		return totalDay;
	}
	public int getCompleteDay() {
		return completeDay;
	}
	public String getConsumeDayTime() {
		return consumeDayTime;
	}
	public List<Tag> getTagList() {
		return tagList;
	}
	public ArrayList<Method> getMethodList() {
		return methodList;
	}
}
