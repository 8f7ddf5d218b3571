// Stand-in for the Umeng social SDK (com.umeng.socialize): an image to share, by url.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	public final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}
}
