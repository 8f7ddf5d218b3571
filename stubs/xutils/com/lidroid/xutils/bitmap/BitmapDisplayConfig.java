// Stand-in for xUtils 2 (com.lidroid.xutils): display options of BitmapUtils.display.
package com.lidroid.xutils.bitmap;

import android.graphics.drawable.Drawable;

public class BitmapDisplayConfig {
	/**
	 * Only the loading drawable; xUtils also has a failed drawable, a maximum size and an
	 * animation.
	 */
	private Drawable loadingDrawable;

	public Drawable getLoadingDrawable() {
		return loadingDrawable;
	}

	public void setLoadingDrawable(Drawable loadingDrawable) {
		this.loadingDrawable = loadingDrawable;
	}
}
