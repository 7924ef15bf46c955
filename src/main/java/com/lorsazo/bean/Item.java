/*
 * Read-only serializable item with id, name and image URL strings, carried in ResourceBean's
 * itemList.
 */
package com.lorsazo.bean;

import java.io.Serializable;

public class Item implements Serializable {
	private static final long serialVersionUID = 1L;
	private String itemId;
	private String name;
	private String imageUrl;

	public String getItemId() {
		return itemId;
	}
	public String getName() {
		return name;
	}
	public String getImageUrl() {
		return imageUrl;
	}
}
