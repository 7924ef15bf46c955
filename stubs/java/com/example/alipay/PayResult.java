// Stand-in for the Alipay sample's result parser: reads "key={value};" pairs of a PayTask.pay answer.
package com.example.alipay;

public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			int start = part.indexOf("={");
			int end = part.lastIndexOf("}");
			if (start < 0 || end < start) {
				continue;
			}
			String key = part.substring(0, start);
			String value = part.substring(start + 2, end);
			if (key.equals("resultStatus")) {
				resultStatus = value;
			} else if (key.equals("result")) {
				result = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
