/*
 * Data holder for one practice entry: ids, week, tag and two time values as strings, two Integer
 * flags, and a list of MethodComment entries, each with a plain getter and setter. It does not
 * implement Serializable, so Java serialization of a Serializable object that holds one fails with
 * NotSerializableException.
 */
package com.lorsazo.bean;

import java.util.List;

public class PracticeList {
	private String practiceId;
	private String methodPracticeRemindId;
	private String week;
	private String tag;
    private String consumeTime;
    private String practiceTime;
    /**
     * Boxed Integer, so status and isStart read as null until set; unboxing either into an int
     * without a check throws NullPointerException.
     */
    private Integer status;
    private Integer isStart;
    /**
     * The explicit null matches the default; the list is absent, not empty, until
     * setMethodCommentList is called.
     */
    private List<MethodComment> methodCommentList = null;
    
    
    
    
	public String getPracticeId() {
		return practiceId;
	}
	public void setPracticeId(String practiceId) {
		this.practiceId = practiceId;
	}
	public String getMethodPracticeRemindId() {
		return methodPracticeRemindId;
	}
	public void setMethodPracticeRemindId(String methodPracticeRemindId) {
		this.methodPracticeRemindId = methodPracticeRemindId;
	}
	public String getWeek() {
		return week;
	}
	public void setWeek(String week) {
		this.week = week;
	}
	public String getConsumeTime() {
		return consumeTime;
	}
	public void setConsumeTime(String consumeTime) {
		this.consumeTime = consumeTime;
	}
	
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getPracticeTime() {
		return practiceTime;
	}
	public void setPracticeTime(String practiceTime) {
		this.practiceTime = practiceTime;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public List<MethodComment> getMethodCommentList() {
		return methodCommentList;
	}
	public void setMethodCommentList(List<MethodComment> methodCommentList) {
		this.methodCommentList = methodCommentList;
	}
	
	public Integer getIsStart() {
		return isStart;
	}
	public void setIsStart(Integer isStart) {
		this.isStart = isStart;
	}

}
