// Stand-in for the Umeng social SDK (com.umeng.socialize): SSO result handler that does nothing.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Registers nothing, so getSsoHandler in this stub hands out a fresh handler instead.
	 */
	public void addToSocialSDK() {
	}
}
