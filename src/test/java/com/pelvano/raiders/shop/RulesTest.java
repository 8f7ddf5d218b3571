/*
 * Checks the refusals around ordering from the cart, and the rules on the last period and on cart
 * counts. The first test walks one cart through each refusal in turn: not logged in, no phone, a
 * period that ended, a count above what is left, a balance too small, and a batch that sells out
 * while the pay screen is open. The sales in that test come from another user that exists on the
 * backend only. The second test sells out every period of one goods to reach the last-period
 * screen, then checks how the cart treats typed counts. order taps one row and reports which
 * screen the tap opened, if any.
 */
package com.pelvano.raiders.shop;

import static com.pelvano.raiders.TestSupport.waitFor;
import static com.pelvano.raiders.shop.Shopper.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;

import com.pelvano.raiders.R;
import com.pelvano.raiders.TestSupport;
import com.pelvano.raiders.activity.GoOrderPayActivity;
import com.pelvano.raiders.activity.LoginActivity;
import com.pelvano.raiders.activity.MainGroupActivity;
import com.pelvano.raiders.activity.PhoneAuthenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules and refusals the shopping jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	@Before
	public void setUp() {
		TestSupport.reset();
	}

	@After
	public void tearDown() {
		TestSupport.settle();
	}

	@Test
	public void ordersAreRefusedOrSentElsewhere() {
		Activity main = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
		Activity home = TestSupport.tab(main, 0);
		GridView grid = home.findViewById(R.id.go_goods_grid);
		// More than five cells, so that children 3 and 4 exist.
		waitFor(() -> grid.getCount() > 5);
		for (int i = 3; i <= 4; i++) grid.getChildAt(i).findViewById(R.id.buy_now).performClick(); // goods 4, 5
		Activity cart = Shopper.tab(main, 2);
		ListView list = cart.findViewById(R.id.car_list);
		// not logged in: the login screen; without a phone: phone verification
		assertEquals(LoginActivity.class.getName(), order(cart, list, "签字笔"));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		Shopper.wechatUser("wx-unionid-1");
		// A WeChat user has no phone, so the backend refuses the order with status 2 and the app
		// sends the user to phone verification.
		assertEquals(PhoneAuthenActivity.class.getName(), order(cart = reopen(main), list, "签字笔"));

		// others bought since the goods went into the cart
		String[] other = Shopper.other("13900000009", 10);
		// Buying these shares sells batch 4 out, so it is drawn at once and takes no more orders.
		Shopper.buy(other, 4, 2);
		Shopper.buy(other, 5, 1);
		// A phone user with no balance; the pay step below depends on it.
		Shopper.user("13800000001", 0);
		cart = reopen(main);
		assertEquals(null, order(cart, list, "矿泉水"));
		assertEquals("本期已结束，请参与最新一期", ShadowToast.getTextOfLatestToast());
		assertEquals(null, order(cart, list, "签字笔"));
		// 3 total shares minus the 1 just bought leaves 2, which the refusal quotes because the
		// cart asks for more.
		assertEquals("参与人次须在1到2之间", ShadowToast.getTextOfLatestToast());
		assertEquals(2, list.getCount()); // refused goods stay in the cart

		// a balance too small, then the batch sold out before paying
		Shopper.row(list, "签字笔").findViewById(R.id.buy_down).performClick(); // 2 of the 2 left
		Shopper.row(list, "签字笔").findViewById(R.id.buy_now).performClick();
		Activity pay = Shopper.open(Shopper.started(cart, GoOrderPayActivity.class).intent).get();
		pay.findViewById(R.id.go_pay).performClick();
		// The new user has a balance of 0, so paying from balance is refused.
		waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
		// The other user takes the last 2 shares and draws the batch while the pay screen still
		// holds its unpaid record.
		Shopper.buy(other, 5, 2);
		pay.findViewById(R.id.go_pay).performClick();
		waitFor(() -> "本期已结束，请参与最新一期".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pay.isFinishing());
	}

	@Test
	public void cartCountsAndTheLastPeriod() {
		Shopper.user("13800000001", 6);
		// Each sell-out draws the open period and opens the next, up to the third. The 6 credited
		// pays for all of them.
		for (int i = 0; i < 3; i++) Shopper.sellOut(4); // all 3 periods of goods 4
		Activity main = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
		Activity home = TestSupport.tab(main, 0);
		home.findViewById(R.id.new_win).performClick();
		Activity wins = Shopper.next(home);
		ListView winList = wins.findViewById(R.id.win_list);
		waitFor(() -> winList.getCount() == 3);
		// Row 0 is the latest draw, the third period.
		winList.getChildAt(0).findViewById(R.id.check_detail).performClick();
		Activity last = Shopper.next(wins);
		waitFor(() -> text(last, R.id.buy_now).equals("前往最新期"));
		assertEquals("(第3期)矿泉水 550ml", text(last, R.id.goods_name));
		last.findViewById(R.id.buy_now).performClick();
		// No fourth period exists, so going to the newest one is refused with a toast.
		assertEquals("商家没有发布最新期夺宝商品", ShadowToast.getTextOfLatestToast());

		// a typed 0 or nothing counts as 1; adding the goods again resets its count
		waitFor(() -> ((GridView) home.findViewById(R.id.go_goods_grid)).getCount() > 0);
		home.findViewById(R.id.buy_now).performClick();
		Activity cart = Shopper.tab(main, 2);
		ListView list = cart.findViewById(R.id.car_list);
		CartTest.type(Shopper.row(list, "星河"), "0");
		assertEquals("1", text(Shopper.row(list, "星河"), R.id.buy_num));
		CartTest.type(Shopper.row(list, "星河"), "3");
		CartTest.type(Shopper.row(list, "星河"), "");
		assertEquals("1", text(Shopper.row(list, "星河"), R.id.buy_num));
		Shopper.tab(main, 0).findViewById(R.id.buy_now).performClick();
		// Adding again only brings the already-in-list toast.
		waitFor(() -> "该商品已在清单中，去支付吧！".equals(ShadowToast.getTextOfLatestToast()));
		Activity c = Shopper.tab(main, 2);
		Shopper.row(list, "星河").findViewById(R.id.buy_now).performClick();
		assertEquals("10元", text(Shopper.open(Shopper.started(c, GoOrderPayActivity.class).intent).get(), R.id.goods_price));
	}

	/** Back to the cart tab (resumed, so it reads the signed-in user again). */
	private static Activity reopen(Activity main) {
		Shopper.tab(main, 0);
		return Shopper.tab(main, 2);
	}

	/** Taps "buy now" on the goods' row; the screen it opened, or null when the order was refused. */
	private static String order(Activity cart, ListView list, String goods) {
		// Counted before the tap, so a new toast counts even when its text matches an earlier one.
		int toasts = ShadowToast.shownToastCount();
		while (shadowOf(cart).getNextStartedActivity() != null) continue; // only what this tap starts
		Shopper.row(list, goods).findViewById(R.id.buy_now).performClick();
		// Either a started screen or a new toast ends the first wait. The loading dialog must then
		// close, so the request is done before the next step.
		waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts);
		waitFor(() -> !Shopper.loading());
		// Peeking first leaves nothing to take on a refusal. On a start the intent is taken, so
		// the next call starts from an empty queue.
		return shadowOf(cart).peekNextStartedActivity() == null ? null : shadowOf(cart).getNextStartedActivity().getComponent().getClassName();
	}
}
