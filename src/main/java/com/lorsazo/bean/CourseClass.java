/*
 * Serializable record of one class inside a CourseModular, with id, name, read and state values, a
 * view type and a module title.
 */
package com.lorsazo.bean;

import java.io.Serializable;

public class CourseClass implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String className;
	/**
	 * Int that defaults to 0; read, viewType and moduleTitle are the only fields with setters,
	 * while id, className and state only have getters.
	 */
	private int read;
	private int state;
	private int viewType;
	private String moduleTitle;

	public String getId() {
		return id;
	}
	public String getClassName() {
		return className;
	}
	public int getRead() {
		return read;
	}
	public void setRead(int read) {
		this.read = read;
	}
	public int getState() {
		return state;
	}
	public int getViewType() {
		return viewType;
	}
	public void setViewType(int viewType) {
		this.viewType = viewType;
	}
	public String getModuleTitle() {
		return moduleTitle;
	}
	public void setModuleTitle(String moduleTitle) {
		this.moduleTitle = moduleTitle;
	}
}
