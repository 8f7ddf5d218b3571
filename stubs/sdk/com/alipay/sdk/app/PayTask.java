// Stand-in for the Alipay SDK (com.alipay.sdk): pay answers at once, in Alipay's result format,
// resultStatus 6001 (user cancelled, nothing paid) unless a test set another status.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile String status;

	public PayTask(Activity activity) {
	}

	public String pay(String payInfo) {
		String s = status;
		if (s == null) {
			return "resultStatus={6001};memo={用户中途取消};result={}";
		}
		return "resultStatus={" + s + "};memo={};result={}";
	}

	/** Test hook: the resultStatus pay answers (e.g. "9000"); null clears it. */
	public static void setResultStatusForTest(String resultStatus) {
		status = resultStatus;
	}
}
