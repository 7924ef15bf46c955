/*
 * Serializable user profile with image URL, name, level and type codes, counters, an isCon flag
 * and a list of UserDynamic entries. isCon is the only field with a setter, so it can be changed
 * in place while the rest stay as loaded.
 */
package com.lorsazo.bean;

import java.io.Serializable;
import java.util.List;

public class H5UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String imageUrl;
	private String name;
	private int userLevel;
	private int userType;
	private int fans;
	private int exp;
	private int service;
	private int isCon;
	private List<UserDynamic> dynamicList;

	public String getImageUrl() {
		return imageUrl;
	}
	public String getName() {
		return name;
	}
	public int getUserLevel() {
		return userLevel;
	}
	public int getUserType() {
		return userType;
	}
	public int getFans() {
		return fans;
	}
	public int getExp() {
		return exp;
	}
	public int getService() {
		return service;
	}
	public int getIsCon() {
		return isCon;
	}
	public void setIsCon(int isCon) {
		this.isCon = isCon;
	}
	public List<UserDynamic> getDynamicList() {
		return dynamicList;
	}
}
