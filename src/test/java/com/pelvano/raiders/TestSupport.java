/*
 * Helpers shared by the tests. reset puts the backend and the app's static login state back to a
 * known start. post and signIn drive the backend over HTTP the way the app does, and tab finds a
 * tab's screen. waitFor and settle advance Robolectric's paused main looper until a condition
 * holds, or fail.
 */
package com.pelvano.raiders;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.os.Looper;

import com.pelvano.raiders.activity.BaseActivity;
import com.pelvano.raiders.db.DbHelper;
import com.pelvano.raiders.db.GoGoodsDB;
import com.pelvano.raiders.db.UserInfoDB;
import com.pelvano.raiders.model.UserInfo;
import com.pelvano.raiders.response.LoginResponse;
import com.pelvano.raiders.utils.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Shared by the tests: one backend per JVM, app state reset between tests, bounded waits. */
public final class TestSupport {
	private TestSupport() {}

	/** Resets the backend to its seed and the app's statics, preferences and databases. */
	public static Backend reset() {
		Backend backend = Backend.start();
		backend.reset();
		// Drops the cached database singletons, so no helper opened in an earlier test is reused.
		DbHelper.dbHelper = null;
		GoGoodsDB.goGoodsDB = null;
		UserInfoDB.userInfoDB = null;
		// A zero id and an empty session are the logged-out state.
		BaseActivity.userId = 0;
		BaseActivity.sessionId = "";
		// Closes any progress dialog an earlier test left open.
		BaseActivity.cancleProgress();
		return backend;
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Posts form fields (name, value, ...) to the backend replacement as the app does; the reply. */
	public static JSONObject post(String url, String... fields) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < fields.length; i += 2) {
				// Builds a form body from name, value pairs. Names go as they are and values are
				// URL-encoded, so ("a","1","b","x y") gives a=1&b=x+y. An odd count fails on
				// fields[i + 1].
				body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.getOutputStream().write(body.toString().getBytes("UTF-8"));
			// A status that is not a success makes getInputStream throw. That failure, like a
			// reply that is not JSON, surfaces as a RuntimeException.
			return new JSONObject(new String(conn.getInputStream().readAllBytes(), "UTF-8"));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Registers a user with this phone (SMS code from the outbox) and leaves it logged in as
	 * LoginActivity does (preferences and the user row); returns its id.
	 */
	public static long signIn(String phone, String pass) {
		String account = "http://www.account-api.example/";
		post(account + "Weidiangg/getRegCaptcha", "userName", phone);
		// The code is read from the backend's outbox for this phone, so no message has to be
		// received.
		post(account + "Weidiangg/regist", "userName", phone, "pass", pass, "code", Backend.start().lastCode(phone));
		try {
			LoginResponse response = new LoginResponse();
			response.parseJsonData(post(account + "weidiangg/login", "name", phone, "pass", pass));
			UserInfo userInfo = response.result;
			PreferenceUtil.saveLongValue(context(), "userId", userInfo.id);
			PreferenceUtil.saveStringValue(context(), "sessionId", userInfo.sessionId);
			PreferenceUtil.saveStringValue(context(), "loginName", phone);
			PreferenceUtil.saveLoginPass(context(), pass);
			UserInfoDB.getInstance(context()).saveUserInfo(userInfo);
			return userInfo.id;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/** The screen MainGroupActivity shows in its container for tab index (0 home .. 4 我). */
	public static Activity tab(Activity group, int index) {
		int[] icons = {R.drawable.sect_home_ico, R.drawable.sect_product_ico, R.drawable.sect_car_ico,
				R.drawable.sect_show_ico, R.drawable.sect_mine_ico};
		// The group keys each tab's screen by the decimal string of its icon resource id. A tab
		// not started yet gives null, so callers wait for it.
		return ((ActivityGroup) group).getLocalActivityManager().getActivity("" + icons[index]);
	}

	/**
	 * Waits until no request of the HttpUtils stand-in is on its way and what they posted has run,
	 * so that no reply of one test reaches the main looper of the next.
	 */
	public static void settle() {
		// The test counts as busy while the main looper has queued work, or while some thread
		// named HttpUtils is in any state other than WAITING, such as running or sleeping.
		waitFor(() -> shadowOf(Looper.getMainLooper()).isIdle() && Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getName().equals("HttpUtils") && t.getState() != Thread.State.WAITING));
	}

	/** Runs the main looper (and its clock) until the condition holds; fails after 15 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Advances the looper clock by 50 ms and runs whatever falls due, so even a condition
			// that is already true is checked only after one such step.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			// The deadline is measured in wall-clock time, however much looper time has passed.
			if (System.currentTimeMillis() > end) {
				fail("condition not met within 15 s");
			}
			try {
				// The short real sleep gives background threads time to answer.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
