/*
 * Serializable holder of one smallImage string, used in the FeedBack and TeacherTimeComment
 * picture lists.
 */
package com.lorsazo.bean;

import java.io.Serializable;

public class FeedBackImage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String smallImage;

	public String getSmallImage() {
		return smallImage;
	}
}
