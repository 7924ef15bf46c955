/*
 * Read-only serializable record with name, image URL, date, cost, commission and creation time,
 * all strings, so cost and commission need parsing before arithmetic.
 */
package com.lorsazo.bean;

import java.io.Serializable;

public class Subordinate implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String imageUrl;
	private String date;
	private String cost;
	private String commission;
	private String createTime;

	public String getName() {
		return name;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public String getDate() {
		return date;
	}
	public String getCost() {
		return cost;
	}
	public String getCommission() {
		return commission;
	}
	public String getCreateTime() {
		return createTime;
	}
}
