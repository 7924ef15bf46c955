/*
 * Serializable reference record with ids, two names, team name, description, voice name, article
 * id, two images, three prices, a notice, counters, a select flag and a book list. Unlike most
 * beans here it has many setters, so id, team name, image1, price1, price2, notice, dyNum, unRead
 * and isSelect can all be edited in place.
 */
package com.lorsazo.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Reference implements Serializable {
	private static final long serialVersionUID = 1L;
	private String referenceId;
	private String referenceName1;
	private String referenceName2;
	private String teamName;
	private String description1;
	private String voiceName;
	private String articleId;
	private String image1;
	private String image2;
	private String price;
	private String price1;
	private String price2;
	private String notice;
	private int dyNum;
	/**
	 * unRead and dyNum are plain ints that default to 0 and can be overwritten through their
	 * setters.
	 */
	private int unRead;
	private int isSelect;
	/**
	 * Returned as the stored ArrayList, so callers adding books change this bean's list; it is
	 * null until filled.
	 */
	private ArrayList<ReferenceBook> bookList;

	public String getReferenceId() {
		return referenceId;
	}
	public void setReferenceId(String referenceId) {
		this.referenceId = referenceId;
	}
	public String getReferenceName1() {
		return referenceName1;
	}
	public String getReferenceName2() {
		return referenceName2;
	}
	public String getTeamName() {
		return teamName;
	}
	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}
	public String getDescription1() {
		return description1;
	}
	public String getVoiceName() {
		return voiceName;
	}
	public String getArticleId() {
		return articleId;
	}
	public String getImage1() {
		return image1;
	}
	public void setImage1(String image1) {
		this.image1 = image1;
	}
	public String getImage2() {
		return image2;
	}
	public String getPrice() {
		return price;
	}
	public String getPrice1() {
		return price1;
	}
	public void setPrice1(String price1) {
		this.price1 = price1;
	}
	public void setPrice2(String price2) {
		this.price2 = price2;
	}
	public String getNotice() {
		return notice;
	}
	public void setNotice(String notice) {
		this.notice = notice;
	}
	public int getDyNum() {
		return dyNum;
	}
	public void setDyNum(int dyNum) {
		this.dyNum = dyNum;
	}
	public int getUnRead() {
		return unRead;
	}
	public void setUnRead(int unRead) {
		this.unRead = unRead;
	}
	public int getIsSelect() {
		return isSelect;
	}
	public void setIsSelect(int isSelect) {
		this.isSelect = isSelect;
	}
	public ArrayList<ReferenceBook> getBookList() {
		return bookList;
	}
}
