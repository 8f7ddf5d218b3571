/*
 * Checks the recharge flow on the 我 tab. The amount popup refuses bad input and stays open. An
 * Alipay payment without a success result leaves the balance alone, and a successful one makes the
 * screen show the new balance. WeChat is refused below a support level; otherwise the balance is
 * read again on resume. The backend never credits a recharge by itself, so each successful path
 * first credits the user through Backend. amount and sure drive the ways popup and the amount
 * popup in the order the screen shows them.
 */
package com.pelvano.raiders.shop;

import static com.pelvano.raiders.TestSupport.waitFor;
import static com.pelvano.raiders.shop.Shopper.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alipay.sdk.app.PayTask;
import com.pelvano.raiders.R;
import com.pelvano.raiders.TestSupport;
import com.pelvano.raiders.activity.MainGroupActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Job 9: recharging on the 我 tab. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
	@Before
	public void setUp() {
		TestSupport.reset();
	}

	@After
	public void tearDown() {
		TestSupport.settle();
		// Puts back the WeChat support level and the pay result, since the test changes both.
		WXAPIFactory.setWXAppSupportAPIForTest(0);
		PayTask.setResultStatusForTest(null);
	}

	@Test
	public void rechargeChecksTheAmountAndGoesThroughTheStandIns() {
		long me = Shopper.user("13800000001", 3);
		ActivityController<MainGroupActivity> c = Robolectric.buildActivity(MainGroupActivity.class).setup();
		Activity main = c.get();
		Shopper.tab(main, 4);
		// The 我 screen may not exist right after the tap, so the test waits for it before reading
		// user_money.
		waitFor(() -> TestSupport.tab(main, 4) != null);
		Activity mine = TestSupport.tab(main, 4);
		// The 3 credited at sign-in, shown with two decimals.
		assertEquals("3.00", text(mine, R.id.user_money));

		PopupWindow amount = amount(mine, R.id.recharge_alipay);
		for (String[] check : new String[][] {{"", "请输入充值金额"}, {"0", "请输入充值金额"},
				{"1.005", "金额精确到小数点后2位"}, {".", "金额精确到小数点后2位"}, {"10000", "金额必须小于10000"}}) {
			((EditText) amount.getContentView().findViewById(R.id.dialog_msg)).setText(check[0]);
			// Each bad amount gives its own toast and leaves the popup open. No amount or 0 asks
			// for an amount, more than two decimals or a lone dot fails the precision check, and
			// 10000 is over the limit.
			amount.getContentView().findViewById(R.id.sure).performClick();
			assertEquals(check[1], ShadowToast.getTextOfLatestToast());
			assertTrue(amount.isShowing());
		}
		// Just under the limit passes every check and closes the popup. With no pay result set,
		// the payment reports failure and the balance stays 3.00.
		sure(amount, "9999.99");
		waitFor(() -> "充值失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("3.00", text(mine, R.id.user_money));
		// paid (the stand-in's status, the test acting as the payment side): the balance is read again
		PayTask.setResultStatusForTest("9000");
		PopupWindow paid = amount(mine, R.id.recharge_alipay);
		// Credited before confirming, so the balance is already 53.50 (3 + 50.5) when the screen
		// reads it after the success toast.
		Backend.start().credit(me, 50.5);
		sure(paid, "50.5");
		waitFor(() -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> text(mine, R.id.user_money).equals("53.50"));

		amount(mine, R.id.recharge_wxpay);
		// With the support level still 0, tapping the WeChat way only brings the version toast.
		assertEquals("对不起，您的微信版本低于5.0，无法支持微信支付，请您尽快升级！", ShadowToast.getTextOfLatestToast());
		WXAPIFactory.setWXAppSupportAPIForTest(0x22000001);
		sure(amount(mine, R.id.recharge_wxpay), "20");
		// Waits for the loading dialog to close, so the order request has finished before the
		// credit.
		waitFor(() -> !Shopper.loading());
		Backend.start().credit(me, 20);
		c.pause().resume(); // back from WeChat: the balance is read again
		// 53.50 plus the 20 credited gives 73.50.
		waitFor(() -> text(mine, R.id.user_money).equals("73.50"));
	}

	/** Opens the recharge popup, taps a way and returns the amount popup that follows. */
	private static PopupWindow amount(Activity mine, int way) {
		mine.findViewById(R.id.recharge).performClick();
		PopupWindow ways = Shopper.popup();
		View tap = ways.getContentView().findViewById(way);
		tap.performClick();
		// The ways popup must be closed, so the latest popup read next is the amount one.
		assertFalse(ways.isShowing());
		return Shopper.popup();
	}

	private static void sure(PopupWindow amount, String money) {
		((EditText) amount.getContentView().findViewById(R.id.dialog_msg)).setText(money);
		amount.getContentView().findViewById(R.id.sure).performClick();
		// A closed popup shows the amount passed every check.
		assertFalse(amount.isShowing());
	}
}
