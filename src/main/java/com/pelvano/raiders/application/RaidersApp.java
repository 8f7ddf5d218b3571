/*
 * Creates the single BitmapUtils shared through a static field and records the device's total
 * memory. Application.onCreate runs before any activity, so both are ready before the first screen
 * reads them.
 */
package com.pelvano.raiders.application;

import android.app.ActivityManager;
import android.app.Application;

import com.lidroid.xutils.BitmapUtils;
import com.pelvano.raiders.utils.PreferenceUtil;

/**
 * The app's Application: the shared image loader, and the device's total memory in MB under
 * "MemTotal" (BaseActivity picks the thumbnail size from it).
 */
public class RaidersApp extends Application {
	public static BitmapUtils bitmapUtils;

	@Override
	public void onCreate() {
		super.onCreate();
		bitmapUtils = new BitmapUtils(this);

		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		// totalMem is in bytes; two integer divisions give whole MB, so 2147483648 becomes 2048
		// and any remainder is dropped.
		PreferenceUtil.saveLongValue(this, "MemTotal", memoryInfo.totalMem / 1024 / 1024);
	}
}
