// Stand-in for the Umeng social SDK (com.umeng.socialize): sign-in answers cancelled and share
// answers eCode 40000 (not shared) unless a test set them in UMServiceFactory. Listeners are
// called later on the main thread.
package com.umeng.socialize.controller;

import java.util.HashMap;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();

	public SocializeConfig getConfig() {
		return config;
	}

	public void doOauthVerify(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		// No sign-in page opens and onError is never called; the uid is taken at call time, and
		// the listener runs only after this method returns.
		final String uid = UMServiceFactory.signedInUid;
		post(new Runnable() {
			public void run() {
				listener.onStart(platform);
				if (uid == null) {
					listener.onCancel(platform);
				} else {
					Bundle value = new Bundle();
					value.putString("uid", uid);
					listener.onComplete(value, platform);
				}
			}
		});
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform,
			final SocializeListeners.UMDataListener listener) {
		final boolean signedIn = UMServiceFactory.signedInUid != null;
		post(new Runnable() {
			public void run() {
				listener.onStart();
				if (signedIn) {
					listener.onComplete(200, UMServiceFactory.signedInInfo);
				} else {
					listener.onComplete(40000, new HashMap<String, Object>());
				}
			}
		});
	}

	/**
	 * Share content, image and site are dropped here, while Umeng keeps them for the next share.
	 */
	public void setShareContent(String content) {
	}

	public void setShareMedia(UMImage image) {
	}

	public void setAppWebSite(String url) {
	}

	public void postShare(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.SnsPostListener listener) {
		final Integer code = UMServiceFactory.shareCode;
		post(new Runnable() {
			public void run() {
				listener.onStart();
				listener.onComplete(platform, code == null ? 40000 : code, new SocializeEntity());
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
