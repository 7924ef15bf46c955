/*
 * Serializable holder that pairs two separate lists of UserNotify entries, one kept as the system
 * list and one as the study list, so both travel together in a single response object.
 */
package com.lorsazo.bean;

import java.io.Serializable;
import java.util.List;

public class NotifyResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<UserNotify> systemNotifyList;
	private List<UserNotify> studyNotifyList;
	
	public List<UserNotify> getSystemNotifyList() {
		return systemNotifyList;
	}
	public void setSystemNotifyList(List<UserNotify> systemNotifyList) {
		this.systemNotifyList = systemNotifyList;
	}
	public List<UserNotify> getStudyNotifyList() {
		return studyNotifyList;
	}
	public void setStudyNotifyList(List<UserNotify> studyNotifyList) {
		this.studyNotifyList = studyNotifyList;
	}
	
}
