/*
 * Carries one method's listing data as a serializable bean. This covers ids linking it to an
 * execute entry, a lesson and a teacher, along with display text, prices, day counts, flags, image
 * urls and a resource path. Every field has a getter and setter that store and return the value
 * unchanged. Nothing here computes, checks or links one field to another, so keeping lessonId and
 * teacherId consistent rests with the code that fills the bean.
 */
package com.lorsazo.bean;

import java.io.Serializable;

public class Method  implements Serializable {
	private	static	final	long	serialVersionUID	=	1L;
	private String methodId;//方法ID主键
	private String executeId;//策略的主键ID
	private String lessonId;// 课程ID
	private String methodName;// 方法名称
	private String methodIntroduction;// 方法描述
	private String teacherId;// 所属老师
	private String teacherName;
	/**
	 * price and originalPrice are Strings, so comparison or arithmetic needs parsing first. As
	 * text, "9.90" and "9.9" compare unequal.
	 */
	private String price;
	private String originalPrice;
	private String methodStudents;
	private String teacherImageUrl;
	/**
	 * practiceDay and completeDay are Strings too, so ordering them as text misleads: "10" sorts
	 * before "9".
	 */
	private String practiceDay;
	private String completeDay;
	/**
	 * isAddStudy and isRead are boxed Integers, so null means never set. Unboxing a null into an
	 * int throws NullPointerException, so it must be checked first.
	 */
	private Integer isAddStudy;
	private String methodImageUrl;
	private String methodImageThumbnailUrl;
	private Integer isRead;
	private Integer voiceLength;//语音时长
	private String resourcePath;
	/**
	 * JavaBeans introspection turns getIsDZ and setIsDZ into the property name isDZ, which a
	 * getter-based mapper uses as its key.
	 */
	private Integer isDZ;
	public Integer getIsDZ() {
		return isDZ;
	}
	public void setIsDZ(Integer isDZ) {
		this.isDZ = isDZ;
	}
	public String getResourcePath() {
		return resourcePath;
	}
	public void setResourcePath(String resourcePath) {
		this.resourcePath = resourcePath;
	}
	public Integer getVoiceLength() {
		return voiceLength;
	}
	public void setVoiceLength(Integer voiceLength) {
		this.voiceLength = voiceLength;
	}
	public String getMethodImageUrl() {
		return methodImageUrl;
	}
	public void setMethodImageUrl(String methodImageUrl) {
		this.methodImageUrl = methodImageUrl;
	}
	public String getMethodImageThumbnailUrl() {
		return methodImageThumbnailUrl;
	}
	public void setMethodImageThumbnailUrl(String methodImageThumbnailUrl) {
		this.methodImageThumbnailUrl = methodImageThumbnailUrl;
	}
	public Integer getIsRead() {
		return isRead;
	}
	public void setIsRead(Integer isRead) {
		this.isRead = isRead;
	}
	public String getMethodId() {
		return methodId;
	}
	public void setMethodId(String methodId) {
		this.methodId = methodId;
	}
	public String getExecuteId() {
		return executeId;
	}
	public void setExecuteId(String executeId) {
		this.executeId = executeId;
	}
	public String getLessonId() {
		return lessonId;
	}
	public void setLessonId(String lessonId) {
		this.lessonId = lessonId;
	}
	public String getMethodName() {
		return methodName;
	}
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
	public String getMethodIntroduction() {
		return methodIntroduction;
	}
	public void setMethodIntroduction(String methodIntroduction) {
		this.methodIntroduction = methodIntroduction;
	}
	public String getTeacherId() {
		return teacherId;
	}
	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}
	public String getTeacherName() {
		return teacherName;
	}
	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getPrice() {
		return price;
	}
	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}
	public String getOriginalPrice() {
		return originalPrice;
	}
	public void setMethodStudents(String methodStudents) {
		this.methodStudents = methodStudents;
	}
	public String getMethodStudents() {
		return methodStudents;
	}
	public void setTeacherImageUrl(String teacherImageUrl) {
		this.teacherImageUrl = teacherImageUrl;
	}
	public String getTeacherImageUrl() {
		return teacherImageUrl;
	}
	public void setPracticeDay(String practiceDay) {
		this.practiceDay = practiceDay;
	}
	public String getPracticeDay() {
		return practiceDay;
	}
	public void setCompleteDay(String completeDay) {
		this.completeDay = completeDay;
	}
	public String getCompleteDay() {
		return completeDay;
	}
	public void setIsAddStudy(Integer isAddStudy) {
		this.isAddStudy = isAddStudy;
	}
	public Integer getIsAddStudy() {
		return isAddStudy;
	}
	
	 
}
