/*
 * Static image helpers for the adapters: a two-level memory lookup, a plain HTTP download and an
 * insert into the LruCache. Callers check memory first, download on a miss and then add the
 * bitmap, so the caches are owned by the adapter that passes them in.
 */
package com.pelvano.raiders.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;

/**
 * Image download and the two memory caches of GoShopAdapter and NewGoodsAdapter.
 */
public class BitmapDown {

	/**
	 * Looks in the LruCache first, then in the soft cache; a bitmap found in the soft cache moves
	 * back to the LruCache. Null when neither holds it.
	 */
	public static Bitmap getBitmapFromMem(String url, LruCache<String, Bitmap> lruCache,
			LinkedHashMap<String, SoftReference<Bitmap>> softCache) {
		Bitmap bitmap = lruCache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		if (softCache != null) {
			SoftReference<Bitmap> reference = softCache.get(url);
			if (reference != null) {
				bitmap = reference.get();
				// The entry is dropped even when its bitmap was already collected, so dead
				// references do not pile up in softCache.
				softCache.remove(url);
				if (bitmap != null) {
					lruCache.put(url, bitmap);
				}
			}
		}
		return bitmap;
	}

	/**
	 * Null when the download or the decoding fails.
	 */
	public static Bitmap downloadBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// getInputStream throws for HTTP error statuses and decodeStream returns null for
			// undecodable data, so both cases end as a null result.
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				// Runs on every path, including when decoding or reading failed.
				conn.disconnect();
			}
		}
	}

	public static void addBitmapToCache(LruCache<String, Bitmap> lruCache, String url, Bitmap bitmap) {
		// The first bitmap stored for a URL is kept; a later one for the same URL is dropped.
		if (lruCache.get(url) == null) {
			lruCache.put(url, bitmap);
		}
	}
}
