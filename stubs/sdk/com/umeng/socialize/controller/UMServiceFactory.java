// Stand-in for the Umeng social SDK (com.umeng.socialize): gives share / sign-in services that
// answer "not signed in" and "not shared", unless a test's own call below says otherwise.
package com.umeng.socialize.controller;

import java.util.Map;

import com.umeng.socialize.bean.RequestType;

public class UMServiceFactory {
	static String signedInUid;
	static Map<String, Object> signedInInfo;
	static Integer shareCode;

	/**
	 * The descriptor is ignored and each call makes a new service, unlike Umeng, where the
	 * descriptor names the shared entity.
	 */
	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}

	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService();
	}

	/** Test hook: the next sign-ins give this uid and profile map; a null uid clears it. */
	public static void setSignedInForTest(String uid, Map<String, Object> info) {
		signedInUid = uid;
		signedInInfo = info;
	}

	/** Test hook: postShare answers this eCode (200 = shared); null clears it. */
	public static void setShareResultForTest(Integer eCode) {
		shareCode = eCode;
	}
}
