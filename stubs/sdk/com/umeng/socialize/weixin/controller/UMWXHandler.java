// Stand-in for the Umeng social SDK (com.umeng.socialize): WeChat SSO handler, does nothing.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
	/**
	 * The app id and secret are ignored, and WeChat is never contacted.
	 */
	public UMWXHandler(Context context, String appId, String appSecret) {
	}
}
