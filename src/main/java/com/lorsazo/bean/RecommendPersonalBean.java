package com.lorsazo.bean;

import java.io.Serializable;

public class RecommendPersonalBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String customerName;

	public int getId() {
		return id;
	}
	public String getCustomerName() {
		return customerName;
	}
}
