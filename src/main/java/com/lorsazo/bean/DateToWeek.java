/*
 * Serializable holder of one date string, with a getter and no setter.
 */
package com.lorsazo.bean;

import java.io.Serializable;

public class DateToWeek implements Serializable {
	private static final long serialVersionUID = 1L;
	private String date;

	public String getDate() {
		return date;
	}
}
