/*
 * Serializable type with no fields beyond its fixed serialVersionUID.
 */
package com.lorsazo.bean;

import java.io.Serializable;

public class ChildBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
