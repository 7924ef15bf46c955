/*
 * Serializable holder with two public string fields: a teacher name and a detail text.
 */
package com.lorsazo.bean;

import java.io.Serializable;

public class SubTeacherDetailBaen implements Serializable{
	private static final long serialVersionUID = 1L;
     	// 老师详情
		public String teacherName;//老师名字
		public String teacherDeatil;//老师详情信息
}
