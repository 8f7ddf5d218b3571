// Stand-in for the Umeng update SDK (com.umeng.update): never finds an update.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	/**
	 * The Wi-Fi-only flag is ignored, since update here checks nothing.
	 */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void update(Context context) {
	}
}
