/*
 * Pays for goods 6, a five-share batch, from a ten-yuan balance in two steps and follows the
 * result into the records and the draw. The first payment of 2 shares is checked on the mine tab,
 * on the detail's code list and on the buy-record screens. The second payment takes the last 3
 * shares and sells the batch out. The winner list, the drawn detail and the calculation screen are
 * then checked. The goods6 and pay helpers hold the detail, cart and pay steps; pay leaves the
 * detail open, so the same detail can be paid from again.
 */
package com.pelvano.raiders.shop;

import static com.pelvano.raiders.TestSupport.waitFor;
import static com.pelvano.raiders.shop.Shopper.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.pelvano.raiders.R;
import com.pelvano.raiders.TestSupport;
import com.pelvano.raiders.activity.GoOrderPayActivity;
import com.pelvano.raiders.activity.MainGroupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Job 7: paying from the balance, up to the draw of the sold-out batch. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
	@Before
	public void setUp() {
		TestSupport.reset();
	}

	@After
	public void tearDown() {
		TestSupport.settle();
	}

	@Test
	public void balancePaysGivesCodesAndTheLastSharesDrawTheBatch() {
		Shopper.user("13800000001", 10);
		Activity main = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
		Shopper.tab(main, 4); // its first opening reads the user from the backend
		// The tab can be null until the mine screen has loaded, so the test waits before reading
		// the balance.
		waitFor(() -> TestSupport.tab(main, 4) != null);
		Activity mine = TestSupport.tab(main, 4);
		assertEquals("10.00", text(mine, R.id.user_money));
		Activity detail = goods6(main);
		// The 2 shares cost 1 yuan each: the pay screen shows the balance of 10 before paying, and
		// the mine tab then reads 8.00.
		pay(detail, 2, "(余额：10.0元)");
		mine = Shopper.tab(main, 4);
		assertEquals("8.00", text(mine, R.id.user_money));

		// my codes on the detail and in my buy records
		Activity d = goods6(main);
		// Codes start at 10000001 in buying order, so the first two shares get 10000001 and
		// 10000002.
		waitFor(() -> text(d, R.id.buy_goods_number).equals("10000001,10000002"));
		((GridView) mine.findViewById(R.id.mine_grid)).performItemClick(null, 1, 1);
		Activity records = Shopper.next(mine);
		ListView list = records.findViewById(R.id.goods_list);
		waitFor(() -> list.getCount() == 1);
		assertEquals("(第1期)抽纸 3包装", text(list.getChildAt(0), R.id.goods_name));
		assertEquals("2", text(list.getChildAt(0), R.id.can_ren_ci));
		list.getChildAt(0).findViewById(R.id.check_detail).performClick();
		Activity codes = Shopper.next(records);
		ListView paid = codes.findViewById(R.id.batch_go_history_list);
		waitFor(() -> paid.getCount() == 1);
		// The history screen counts 2 shares; opening the row's code grid shows both codes, with
		// the second at index 1.
		assertEquals("2", text(codes, R.id.go_ci_shu));
		paid.getChildAt(0).findViewById(R.id.check_code).performClick();
		waitFor(() -> paid.getChildAt(0).findViewById(R.id.go_code_grid).getVisibility() == View.VISIBLE);
		assertEquals("10000002", ((GridView) paid.getChildAt(0).findViewById(R.id.go_code_grid)).getAdapter().getItem(1));

		// the last 3 shares: the batch is drawn at once
		pay(d, 3, "(余额：8.0元)");
		// With all five shares sold the batch is drawn at once, so it already heads the newest
		// winners when the home link is followed.
		Activity home = Shopper.tab(main, 0);
		home.findViewById(R.id.new_win).performClick();
		Activity wins = Shopper.next(home);
		ListView winList = wins.findViewById(R.id.win_list);
		waitFor(() -> winList.getCount() == 1);
		assertEquals("138****0001", text(winList.getChildAt(0), R.id.win_name));
		winList.getChildAt(0).findViewById(R.id.check_detail).performClick();
		Activity drawn = Shopper.next(wins);
		waitFor(() -> text(drawn, R.id.buy_now).equals("前往最新期"));
		// The winning code is filled separately from the button text, so the test waits for it
		// before reading it.
		waitFor(() -> !text(drawn, R.id.win_num).isEmpty());
		assertEquals("138****0001", text(drawn, R.id.winner_name));
		String code = text(drawn, R.id.win_num);
		drawn.findViewById(R.id.win_content).performClick();
		Activity calc = Shopper.next(drawn);
		ListView content = calc.findViewById(R.id.content_list);
		waitFor(() -> content.getCount() == 2);
		// q_counttime = the sum of the last 50 purchase times (HHmmssSSS), code = sum mod 5 + 10000001
		long sum = 0;
		for (int i = 0; i < 2; i++) {
			String times = text(content.getChildAt(i), R.id.times);
			// Each times cell has one wrapping character on each side, which substring strips
			// before the value is added; there are two rows because the batch had two purchases.
			sum += Long.parseLong(times.substring(1, times.length() - 1));
		}
		assertEquals("=  " + sum, text(calc, R.id.q_counttime));
		assertEquals(code, text(calc, R.id.q_code));
		// With 5 shares the code falls between 10000001 and 10000005; for example a sum of
		// 123456789 gives 123456789 mod 5 = 4, so the code is 10000005.
		assertEquals(String.valueOf(sum % 5 + 10000001), code);
		// The second payment took 3 of the remaining 8 yuan.
		assertEquals("5.00", text(Shopper.tab(main, 4), R.id.user_money));

		// On a drawn batch the button opens the next period of the same goods, which can be added
		// to the list again.
		drawn.findViewById(R.id.buy_now).performClick();
		waitFor(() -> text(drawn, R.id.goods_name).equals("(第2期)抽纸 3包装"));
		assertEquals("加入清单", text(drawn, R.id.buy_now));
	}

	/** Home grid, goods 6 (5 shares): its detail. */
	private static Activity goods6(Activity main) {
		Activity home = Shopper.tab(main, 0);
		GridView grid = home.findViewById(R.id.go_goods_grid);
		// The grid reloads each time the home tab is shown, so the helper waits for row 5 before
		// clicking it.
		waitFor(() -> grid.getCount() > 5);
		grid.performItemClick(grid.getChildAt(5), 5, 5);
		Activity detail = Shopper.next(home);
		waitFor(() -> text(detail, R.id.buy_now).equals("加入清单"));
		return detail;
	}

	/** Detail, then cart with n shares, then pay from the balance; the chain closes. */
	private static void pay(Activity detail, int n, String balance) {
		detail.findViewById(R.id.buy_now).performClick();
		IntentForResult toCart = shadowOf(detail).getNextStartedActivityForResult();
		Activity cart = Shopper.open(toCart.intent).get();
		ListView list = cart.findViewById(R.id.car_list);
		// CartTest.type replaces the row's starting share count with n before the order is placed.
		CartTest.type(list.getChildAt(0), "" + n);
		list.getChildAt(0).findViewById(R.id.buy_now).performClick();
		Activity pay = Shopper.open(Shopper.started(cart, GoOrderPayActivity.class).intent).get();
		assertEquals(n + "元", text(pay, R.id.goods_price));
		// The balance line shows the balance before paying with one decimal, unlike the two
		// decimals on the mine tab.
		assertEquals(balance, text(pay, R.id.wallet_price));
		pay.findViewById(R.id.go_pay).performClick();
		waitFor(pay::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, shadowOf(pay).getResultCode());
	}
}
