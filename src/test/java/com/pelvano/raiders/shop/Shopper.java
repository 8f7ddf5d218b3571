/*
 * Helpers shared by the shop tests. Users and purchases are set up by posting straight to the
 * backend over HTTP, without the screens. Views on the screens Robolectric builds are found,
 * tapped and read here. The signed-in user lives under the preference keys userId and sessionId,
 * the same ones the app reads. buy without a user argument reads those keys back, so user or
 * wechatUser must run first. Users made by other exist only on the backend and carry their own id
 * and session.
 */
package com.pelvano.raiders.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvano.raiders.R;
import com.pelvano.raiders.TestSupport;
import com.pelvano.raiders.db.UserInfoDB;
import com.pelvano.raiders.response.LoginResponse;
import com.pelvano.raiders.utils.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Setup and lookups shared by the shop tests (not a test). */
final class Shopper {
	static final String GOODS = "http://www.goods-api.example/json/";
	static final String IMG = "http://img.upload-api.example/";

	private Shopper() {}

	/** Signs a user in (see TestSupport.signIn), credits money and returns its id. */
	static long user(String phone, double money) {
		long id = TestSupport.signIn(phone, "pw123456");
		// No credit call for 0, so such a user gets no balance entry either.
		if (money > 0) Backend.start().credit(id, money);
		return id;
	}

	/** Signs in by WeChat (a user without a phone), leaving it logged in as LoginActivity does. */
	static long wechatUser(String unionid) {
		try {
			LoginResponse r = new LoginResponse();
			// Parsed with the app's own LoginResponse, so the stored fields match what the app
			// itself keeps.
			r.parseJsonData(TestSupport.post("http://www.account-api.example/weidian/tencentLogin", "unionid", unionid, "nickname", "微信用户"));
			PreferenceUtil.saveLongValue(TestSupport.context(), "userId", r.result.id);
			PreferenceUtil.saveStringValue(TestSupport.context(), "sessionId", r.result.sessionId);
			UserInfoDB.getInstance(TestSupport.context()).saveUserInfo(r.result);
			return r.result.id;
		} catch (JSONException e) {
			// A login reply that does not parse fails the test.
			throw new AssertionError(e);
		}
	}

	/** Another user, on the backend only (the app stays as it is): {userId, sessionId}, credited. */
	static String[] other(String phone, double money) {
		String account = "http://www.account-api.example/";
		TestSupport.post(account + "Weidiangg/getRegCaptcha", "userName", phone);
		// The code is read from the SMS outbox that getRegCaptcha has just filled.
		TestSupport.post(account + "Weidiangg/regist", "userName", phone, "pass", "pw", "code", Backend.start().lastCode(phone));
		JSONObject u = TestSupport.post(account + "weidiangg/login", "name", phone, "pass", "pw").optJSONObject("data");
		Backend.start().credit(u.optLong("id"), money);
		// Strings, because buy sends them as form fields.
		return new String[] {"" + u.optLong("id"), u.optString("sessionId")};
	}

	/** The signed-in user buys n shares of the batch and pays from balance (setup only). */
	static void buy(long batchId, int n) {
		buy(new String[] {"" + PreferenceUtil.readLongValue(TestSupport.context(), "userId"),
				PreferenceUtil.readStringValue(TestSupport.context(), "sessionId")}, batchId, n);
	}

	static void buy(String[] who, long batchId, int n) {
		// The record id comes back under data. A refusal has no data, so rec becomes 0 and the pay
		// call below is refused.
		String rec = "" + TestSupport.post(GOODS + "GoGoodsApp_subGoRecord", "userId", who[0], "sessionId", who[1],
				"batchId", "" + batchId, "gocishu", "" + n).optLong("data");
		// Paying from balance must succeed (status 1), so the user needs at least n in credit.
		assertEquals(1, TestSupport.post(GOODS + "GoGoodsApp_walletGoPay", "userId", who[0], "sessionId", who[1], "recordId", rec).optInt("status"));
	}

	/** The signed-in user buys all that remains of the goods' open batch (drawn at once); its batch id. */
	static long sellOut(long goodsId) {
		JSONObject b = TestSupport.post(GOODS + "GoGoodsApp_goBatchDetailByGoodsId", "goodsId", "" + goodsId).optJSONObject("data");
		// Buying every remaining share makes sold equal the total, so the batch is drawn at once
		// and the next period, if any, opens. After the last period the batch has 0 left and the
		// assertion in buy fails.
		buy(b.optLong("id"), b.optInt("shengyucishu"));
		return b.optLong("id");
	}

	/** Drags the view up by half its height, again and again, until done holds (a reply may take a second). */
	static void swipeUntil(View v, BooleanSupplier done) {
		// Up to 30 swipes before giving up.
		for (int n = 0; n < 30; n++) {
			long t = SystemClock.uptimeMillis();
			float x = v.getWidth() / 2f, y = v.getHeight() * 0.75f;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			for (int i = 1; i <= 10; i++) {
				// Ten moves of a twentieth of the height each, 100 ms apart. A view 800 tall is
				// dragged from 600 up to 200, half its height.
				v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, x, y - i * v.getHeight() / 20f, 0));
			}
			// Lifted where the last move ended, 1.1 s after the press.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, y - v.getHeight() / 2f, 0));
			// Up to 20 rounds of 50 ms on the main looper plus 10 ms of real time, so replies from
			// the backend's threads can land.
			for (int i = 0; i < 20; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				if (done.getAsBoolean()) return;
				SystemClock.sleep(10);
			}
		}
		throw new AssertionError("swiping did not get there");
	}

	/** Taps a bottom tab of MainGroupActivity (0 home .. 4 我) and returns its screen. */
	static Activity tab(Activity main, int index) {
		GridView tabs = main.findViewById(R.id.conn_grid);
		tabs.performItemClick(tabs.getChildAt(index), index, index);
		TestSupport.waitFor(() -> true);
		return TestSupport.tab(main, index);
	}

	/** The count on the cart tab's badge ("" when hidden). */
	static String badge(Activity main) {
		// Child 2 of the tab grid is the cart tab.
		TextView circle = ((GridView) main.findViewById(R.id.conn_grid)).getChildAt(2).findViewById(R.id.mian_circle);
		return circle.getVisibility() == View.VISIBLE ? circle.getText().toString() : "";
	}

	/** The width of the picture an ImageView shows (0 when it shows none from a bitmap). */
	static int picture(View v) {
		Drawable d = ((ImageView) v).getDrawable();
		// No drawable, or one that is not a bitmap, gives 0.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
	}

	/** Builds the activity the intent names, as the system would start it. */
	static <T extends Activity> ActivityController<T> open(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup() takes the activity through create to resume with the intent it was started
			// with.
			return Robolectric.buildActivity(c, intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The next activity that a started (the intent must be there). */
	static Activity next(Activity a) {
		// Takes the intent rather than peeking, so it is gone from the queue afterwards.
		return open(shadowOf(a).getNextStartedActivity()).get();
	}

	/** Waits until the newest screen started (Robolectric keeps one stack for the app) is a c; takes it. */
	static IntentForResult started(Activity a, Class<?> c) {
		TestSupport.waitFor(() -> {
			// Only the head of the queue is looked at; an intent of another class there is not
			// skipped.
			IntentForResult i = shadowOf(a).peekNextStartedActivityForResult();
			return i != null && i.intent.getComponent().getClassName().equals(c.getName());
		});
		return shadowOf(a).getNextStartedActivityForResult();
	}

	/** Whether the loading dialog shows. */
	static boolean loading() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Any latest dialog counts, not only a loading one.
		return d != null && d.isShowing();
	}

	static PopupWindow popup() {
		// The newest popup window of the whole application, whichever screen opened it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The row of a list that shows this goods name. */
	static View row(ListView list, String goods) {
		TestSupport.waitFor(() -> true);
		// Only laid-out children are searched, so a row scrolled out of view is not found. The
		// first name that contains goods wins.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text(list.getChildAt(i), R.id.goods_name).contains(goods)) return list.getChildAt(i);
		}
		throw new AssertionError(goods + " is not in the list");
	}

	static String text(Activity a, int id) {
		// Looks through the activity's whole window from its decor view.
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
