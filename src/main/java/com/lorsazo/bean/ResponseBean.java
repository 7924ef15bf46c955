/*
 * Serializable holder with public int message, status and page fields plus a raw-typed result
 * list.
 */
package com.lorsazo.bean;

import java.io.Serializable;
import java.util.List;

public class ResponseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public int message;
	public int status;
	public int pageNum;
	public List result;
	
}
