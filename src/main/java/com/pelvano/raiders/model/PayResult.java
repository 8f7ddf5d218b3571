/*
 * Reads resultStatus out of a raw pay result string made of ';'-separated key={value} items. Other
 * items are ignored.
 */
package com.pelvano.raiders.model;

/**
 * 支付宝支付结果：resultStatus={..};memo={..};result={..}
 */
public class PayResult {
	private String resultStatus;

	public PayResult(String rawResult) {
		for (String item : rawResult.split(";")) {
			if (item.startsWith("resultStatus")) {
				// The value lies between "={" and the last "}": resultStatus={7} gives "7".
				// resultStatus stays null when no item starts with resultStatus.
				resultStatus = item.substring(item.indexOf("={") + 2, item.lastIndexOf("}"));
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
