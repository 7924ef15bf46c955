/*
 * Serializable order record: id, course name, transaction time, teacher name and image, status,
 * course and study counts, and three money amounts. Only orderStatus and position can change after
 * loading, so a list can update an order's status in place.
 */
package com.lorsazo.bean;

import java.io.Serializable;

public class UserOrder implements Serializable {
	private static final long serialVersionUID = 1L;
	private String orderId;
	private String name;
	private String transTime;
	private String teacherName;
	private String teacherImageUrl;
	private int orderStatus;
	private int courseNum;
	private int studyNum;
	/**
	 * Money is held as double, so sums of these amounts can carry binary rounding; format them
	 * before display.
	 */
	private double totalMoney;
	private double useMoney;
	private double refundMoney;
	private int position;

	public String getOrderId() {
		return orderId;
	}
	public String getName() {
		return name;
	}
	public String getTransTime() {
		return transTime;
	}
	public String getTeacherName() {
		return teacherName;
	}
	public String getTeacherImageUrl() {
		return teacherImageUrl;
	}
	public int getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}
	public int getCourseNum() {
		return courseNum;
	}
	public int getStudyNum() {
		return studyNum;
	}
	public double getTotalMoney() {
		return totalMoney;
	}
	public double getUseMoney() {
		return useMoney;
	}
	public double getRefundMoney() {
		return refundMoney;
	}
	public void setPosition(int position) {
		this.position = position;
	}
}
