/*
 * Read-only serializable record of a bank card: its id, name, number and holder name, all strings.
 */
package com.lorsazo.bean;

import java.io.Serializable;

public class BankCard implements Serializable {
	private static final long serialVersionUID = 1L;
	private String bankCardId;
	private String bankCardName;
	/**
	 * Kept as a String, so leading zeros and long digit runs are preserved as given.
	 */
	private String bankCardNo;
	private String cardholderName;

	public String getBankCardId() {
		return bankCardId;
	}

	public String getBankCardName() {
		return bankCardName;
	}

	public String getBankCardNo() {
		return bankCardNo;
	}

	public String getCardholderName() {
		return cardholderName;
	}
}
