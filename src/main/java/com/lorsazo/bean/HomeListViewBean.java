/*
 * Pairs an int type tag with an untyped value. Callers choose how to cast value by reading type,
 * and a cast that does not match the stored object throws ClassCastException.
 */
package com.lorsazo.bean;

import java.io.Serializable;

public class HomeListViewBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int type;
	private Object value;

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public Object getValue() {
		return value;
	}
	public void setValue(Object value) {
		this.value = value;
	}
}
