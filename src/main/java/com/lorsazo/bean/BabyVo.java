/*
 * Groups a pair of day counts with a list of BabyExecuteVo entries. completeDay and totalDay are
 * Strings, so comparing them as numbers needs parsing first.
 */
package com.lorsazo.bean;

import java.io.Serializable;
import java.util.List;

public class BabyVo  implements Serializable {
    private	static	final	long	serialVersionUID	=	1L;
	
	private String completeDay;
	private String totalDay;
	private List<BabyExecuteVo> executeList;
	public String getCompleteDay() {
		return completeDay;
	}
	public void setCompleteDay(String completeDay) {
		this.completeDay = completeDay;
	}
	public String getTotalDay() {
		return totalDay;
	}
	public void setTotalDay(String totalDay) {
		this.totalDay = totalDay;
	}
	public List<BabyExecuteVo> getExecuteList() {
		return executeList;
	}
	/**
	 * Stores the caller's list reference, so later edits to that list show through getExecuteList.
	 */
	public void setExecuteList(List<BabyExecuteVo> executeList) {
		this.executeList = executeList;
	}
}
