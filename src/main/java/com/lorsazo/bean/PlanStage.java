/*
 * Serializable stage of a plan, listed in Plan.stageList, with id, name, remind time, cover, path,
 * number, length and a list of PlanStageInfo entries.
 */
package com.lorsazo.bean;

import java.io.Serializable;
import java.util.List;

public class PlanStage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String stageId;
	private String stageName;
	private String remindTime;
	private String cover;
	private String path;
	private int number;
	private int length;
	private List<PlanStageInfo> infoList;

	public String getStageId() {
		return stageId;
	}
	public String getStageName() {
		return stageName;
	}
	public String getRemindTime() {
		return remindTime;
	}
	/**
	 * The only setter in this class, letting callers change a stage's remind time in place.
	 */
	public void setRemindTime(String remindTime) {
		this.remindTime = remindTime;
	}
	public String getCover() {
		return cover;
	}
	public String getPath() {
		return path;
	}
	public int getNumber() {
		return number;
	}
	public int getLength() {
		return length;
	}
	public List<PlanStageInfo> getInfoList() {
		return infoList;
	}
}
