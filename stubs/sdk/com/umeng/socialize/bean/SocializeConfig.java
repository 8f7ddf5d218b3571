// Stand-in for the Umeng social SDK (com.umeng.socialize): SSO handlers that do nothing.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
	/** Every request code gets a handler whose authorizeCallBack does nothing. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return new UMSsoHandler();
	}

	public void cleanListeners() {
	}
}
