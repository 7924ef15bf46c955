/*
 * Serializable user record with public fields for account, version, push, teacher and location
 * data. Its only methods are toString and the userId accessors, so callers read and write most
 * fields directly.
 */
package com.lorsazo.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户Bean
 */
public class UserBean implements Serializable {
	public static final long serialVersionUID = 1L;
	public String userId;
	public String name;
	public String mobile;
	public String password;
	public String imagesId;
	public String weixin;
	public String state;
	public String createTime;
	public String sex;
	public int isDy;
	public int isForceUpdate;
	public String versionName;
	public String updateInfo;
	public String resourcePath;
	public int versionCode;
	public String loginname;
	public String imageUrl;
	public Integer userType;
	public String userTypeName;
	public String userLastTime;// 用户上次登录时间
	public String unReadNotify;// 未读消息数
	public Integer isHasBaby;// 是否有宝宝（1：有，0：没有）
	public String platformType;//推送平台类型 1 小米推送 2 友盟推送
	// 老师详情
	public String qq;
	public String voicePath;
	public String tagId;
	public String tagName;
	public Double teacherAvgScore;
	public String payPassword;
	public ArrayList<ChildBean> childList;
	// 位置类
	public String Provice;
	public String City;
	public String District;
	public String Street;
	public String position;
	public String xueBeiScore;
	public String yearsOfWorking;// 从业年份
	/**
	 * Defaults to the string "0", unlike the other String fields, which start as null.
	 */
	public String isLogin="0";
	public String collection;//收藏数
	public Integer userLevel;

	/**
	 * Builds a short summary of userId and mobile. The password shows as six asterisks when set
	 * and as null when absent, so its value never appears in the text.
	 */
	@Override
	public String toString() {
		// 密码不输出明文
		return "userId:" + userId + "手机：" + mobile + "密码："
				+ (password == null ? null : "******");
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}


}
