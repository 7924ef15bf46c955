/*
 * Serializable holder for one content item, which the mediumType field marks as an article, audio
 * or video. It keeps two java.sql.Timestamp times, Integer counters for collections, shares and
 * views, and string fields for ids, names, paths, image, title, introduction, like data and a
 * content tag. Each private field is reached only through a getter and setter that pass the value
 * through unchanged.
 */
package com.lorsazo.bean;

import java.io.Serializable;
import java.sql.Timestamp;

public class VideoBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Timestamp is mutable, and the getter returns the same instance that was stored, so a caller
	 * that changes it changes this object's time.
	 */
	private Timestamp createTime;
	private Timestamp playTime;
	/**
	 * Counters are boxed Integer and start as null, so a count that was never set differs from
	 * zero; unbox one only after a null check.
	 */
	private Integer collectionTimes;// 收藏次数
	private Integer shareTimes;// 分享次数
	private Integer contentBrowsingTimes;//浏览次数
	/**
	 * The setter accepts any Integer. The 0/1/2 meanings, and the rule that only articles carry
	 * tags, are left to callers and are not checked against contentTagId or contentTagName here.
	 */
	private Integer mediumType;//媒介类型 0:文章 1:音频 2：视频（只有文章绑定标签）
	private String contentId;
	private String name;
	private String host;//主持人
	private String resourcePath;// 内容路径（音频与文章的的地址）
	private String manager;
	private String imageUrl;
	private String romid;
	private String title;//文章标题
	private String introduction;//文章简介
	/**
	 * likeTimes is a string, unlike the Integer counters above, so it cannot be added to or
	 * compared as a number without parsing.
	 */
	private String likeTimes;
	private String likeStatus;
	private String contentTagId;
	private String contentTagName;
	
	
	
	public String getContentTagName() {
		return contentTagName;
	}
	public void setContentTagName(String contentTagName) {
		this.contentTagName = contentTagName;
	}
	public String getContentTagId() {
		return contentTagId;
	}
	public void setContentTagId(String contentTagId) {
		this.contentTagId = contentTagId;
	}
	public String getLikeTimes() {
		return likeTimes;
	}
	public void setLikeTimes(String likeTimes) {
		this.likeTimes = likeTimes;
	}
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
	public String getContentId() {
		return contentId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		this.host = host;
	}
	
	public Timestamp getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}
	public Timestamp getPlayTime() {
		return playTime;
	}
	public void setPlayTime(Timestamp playTime) {
		this.playTime = playTime;
	}
	public Integer getCollectionTimes() {
		return collectionTimes;
	}
	public void setCollectionTimes(Integer collectionTimes) {
		this.collectionTimes = collectionTimes;
	}
	public String getResourcePath() {
		return resourcePath;
	}
	public void setResourcePath(String resourcePath) {
		this.resourcePath = resourcePath;
	}
	public String getManager() {
		return manager;
	}
	public void setManager(String manager) {
		this.manager = manager;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getRomid() {
		return romid;
	}
	public void setRomid(String romid) {
		this.romid = romid;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setShareTimes(Integer shareTimes) {
		this.shareTimes = shareTimes;
	}
	public Integer getShareTimes() {
		return shareTimes;
	}
	public String getLikeStatus() {
		return likeStatus;
	}
	public void setLikeStatus(String likeStatus) {
		this.likeStatus = likeStatus;
	}
	public void setContentBrowsingTimes(Integer contentBrowsingTimes) {
		this.contentBrowsingTimes = contentBrowsingTimes;
	}
	public Integer getContentBrowsingTimes() {
		return contentBrowsingTimes;
	}
	public void setMediumType(Integer mediumType) {
		this.mediumType = mediumType;
	}
	public Integer getMediumType() {
		return mediumType;
	}

}
