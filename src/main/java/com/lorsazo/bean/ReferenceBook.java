/*
 * Read-only serializable book entry for Reference.bookList, with image URL, name, writer and price
 * strings plus an int rate defaulting to 0.
 */
package com.lorsazo.bean;

import java.io.Serializable;

public class ReferenceBook implements Serializable {
	private static final long serialVersionUID = 1L;
	private String imageUrl;
	private String bookName;
	private String writer;
	private String price;
	private int rate;

	public String getImageUrl() {
		return imageUrl;
	}
	public String getBookName() {
		return bookName;
	}
	public String getWriter() {
		return writer;
	}
	public String getPrice() {
		return price;
	}
	public int getRate() {
		return rate;
	}
}
