/*
 * Read-only serializable entry in a PlanStage's infoList, with id, name, article, path and
 * introduction strings plus an int length that defaults to 0.
 */
package com.lorsazo.bean;

import java.io.Serializable;

public class PlanStageInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String stageInfoId;
	private String name;
	private String article;
	private String path;
	private String introduction;
	private int length;

	public String getStageInfoId() {
		return stageInfoId;
	}
	public String getName() {
		return name;
	}
	public String getArticle() {
		return article;
	}
	public String getPath() {
		return path;
	}
	public String getIntroduction() {
		return introduction;
	}
	public int getLength() {
		return length;
	}
}
