// Stand-in for xUtils 2 (com.lidroid.xutils): BitmapUtils loads a picture from an http(s) url or
// a local file path on a background thread (memory cache, then disk cache under
// cacheDir/xbitmap, then the uri), and on the main thread sets it on the view or hands it to the
// callback. A view that has since been asked for another uri (a reused list row) keeps that one.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "BitmapUtils");
		t.setDaemon(true);
		return t;
	});

	private final Context context;
	private final File diskCacheDir;
	private final LruCache<String, Bitmap> memoryCache;
	/** the uri each view was last asked to show; only touched on the main thread */
	private final Map<View, String> pending = new WeakHashMap<View, String>();

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.diskCacheDir = new File(context.getCacheDir(), "xbitmap");
		this.memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public void display(View container, String uri) {
		display(container, uri, null, null);
	}

	public void display(View container, String uri, BitmapDisplayConfig config) {
		display(container, uri, config, null);
	}

	public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
		display(container, uri, null, callBack);
	}

	public void clearDiskCache() {
		EXECUTOR.execute(() -> {
			File[] files = diskCacheDir.listFiles();
			if (files != null) {
				for (File f : files) {
					f.delete();
				}
			}
		});
	}

	private <T extends View> void display(final T container, final String uri, final BitmapDisplayConfig config,
			final BitmapLoadCallBack<T> callBack) {
		pending.put(container, uri);
		Bitmap cached = uri == null ? null : memoryCache.get(uri);
		if (cached != null) {
			deliver(container, uri, cached, config, callBack, BitmapLoadFrom.MEMORY_CACHE);
			return;
		}
		// The loading drawable is shown only when no callback is given. A failed load leaves it in
		// place, since this config has no failed drawable as xUtils has.
		if (callBack == null && config != null && config.getLoadingDrawable() != null) {
			setDrawable(container, config.getLoadingDrawable());
		}
		EXECUTOR.execute(() -> {
			BitmapLoadFrom from = BitmapLoadFrom.DISK_CACHE;
			Bitmap bitmap = null;
			try {
				File cacheFile = new File(diskCacheDir, md5(uri));
				byte[] data;
				if (cacheFile.exists()) {
					data = HttpUtils.readAll(new FileInputStream(cacheFile));
				} else if (uri.startsWith("http://") || uri.startsWith("https://")) {
					data = download(uri, cacheFile);
					from = BitmapLoadFrom.URI;
				} else {
					data = HttpUtils.readAll(new FileInputStream(uri));
					from = BitmapLoadFrom.URI;
				}
				bitmap = decode(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			final Bitmap result = bitmap;
			final BitmapLoadFrom loadFrom = from;
			new Handler(Looper.getMainLooper()).post(() -> {
				if (result != null) {
					memoryCache.put(uri, result);
				}
				if (Objects.equals(uri, pending.get(container))) {
					deliver(container, uri, result, config, callBack, loadFrom);
				}
			});
		});
	}

	private <T extends View> void deliver(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadCallBack<T> callBack, BitmapLoadFrom from) {
		if (callBack == null) {
			if (bitmap != null) {
				setDrawable(container, new BitmapDrawable(context.getResources(), bitmap));
			}
		} else if (bitmap != null) {
			callBack.onLoadCompleted(container, uri, bitmap, config, from);
		} else {
			// The drawable argument is always null here, while xUtils passes the config's failed
			// drawable.
			callBack.onLoadFailed(container, uri, null);
		}
	}

	private static void setDrawable(View container, Drawable drawable) {
		if (container instanceof ImageView) {
			((ImageView) container).setImageDrawable(drawable);
		} else {
			container.setBackground(drawable);
		}
	}

	private static byte[] download(String uri, File cacheFile) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + uri);
			}
			byte[] data = HttpUtils.readAll(conn.getInputStream());
			// written under a temporary name first, so a parallel load never reads half a file
			cacheFile.getParentFile().mkdirs();
			File tmp = File.createTempFile("load", ".tmp", cacheFile.getParentFile());
			FileOutputStream out = new FileOutputStream(tmp);
			out.write(data);
			out.close();
			tmp.renameTo(cacheFile);
			return data;
		} finally {
			conn.disconnect();
		}
	}

	/** decodes the picture, halving it until it is no larger than the screen */
	private Bitmap decode(byte[] data) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int max = Math.max(dm.widthPixels, dm.heightPixels);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		// Size is capped by the screen alone. For example, 4000x3000 on a 1920-pixel screen halves
		// twice to 1000x750. xUtils uses the config's maximum size instead.
		int sample = 1;
		while (max > 0 && (options.outWidth / sample > max || options.outHeight / sample > max)) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	private static String md5(String uri) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(uri.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, digest));
	}
}
