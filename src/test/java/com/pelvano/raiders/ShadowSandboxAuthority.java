/*
 * A Robolectric shadow for a hidden platform class, which is looked up by name because it is not
 * in the SDK jar.
 */
package com.pelvano.raiders;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part, not the app's: on SDK 35 LocalActivityManager.startActivity (MainGroupActivity's
 * tabs) asks this hidden class, which fails under Robolectric for want of a system context.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSandboxAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Answering false for every intent lets the normal path for starting an activity run.
		return false;
	}
}
