/*
 * Serializable wrapper around a list of CourseModular groups, returned as the stored reference.
 */
package com.lorsazo.bean;

import java.io.Serializable;
import java.util.List;

public class Course implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<CourseModular> modulars;

	public List<CourseModular> getModulars() {
		return modulars;
	}
}
