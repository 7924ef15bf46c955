/*
 * Serializable holder of one tag name, listed by Lesson and the teacher beans.
 */
package com.lorsazo.bean;

import java.io.Serializable;

public class Tag implements Serializable {
	private static final long serialVersionUID = 1L;
	private String tagName;

	public String getTagName() {
		return tagName;
	}
}
