package com.lorsazo.bean;

import java.io.Serializable;

/**
 * Holds a WeChat Pay order reply: app and partner ids as public fields, and prepay id, nonce
 * string, timestamp and signature through getters, all as Strings.
 */
public class WeiXinOrderResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	public String appid;
	public String partnerid;
	private String prepayid;
	private String noncestr;
	private String timestamp;
	private String sign;

	public String getPrepayid() {
		return prepayid;
	}
	public String getNoncestr() {
		return noncestr;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public String getSign() {
		return sign;
	}
}
