/*
 * Stores and reads values by key in the private SharedPreferences file named by NAME. The login
 * password is kept only as a PBKDF2 hash with its salt.
 */
package com.pelvano.raiders.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Values kept by key in one SharedPreferences file (login, session, MemTotal, ...).
 * Missing keys read as 0 or "".
 */
public class PreferenceUtil {
	private static final String NAME = "raiders";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static long readLongValue(Context context, String key) {
		return getPreferences(context).getLong(key, 0);
	}

	public static void saveLongValue(Context context, String key, long value) {
		// commit writes to disk before returning; its boolean result is ignored.
		getPreferences(context).edit().putLong(key, value).commit();
	}

	public static String readStringValue(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	public static void saveStringValue(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	/** Keeps the login password under "loginPass" only as a salted hash ("salt:hash"), never as text. */
	public static void saveLoginPass(Context context, String pass) {
		byte[] salt = new byte[16];
		// A fresh 16-byte salt on every save, so saving the same password twice stores two
		// different strings.
		new SecureRandom().nextBytes(salt);
		saveStringValue(context, "loginPass", Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + hash(pass, salt));
	}

	/** Whether pass is the login password saveLoginPass kept (false when none is kept). */
	public static boolean isLoginPass(Context context, String pass) {
		// Base64 output has no ':', so a stored value splits into exactly the salt and the hash.
		String[] kept = readStringValue(context, "loginPass").split(":");
		// The stored salt is fed back through the same hash, and the check passes only when both
		// encodings match.
		return kept.length == 2 && kept[1].equals(hash(pass, Base64.decode(kept[0], Base64.NO_WRAP)));
	}

	private static String hash(String pass, byte[] salt) {
		try {
			// PBKDF2 with HMAC-SHA1, 10000 iterations and a 256-bit key, Base64-encoded without
			// line breaks.
			byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
					.generateSecret(new PBEKeySpec(pass.toCharArray(), salt, 10000, 256)).getEncoded();
			return Base64.encodeToString(key, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			// Algorithm errors become unchecked, so saveLoginPass and isLoginPass throw
			// IllegalStateException instead of failing quietly.
			throw new IllegalStateException(e);
		}
	}

	public static int readIntValue(Context context, String key) {
		return getPreferences(context).getInt(key, 0);
	}

	public static void saveIntValue(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}
}
