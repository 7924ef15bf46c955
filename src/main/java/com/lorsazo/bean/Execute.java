/*
 * Describes one execute step of a method as a serializable bean made of getter and setter pairs
 * with no logic; MethodDetail holds a list of these. Values are stored as given, and nothing
 * checks that the method id and type agree or that paths are present.
 */
package com.lorsazo.bean;

import java.io.Serializable;

public class Execute  implements Serializable {
	
	private	static	final	long	serialVersionUID	=	1L;

	private String executeId;
	private String executeName;
	private String introduction;
	private String resourcePath;
    /**
     * Boxed Integer, so an unset type reads as null rather than 0.
     */
    private Integer executeType;
    /**
     * The accessors keep this spelling, getMeodthId and setMeodthId, so any mapper that matches by
     * name must use it too.
     */
    private String meodthId;//方法id
    private String methodType;
    private String executeImageUrl;
    /**
     * Held as a String here but as Integer in Method and AudioBean, so copying a length between
     * them needs a conversion.
     */
    private String voiceLength;//语音时长
    private String coverPath;//封面路径
    
	public String getExecuteId() {
		return executeId;
	}
	public void setExecuteId(String executeId) {
		this.executeId = executeId;
	}
	public String getExecuteName() {
		return executeName;
	}
	public void setExecuteName(String executeName) {
		this.executeName = executeName;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getResourcePath() {
		return resourcePath;
	}
	public void setResourcePath(String resourcePath) {
		this.resourcePath = resourcePath;
	}
	public Integer getExecuteType() {
		return executeType;
	}
	public void setExecuteType(Integer executeType) {
		this.executeType = executeType;
	}
	public String getMeodthId() {
		return meodthId;
	}
	public void setMeodthId(String meodthId) {
		this.meodthId = meodthId;
	}
	public String getMethodType() {
		return methodType;
	}
	public void setMethodType(String methodType) {
		this.methodType = methodType;
	}
	public void setExecuteImageUrl(String executeImageUrl) {
		this.executeImageUrl = executeImageUrl;
	}
	public String getExecuteImageUrl() {
		return executeImageUrl;
	}
	public void setVoiceLength(String voiceLength) {
		this.voiceLength = voiceLength;
	}
	public String getVoiceLength() {
		return voiceLength;
	}
	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}
	public String getCoverPath() {
		return coverPath;
	}
	
}
