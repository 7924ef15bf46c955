/*
 * Serializable holder of one reason string, with a getter and no setter.
 */
package com.lorsazo.bean;

import java.io.Serializable;

public class ReasonBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String reason;

	public String getReason() {
		return reason;
	}
}
