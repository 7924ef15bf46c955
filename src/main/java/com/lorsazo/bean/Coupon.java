/*
 * Read-only serializable coupon record. Money and dates are strings, so any arithmetic or date
 * comparison needs the caller to parse them first.
 */
package com.lorsazo.bean;

import java.io.Serializable;

public class Coupon implements Serializable {
	private static final long serialVersionUID = 1L;
	private String couponId;
	private String money;
	private String startDate;
	private String endDate;
	/**
	 * Primitive int, so a missing status reads as 0.
	 */
	private int status;

	public String getCouponId() {
		return couponId;
	}
	public String getMoney() {
		return money;
	}
	public String getStartDate() {
		return startDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public int getStatus() {
		return status;
	}
}
