/*
 * Turns a picked image Uri into a file path. A file Uri gives its own path and a content Uri is
 * looked up through MediaStore's DATA column; any other scheme gives null.
 */
package com.pelvano.raiders.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * File path of a picked picture.
 */
public class ImagePath {

	public static String getPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equals(uri.getScheme())) {
			String path = null;
			// The query may return a null cursor or no row, and both leave path null.
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(0);
				}
				cursor.close();
			}
			return path;
		}
		return null;
	}
}
