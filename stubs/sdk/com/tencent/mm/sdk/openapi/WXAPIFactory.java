// Stand-in for the WeChat SDK (com.tencent.mm.sdk): WeChat is not installed (support API 0)
// unless a test set a version; sendReq opens nothing, pays nothing and returns false.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	private static int supportApi;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			public int getWXAppSupportAPI() {
				return supportApi;
			}

			public boolean sendReq(PayReq req) {
				return false;
			}
		};
	}

	/** Test hook: the WeChat support API version getWXAppSupportAPI answers; 0 clears it. */
	public static void setWXAppSupportAPIForTest(int version) {
		supportApi = version;
	}
}
