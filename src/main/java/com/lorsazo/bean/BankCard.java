package com.lorsazo.bean;

import java.io.Serializable;

public class BankCard implements Serializable {
	private static final long serialVersionUID = 1L;
	private String bankCardId;

	public String getBankCardId() {
		return bankCardId;
	}
}
