// Stand-in for the Umeng social SDK (com.umeng.socialize): QQ SSO handler, does nothing.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {
	/**
	 * The app id and key are ignored.
	 */
	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}
}
