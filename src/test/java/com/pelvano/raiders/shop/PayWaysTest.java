/*
 * Checks how the pay screen reacts to each outcome that the WeChat and Alipay SDK classes report,
 * and that neither way charges the backend. The WeChat support level and the Alipay result status
 * are set through static calls, so tearDown resets both to keep them from carrying into other
 * tests. One order is made from a cart filled on the home tab. It is opened twice: first for the
 * failing and pending cases, then for the successful ones.
 */
package com.pelvano.raiders.shop;

import static com.pelvano.raiders.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.pelvano.raiders.R;
import com.pelvano.raiders.TestSupport;
import com.pelvano.raiders.activity.GoOrderPayActivity;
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

/** Job 8: paying an order by WeChat and by Alipay through the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PayWaysTest {
	@Before
	public void setUp() {
		TestSupport.reset();
	}

	@After
	public void tearDown() {
		TestSupport.settle();
		WXAPIFactory.setWXAppSupportAPIForTest(0);
		PayTask.setResultStatusForTest(null);
	}

	@Test
	public void wechatAndAlipayLeaveTheOrderUnpaidUnlessTheStandInPays() {
		// The balance is zero, so the balance way cannot pay this order.
		Shopper.user("13800000001", 0);
		Activity main = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
		Activity home = TestSupport.tab(main, 0);
		waitFor(() -> ((GridView) home.findViewById(R.id.go_goods_grid)).getCount() > 0);
		home.findViewById(R.id.buy_now).performClick();
		Activity cart = Shopper.tab(main, 2);
		((ListView) cart.findViewById(R.id.car_list)).getChildAt(0).findViewById(R.id.buy_now).performClick();
		Intent order = Shopper.started(cart, GoOrderPayActivity.class).intent;
		ActivityController<Activity> c = Shopper.open(order);
		Activity pay = c.get();

		pay.findViewById(R.id.weixin_selected_relative).performClick();
		c.pause().resume(); // only choosing WeChat, then back: nothing was paid
		assertFalse(pay.isFinishing());
		pay.findViewById(R.id.go_pay).performClick();
		// With the WeChat support level at its reset value, the pay button shows the
		// version-too-old toast and sends nothing.
		assertEquals("对不起，您的微信版本低于5.0，无法支持微信支付，请您尽快升级！", ShadowToast.getTextOfLatestToast());
		pay.findViewById(R.id.alipay_selected_relative).performClick();
		pay.findViewById(R.id.go_pay).performClick();
		// With no result status set, Alipay's reply ends in the failure toast.
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// Status "8000" gives the result-being-confirmed toast, and the screen stays open.
		PayTask.setResultStatusForTest("8000");
		pay.findViewById(R.id.go_pay).performClick();
		waitFor(() -> "支付结果确认中".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pay.isFinishing());

		// WeChat installed: the order goes to WeChat; coming back closes the screen as paid
		WXAPIFactory.setWXAppSupportAPIForTest(0x22000001);
		pay.findViewById(R.id.weixin_selected_relative).performClick();
		pay.findViewById(R.id.go_pay).performClick();
		// Once Shopper.loading turns false the order has gone to WeChat; the pause and resume that
		// follow bring the screen back, which finishes it with result code 2.
		waitFor(() -> !Shopper.loading());
		c.pause().resume();
		assertEquals(true, pay.isFinishing());
		assertEquals(2, shadowOf(pay).getResultCode());

		PayTask.setResultStatusForTest("9000");
		// The same order intent opens a fresh pay screen, because the first one has finished.
		Activity again = Shopper.open(order).get();
		again.findViewById(R.id.alipay_selected_relative).performClick();
		again.findViewById(R.id.go_pay).performClick();
		waitFor(again::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// Alipay success returns the same result code 2 as the balance way.
		assertEquals(2, shadowOf(again).getResultCode());
		// nothing was paid to the backend: the batch has sold nothing
		assertEquals(0, TestSupport.post(Shopper.GOODS + "GoGoodsApp_goBatchDetail", "batchId", "1").optJSONObject("data").optInt("yicanyucishu"));
	}
}
