/*
 * Serializable holder of one image URL, with a getter and no setter.
 */
package com.lorsazo.bean;

import java.io.Serializable;

public class PlanImage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String imageUrl;

	public String getImageUrl() {
		return imageUrl;
	}
}
