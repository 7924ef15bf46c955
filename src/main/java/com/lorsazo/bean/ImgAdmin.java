/*
 * Records one stored image's metadata with getter and setter pairs: ids, directory, name, type,
 * uploader, creation time, deletion flag and business type. Unlike the other beans here it does
 * not implement Serializable, so Java serialization of an object holding one fails with
 * NotSerializableException.
 */
package com.lorsazo.bean;

public class ImgAdmin {
	/**
	 * Public and without accessors, so it is set and read directly and is absent from getter-based
	 * property lists.
	 */
	public String imageUrl;	
	// 主键
	private String imgid;
	// 关联对象主键
	private String relytargetid;
	// 图片目录
	private String directory;
	// 图片名称
	private String imgname;
	// 图片格式
	private String imgtype;
	// 添加人id
	private String adduserid;
	// 创建时间
	private String createtime;
	// 逻辑删除
    private String isDeleted;
    // 业务类型
    private int bizType;
	public String getImgid() {
		return imgid;
	}
	public void setImgid(String imgid) {
		this.imgid = imgid;
	}
	public String getRelytargetid() {
		return relytargetid;
	}
	public void setRelytargetid(String relytargetid) {
		this.relytargetid = relytargetid;
	}
	public String getDirectory() {
		return directory;
	}
	public void setDirectory(String directory) {
		this.directory = directory;
	}
	public String getImgname() {
		return imgname;
	}
	public void setImgname(String imgname) {
		this.imgname = imgname;
	}
	public String getImgtype() {
		return imgtype;
	}
	public void setImgtype(String imgtype) {
		this.imgtype = imgtype;
	}
	public String getAdduserid() {
		return adduserid;
	}
	public void setAdduserid(String adduserid) {
		this.adduserid = adduserid;
	}
	public String getCreatetime() {
		return createtime;
	}
	/**
	 * The parameter is named timestamp but is a String, stored as given with no date parsing or
	 * format check.
	 */
	public void setCreatetime(String timestamp) {
		this.createtime = timestamp;
	}
	public String getIsDeleted() {
		return isDeleted;
	}
	public void setIsDeleted(String isDeleted) {
		this.isDeleted = isDeleted;
	}
    public void setBizType(int bizType) {
        this.bizType = bizType;
    }
    public int getBizType() {
        return bizType;
    }
}
