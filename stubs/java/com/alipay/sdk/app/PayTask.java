// Stand-in for the Alipay SDK: Alipay is not installed here; pay answers unpaid (status 6001, cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	/** Only test code sets this (e.g. "9000" for paid); null answers unpaid. */
	public static String testStatus;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean showLoading) {
		if (testStatus == null) {
			return "resultStatus={6001};memo={用户中途取消};result={}";
		}
		return "resultStatus={" + testStatus + "};memo={};result={}";
	}
}
