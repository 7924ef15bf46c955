/*
 * Read-only serializable record with money and creation time as strings, an int status defaulting
 * to 0, and a remark.
 */
package com.lorsazo.bean;

import java.io.Serializable;

public class Enchashment implements Serializable {
	private static final long serialVersionUID = 1L;
	private String money;
	private String createTime;
	private int status;
	private String remark;

	public String getMoney() {
		return money;
	}
	public String getCreateTime() {
		return createTime;
	}
	public int getStatus() {
		return status;
	}
	public String getRemark() {
		return remark;
	}
}
