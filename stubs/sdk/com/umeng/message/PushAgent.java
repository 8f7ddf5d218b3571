// Stand-in for the Umeng push SDK (com.umeng.message): registers nothing, receives nothing.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private static final PushAgent instance = new PushAgent();

	public static PushAgent getInstance(Context context) {
		return instance;
	}

	public void onAppStart() {
	}

	public void enable() {
	}
}
