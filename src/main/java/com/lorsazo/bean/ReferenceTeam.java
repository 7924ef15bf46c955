/*
 * Read-only serializable team record with id, name, teacher image, introduction and exp strings
 * plus an int dyNum defaulting to 0.
 */
package com.lorsazo.bean;

import java.io.Serializable;

public class ReferenceTeam implements Serializable {
	private static final long serialVersionUID = 1L;
	private String teamId;
	private String teamName;
	private String teacherImageUrl;
	private String introduction;
	/**
	 * Stored as a String here, unlike the int exp in H5UserInfo.
	 */
	private String exp;
	private int dyNum;

	public String getTeamId() {
		return teamId;
	}
	public String getTeamName() {
		return teamName;
	}
	public String getTeacherImageUrl() {
		return teacherImageUrl;
	}
	public String getIntroduction() {
		return introduction;
	}
	public String getExp() {
		return exp;
	}
	public int getDyNum() {
		return dyNum;
	}
}
