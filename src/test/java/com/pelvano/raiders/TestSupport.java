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

import org.robolectric.RuntimeEnvironment;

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
		DbHelper.dbHelper = null;
		GoGoodsDB.goGoodsDB = null;
		UserInfoDB.userInfoDB = null;
		BaseActivity.userId = 0;
		BaseActivity.sessionId = "";
		BaseActivity.cancleProgress();
		return backend;
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** The screen MainGroupActivity shows in its container for tab index (0 home .. 4 我). */
	public static Activity tab(Activity group, int index) {
		int[] icons = {R.drawable.sect_home_ico, R.drawable.sect_product_ico, R.drawable.sect_car_ico,
				R.drawable.sect_show_ico, R.drawable.sect_mine_ico};
		return ((ActivityGroup) group).getLocalActivityManager().getActivity("" + icons[index]);
	}

	/** Runs the main looper (and its clock) until the condition holds; fails after 15 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met within 15 s");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
