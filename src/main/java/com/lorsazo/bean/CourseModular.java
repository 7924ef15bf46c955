/*
 * Serializable named group of CourseClass entries, the element type of Course.modulars; getClasss
 * returns the stored list itself.
 */
package com.lorsazo.bean;

import java.io.Serializable;
import java.util.List;

public class CourseModular implements Serializable {
	private static final long serialVersionUID = 1L;
	private String modularName;
	private List<CourseClass> classs;

	public String getModularName() {
		return modularName;
	}
	public List<CourseClass> getClasss() {
		return classs;
	}
}
