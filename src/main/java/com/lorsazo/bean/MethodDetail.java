/*
 * Assembles the data for one method as a serializable bean: its execute steps, students, comments,
 * teacher entries, price, purchase flag and average score. Lists are stored by reference and
 * returned as is, with no copying.
 */
package com.lorsazo.bean;

import java.io.Serializable;
import java.util.List;

public class MethodDetail  implements Serializable {
	private	static	final	long	serialVersionUID	=	1L;
	private String methodId;
	private String lessonId;// 所属课程，购买时买的是它
	private List<Execute> detailList;
	private List<UserBean> studentList;
    /**
     * Kept apart from studentList and not derived from its size, so the count can differ from the
     * list's length; nothing here keeps them in step.
     */
    private Integer studentNum;//学生人数
	private List<MethodComment> commentList;
	private Integer commentUsers;
	private List<UserBean> teacherInfo;
	private String price;
	/**
	 * Primitive int, so it reads 0 when not set, and a missing value cannot be told from 0.
	 */
	private int isBuy;
	private Double avgCommentScore;
	
	public List<Execute> getDetailList() {
		return detailList;
	}
	public void setDetailList(List<Execute> detailList) {
		this.detailList = detailList;
	}
	public List<UserBean> getStudentList() {
		return studentList;
	}
	public void setStudentList(List<UserBean> studentList) {
		this.studentList = studentList;
	}
	public Integer getStudentNum() {
		return studentNum;
	}
	public void setStudentNum(Integer studentNum) {
		this.studentNum = studentNum;
	}
	public List<MethodComment> getCommentList() {
		return commentList;
	}
	public void setCommentList(List<MethodComment> commentList) {
		this.commentList = commentList;
	}
	public void setCommentUsers(Integer commentUsers) {
		this.commentUsers = commentUsers;
	}
	public Integer getCommentUsers() {
		return commentUsers;
	}
	public void setTeacherInfo(List<UserBean> teacherInfo) {
		this.teacherInfo = teacherInfo;
	}
	public List<UserBean> getTeacherInfo() {
		return teacherInfo;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getPrice() {
		return price;
	}
	public void setIsBuy(int isBuy) {
		this.isBuy = isBuy;
	}
	public int getIsBuy() {
		return isBuy;
	}
	public void setAvgCommentScore(Double avgCommentScore) {
		this.avgCommentScore = avgCommentScore;
	}
	public Double getAvgCommentScore() {
		return avgCommentScore;
	}
	public void setMethodId(String methodId) {
		this.methodId = methodId;
	}
	public String getMethodId() {
		return methodId;
	}

	/**
	 * lessonId has a getter but no setter. Outside this class it can be filled only by field-level
	 * access such as reflection-based deserialization; otherwise it reads null.
	 */
	public String getLessonId() {
		return lessonId;
	}
}
