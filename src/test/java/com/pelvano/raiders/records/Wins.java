/*
 * Sets up the state the records tests need by calling the backend's HTTP endpoints through
 * TestSupport.post. That state is a signed-in user with credit, wins made by buying out a batch,
 * addresses, and orders pushed through their statuses. The user id and session are always read
 * back from PreferenceUtil, so every helper acts for whoever signed in last. The remaining helpers
 * drive the UI: tab and fromMine start MainGroupActivity and tap into screens, and next turns the
 * intent a screen queued into a built activity. drag, nextPage, pull and click feed touch events
 * and item clicks to lists.
 */
package com.pelvano.raiders.records;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvano.raiders.R;
import com.pelvano.raiders.TestSupport;
import com.pelvano.raiders.activity.MainGroupActivity;
import com.pelvano.raiders.utils.PreferenceUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** Setup for the records tests: a signed-in user who buys and wins, and the screen chain. */
final class Wins {
	static final String GOODS = "http://www.goods-api.example/json/";

	private Wins() {}

	/** Signs a user in (phone 1380000000n) with 100 yuan on the balance; its id. */
	static long user(int n) {
		// The phone number is the prefix plus n, so n=1 gives 13800000001 and password secret1.
		long id = TestSupport.signIn("1380000000" + n, "secret" + n);
		Backend.start().credit(id, 100);
		return id;
	}

	static String sid() {
		return PreferenceUtil.readStringValue(TestSupport.context(), "sessionId");
	}

	/** The signed-in user buys n shares of the batch and pays from the balance; the record id. */
	static long buy(long batchId, int n) {
		// Two calls: the first creates a record for n shares and returns its id in data, the
		// second pays it from the balance, where status 1 means the payment went through.
		long recordId = TestSupport.post(GOODS + "GoGoodsApp_subGoRecord", "userId", "" + userId(), "sessionId", sid(),
				"batchId", "" + batchId, "gocishu", "" + n).optLong("data");
		assertEquals(1, TestSupport.post(GOODS + "GoGoodsApp_walletGoPay", "userId", "" + userId(), "sessionId", sid(),
				"recordId", "" + recordId).optInt("status"));
		return recordId;
	}

	/** The signed-in user buys all the shares left in the open batch of the goods and so wins it; the record id. */
	static long win(long goodsId) {
		// Buying exactly shengyucishu shares takes every share left in the open batch, which makes
		// this user the winner.
		JSONObject batch = TestSupport.post(GOODS + "GoGoodsApp_goBatchDetailByGoodsId", "goodsId", "" + goodsId).optJSONObject("data");
		return buy(batch.optLong("id"), batch.optInt("shengyucishu"));
	}

	/** Adds an address for the signed-in user (the first one becomes the default). */
	static void address(String name, String phone) {
		TestSupport.post("http://www.account-api.example/weidian/addAddress", "sessionId", sid(), "userId", "" + userId(),
				"name", name, "address", name + "的家", "phone", phone, "zipCode", "100000");
	}

	/** Moves a win order on from status 2 to the given status (3 address set, 4 shipped, 5 received). */
	static void advance(long recordId, int status) {
		// step[s - 3] picks the endpoint: s=3 gives UserApp_setWinGoAddr and s=5 gives
		// UserApp_receiveWinGoods; the null at s=4 is never read, because shipping goes through
		// the backend.
		String[] step = {"UserApp_setWinGoAddr", null, "UserApp_receiveWinGoods"};
		// Steps run in order from 3, so advance(id, 5) sets the address, ships and then receives;
		// a status below 3 does nothing.
		for (int s = 3; s <= status; s++) {
			if (s == 4) {
				Backend.start().ship(recordId, "顺丰速运", "SF" + recordId);
			} else {
				// Uses the id of the user's first address, so address must have been called first;
				// with no addresses, optJSONObject(0) returns null and optString throws a
				// NullPointerException.
				String address = TestSupport.post("http://www.account-api.example/weidian/myAddress", "sessionId", sid())
						.optJSONArray("data").optJSONObject(0).optString("id");
				JSONObject reply = TestSupport.post(GOODS + step[s - 3], "userId", "" + userId(), "sessionId", sid(),
						"recordId", "" + recordId, "addressId", address, "remark", "");
				// The reply text is the assertion message, so a rejected step shows what the
				// server answered.
				assertEquals(reply.toString(), 1, reply.optInt("status"));
			}
		}
	}

	/** The signed-in user (with an address) wins the goods, receives it and posts a show order with two pictures. */
	static void post(long goodsId, String title) {
		long recordId = win(goodsId);
		advance(recordId, 5);
		// Two comma-joined picture URLs built from the goods id; for goods 4 the names are
		// 4_1_YM0000.png and 4_2_YM0000.png.
		String pics = "http://img.upload-api.example/goods/" + goodsId + "_1_YM0000.png,http://img.upload-api.example/goods/" + goodsId + "_2_YM0000.png";
		assertEquals(1, TestSupport.post(GOODS + "UserApp_sendShaiDan", "userId", "" + userId(), "sessionId", sid(),
				"recordId", "" + recordId, "title", title, "images", pics, "content", title + "!").optInt("status"));
	}

	static long userId() {
		return PreferenceUtil.readLongValue(TestSupport.context(), "userId");
	}

	/** From the start: MainGroupActivity, then a tap on the bottom tab; the tab's screen. */
	static Activity tab(int index) {
		Activity main = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
		click((GridView) main.findViewById(R.id.conn_grid), index);
		// The tab's activity appears asynchronously after the click; waiting keeps the return
		// value from being null.
		TestSupport.waitFor(() -> TestSupport.tab(main, index) != null);
		return TestSupport.tab(main, index);
	}

	/** From the start: the 我 tab, then its grid entry at position; the screen it opens. */
	static <T extends Activity> T fromMine(int position, Class<T> cls) {
		Activity mine = tab(4);
		click((GridView) mine.findViewById(R.id.mine_grid), position);
		return next(mine, cls);
	}

	/** The activity the last screen started, checked for its class, built and set up. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails with both class names when the screen started something else, instead of building
		// the wrong activity.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** A finger drawn over the view from y0 to y1 (view coordinates), then lifted. */
	static void drag(View v, float y0, float y1) {
		// All events share the down time t, the ten moves come 30 ms apart and the up comes at
		// t+400. From y0=790 to y1=10, each move advances 78 px.
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y1, 0));
	}

	/** Scrolls the list a screen at a time, as a finger would, until it holds more than n entries. */
	static void nextPage(ListView list, int n) {
		// At most 20 drags, so a list that never grows past n ends the loop instead of hanging;
		// each wait lets the loading dialog close before the next drag.
		for (int i = 0; i < 20 && list.getAdapter().getCount() <= n; i++) {
			drag(list, list.getHeight() - 10, 10);
			TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		}
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Pulls the list down from its top by most of its height and lets go. */
	static void pull(View list) {
		drag(list, 5, list.getHeight() - 5);
	}

	static void click(AdapterView<?> list, int position) {
		// Builds a fresh row from the adapter instead of using a laid-out child, so the click
		// works even before the list has been drawn.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
	}
}
