/*
 * Serializable holder for one personal course entry: its id, a learning-status code, its name and
 * two image URLs, all strings with plain getters and setters.
 */
package com.lorsazo.bean;

import java.io.Serializable;

public class PersonalCourseResponseData implements Serializable{
	
	/**
	 * 个人课程数据返回模型
	 */
	private static final long serialVersionUID = 1L;
	
	private String methodId;  //课程id
	/**
	 * The status is kept as a string, so callers compare against the text codes "3", "1" and "2"
	 * from the comment beside the field, not integers; nothing here rejects other values.
	 */
	private String status;    //课程学习状态   待学习(3)/学习中(1)/已完成(2)
	private String methodName; //学习课程名称
	private String methodImageThumbnailUrl; //图片缩略图
	private String methodImageUrl; //大图
	
	public void setMethodId(String methodId)
	{
		this.methodId = methodId;
	}
	
	public String getMethodId()
	{
		return methodId;
	}
	
	public void setStatus(String status)
	{
		this.status = status;
	}
	
	public String getStatus()
	{
		return status;
	}
	
	public void setMethodName(String methodName)
	{
		this.methodName = methodName;
	}
	
	public String getMethodName()
	{
		return methodName;
	}
	
	public void setMethodImageThumbnailUrl(String methodImageThumbnailUrl)
	{
		this.methodImageThumbnailUrl = methodImageThumbnailUrl;
	}
	
	public String getMethodImageThumbnailUrl()
	{
		return methodImageThumbnailUrl;
	}
	
	public void setMethodImageUrl(String methodImageUrl)
	{
		this.methodImageUrl = methodImageUrl;
	}
	
	public String getMethodImageUrl()
	{
		return methodImageUrl;
	}
}
