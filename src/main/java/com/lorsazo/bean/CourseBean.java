/*
 * Serializable named group of ClasssBean entries; getClasss returns the stored list, so changes to
 * it affect this bean.
 */
package com.lorsazo.bean;

import java.io.Serializable;
import java.util.List;

public class CourseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String modularName;
	private List<ClasssBean> classs;

	public String getModularName() {
		return modularName;
	}
	public List<ClasssBean> getClasss() {
		return classs;
	}
}
