/*
 * Walks one order from the goods detail through the cart to the pay screen, then back. Each
 * started intent is read from the shadow and opened with Shopper.open. Result code 2 is fed back
 * by hand with receiveResult, first to the cart and then to the detail, and each screen must
 * finish in turn.
 */
package com.pelvano.raiders.shop;

import static com.pelvano.raiders.TestSupport.waitFor;
import static com.pelvano.raiders.shop.Shopper.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

/** Job 6: placing the order from the cart opened by the goods detail, and paying it. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
	@Before
	public void setUp() {
		TestSupport.reset();
	}

	@After
	public void tearDown() {
		TestSupport.settle();
	}

	@Test
	public void cartOrdersAndAFinishedPaymentClosesTheChainToTheDetail() {
		Shopper.user("13800000001", 5);
		Activity main = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
		Activity home = TestSupport.tab(main, 0);
		GridView grid = home.findViewById(R.id.go_goods_grid);
		waitFor(() -> grid.getCount() > 5);
		// Grid position 5 is goods 6, a batch of five shares, so the five-yuan balance can pay for
		// it in full.
		grid.performItemClick(grid.getChildAt(5), 5, 5); // goods 6, 5 shares
		Activity detail = Shopper.next(home);
		// The click waits for the button's add-to-list text, so it acts on a loaded batch.
		waitFor(() -> text(detail, R.id.buy_now).equals("加入清单"));
		detail.findViewById(R.id.buy_now).performClick();
		IntentForResult toCart = shadowOf(detail).getNextStartedActivityForResult();
		Activity cart = Shopper.open(toCart.intent).get();
		// Opened from the detail, the cart shows a back button, and its only row asks for all 5
		// shares.
		assertEquals(View.VISIBLE, cart.findViewById(R.id.header_back).getVisibility());
		ListView list = cart.findViewById(R.id.car_list);
		assertEquals("5", text(list.getChildAt(0), R.id.buy_num));
		waitFor(() -> Shopper.badge(main).equals("1"));
		list.getChildAt(0).findViewById(R.id.buy_now).performClick();
		IntentForResult toPay = Shopper.started(cart, GoOrderPayActivity.class);
		assertEquals("下单成功，请支付", ShadowToast.getTextOfLatestToast());
		// Placing the order takes its goods out of the cart, so the badge clears before the pay
		// screen is even opened.
		waitFor(() -> Shopper.badge(main).isEmpty()); // the ordered goods left the cart
		Activity pay = Shopper.open(toPay.intent).get();
		assertEquals("(第1期)抽纸 3包装", text(pay, R.id.goods_name));
		assertEquals("5元", text(pay, R.id.goods_price));
		pay.findViewById(R.id.go_pay).performClick(); // balance is the default way
		waitFor(pay::isFinishing);
		// Result code 2 marks a finished payment; the cart and then the detail each finish when
		// they receive it, which closes the whole chain.
		assertEquals(2, shadowOf(pay).getResultCode());
		shadowOf(cart).receiveResult(toPay.intent, 2, null);
		assertTrue(cart.isFinishing());
		assertEquals(2, shadowOf(cart).getResultCode());
		shadowOf(detail).receiveResult(toCart.intent, 2, null);
		assertTrue(detail.isFinishing());
	}
}
