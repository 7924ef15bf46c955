/*
 * Serializable holder for an app version record: id, creation time, name, update text and resource
 * path as strings, plus an Integer version code and force-update flag, each with a plain getter
 * and setter.
 */
package com.lorsazo.bean;

import java.io.Serializable;

public class Version implements Serializable{


	private static final long serialVersionUID = 1L;

	/**
	 * No constructor or equality methods are defined, so two instances with the same versionId are
	 * still distinct objects and unequal under equals.
	 */
	private String versionId;
    private String createTime;
    /**
     * Boxed Integer, so versionCode and isForceUpdate are null until set; comparing or unboxing
     * them without a null check throws NullPointerException.
     */
    private Integer versionCode;
    private Integer isForceUpdate;
    private String resourcePath;
    private String versionName;
    private String updateInfo;
    public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public Integer getIsForceUpdate() {
		return isForceUpdate;
	}
	public void setIsForceUpdate(Integer isForceUpdate) {
		this.isForceUpdate = isForceUpdate;
	}
	public String getResourcePath() {
		return resourcePath;
	}
	public void setResourcePath(String resourcePath) {
		this.resourcePath = resourcePath;
	}

	public void setUpdateInfo(String updateInfo) {
		this.updateInfo = updateInfo;
	}
	public String getUpdateInfo() {
		return updateInfo;
	}
	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}
	public String getVersionId() {
		return versionId;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getCreateTime() {
		return createTime;
	}

	public void setVersionCode(Integer versionCode) {
		this.versionCode = versionCode;
	}
	public Integer getVersionCode() {
		return versionCode;
	}





}
