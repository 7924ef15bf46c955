/*
 * Serializable container of three lists: Recommend entries in voiceList, Banner entries and Item
 * entries; each getter returns the stored list, which is null until filled.
 */
package com.lorsazo.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResourceBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<Recommend> voiceList;
	private ArrayList<Banner> bannerList;
	private ArrayList<Item> itemList;

	public List<Recommend> getVoiceList() {
		return voiceList;
	}
	public ArrayList<Banner> getBannerList() {
		return bannerList;
	}
	public ArrayList<Item> getItemList() {
		return itemList;
	}
}
