/*
 * Serializable plan record covering names, text blocks, prices, teacher and cover images, many int
 * status and counter fields, an optional score and three lists: stages, studying users and service
 * classes. Most fields are read-only; remindTime and isSelected have setters, so callers can
 * change them in place.
 */
package com.lorsazo.bean;

import java.io.Serializable;
import java.util.List;

public class Plan implements Serializable {
	private static final long serialVersionUID = 1L;
	private String planId;
	private String planName;
	private String description;
	/**
	 * price and price1 are strings, so callers must parse them before any arithmetic, and a null
	 * stays null.
	 */
	private String price;
	private String price1;
	private String teacherId;
	private String teacherName;
	private String teacherImageUrl;
	private String cover;
	private String cover1;
	/**
	 * Mutable through setRemindTime, like the same-named field in PlanStage; the two are separate
	 * values and this class does not keep them in step.
	 */
	private String remindTime;
	private String classList;
	private String introduction;
	private String orderDesc;
	private String orderFlow;
	private String orderNotice;
	private String teamName;
	/**
	 * The int flags and counters from here down default to 0 when absent, so 0 cannot be told
	 * apart from a missing value.
	 */
	private int isBuy;
	private int alertAction;
	private int unRead;
	private int planStatus;
	private int schedule;
	private int userLevel;
	private int userType;
	/**
	 * Has a setter, so a selection can be toggled locally without reloading the plan.
	 */
	private int isSelected;
	private int studyNum;
	private int praise;
	private int commentNum;
	private int cycle;
	private int dyNum;
	/**
	 * Boxed Double that stays null when unset; unboxing it then throws NullPointerException.
	 */
	private Double score;
	/**
	 * The three lists are returned as the stored references and are null until filled.
	 */
	private List<PlanStage> stageList;
	private List<UserBean> studyList;
	private List<String> serviceClass;

	public String getPlanId() {
		return planId;
	}
	public String getPlanName() {
		return planName;
	}
	public String getDescription() {
		return description;
	}
	public String getPrice() {
		return price;
	}
	public String getPrice1() {
		return price1;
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
	public String getCover() {
		return cover;
	}
	public String getCover1() {
		return cover1;
	}
	public String getRemindTime() {
		return remindTime;
	}
	public void setRemindTime(String remindTime) {
		this.remindTime = remindTime;
	}
	public String getClassList() {
		return classList;
	}
	public String getIntroduction() {
		return introduction;
	}
	public String getOrderDesc() {
		return orderDesc;
	}
	public String getOrderFlow() {
		return orderFlow;
	}
	public String getOrderNotice() {
		return orderNotice;
	}
	public String getTeamName() {
		return teamName;
	}
	public int getIsBuy() {
		return isBuy;
	}
	public int getAlertAction() {
		return alertAction;
	}
	public int getUnRead() {
		return unRead;
	}
	public int getPlanStatus() {
		return planStatus;
	}
	public int getSchedule() {
		return schedule;
	}
	public int getUserLevel() {
		return userLevel;
	}
	public int getUserType() {
		return userType;
	}
	public int getIsSelected() {
		return isSelected;
	}
	public void setIsSelected(int isSelected) {
		this.isSelected = isSelected;
	}
	public int getStudyNum() {
		return studyNum;
	}
	public int getPraise() {
		return praise;
	}
	public int getCommentNum() {
		return commentNum;
	}
	public int getCycle() {
		return cycle;
	}
	public int getDyNum() {
		return dyNum;
	}
	public Double getScore() {
		return score;
	}
	public List<PlanStage> getStageList() {
		return stageList;
	}
	public List<UserBean> getStudyList() {
		return studyList;
	}
	public List<String> getServiceClass() {
		return serviceClass;
	}
}
