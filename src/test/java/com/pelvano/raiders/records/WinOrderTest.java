/*
 * Follows one win order through WinOrderDetailsActivity as its status moves from 2 (no address
 * confirmed) to 4 (shipped) and 5 (received). At each step it checks the label on the select_addr
 * button and what tapping it does. The order is first reached the way a user would, through
 * MineWinActivity. Each later status is shown by building a new activity from the same detail
 * intent after the backend has moved the record on. The second test opens orders directly through
 * open and covers the button when no address exists, when the id is unknown and when the order is
 * already settled.
 */
package com.pelvano.raiders.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvano.raiders.R;
import com.pelvano.raiders.TestSupport;
import com.pelvano.raiders.activity.BaseActivity;
import com.pelvano.raiders.activity.EditAddrActivity;
import com.pelvano.raiders.activity.MineWinActivity;
import com.pelvano.raiders.activity.ShowOrderActivity;
import com.pelvano.raiders.activity.UpdateAddrActivity;
import com.pelvano.raiders.activity.WebActivity;
import com.pelvano.raiders.activity.WinOrderDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Job 3: a win order (WinOrderDetailsActivity) through its states. */
@RunWith(RobolectricTestRunner.class)
public class WinOrderTest {
	@Before
	public void setUp() {
		TestSupport.reset();
	}

	@After
	public void tearDown() {
		TestSupport.settle();
	}

	@Test
	public void winOrderThroughItsStates() {
		Wins.user(1);
		// Goods 4 is sold out to this user alone, so the win is theirs and the record starts in
		// status 2.
		long record = Wins.win(4);
		Wins.address("张三", "13900000001");
		MineWinActivity wins = Wins.fromMine(2, MineWinActivity.class);
		ListView winList = wins.findViewById(R.id.win_list);
		// The list loads asynchronously; waiting on the count keeps the click from reaching an
		// empty adapter.
		TestSupport.waitFor(() -> winList.getAdapter().getCount() == 1);
		Wins.click(winList, 0);
		Intent detail = shadowOf(wins).getNextStartedActivity();
		ActivityController<WinOrderDetailsActivity> ctl = Robolectric.buildActivity(WinOrderDetailsActivity.class, detail).setup();
		WinOrderDetailsActivity order = ctl.get();
		ListView addrs = order.findViewById(R.id.user_addr_list);
		// The single entry is the address added through Wins.address before the screen opened.
		TestSupport.waitFor(() -> addrs.getAdapter().getCount() == 1);
		assertEquals("确认收货地址", Wins.text(order, R.id.select_addr));
		// status 2: add an address, make it the default, type a remark, confirm
		order.findViewById(R.id.add_addr_linear).performClick();
		UpdateAddrActivity update = Wins.next(order, UpdateAddrActivity.class);
		// On the address list, header_right opens the editor for a new address.
		update.findViewById(R.id.header_right).performClick();
		EditAddrActivity edit = Wins.next(update, EditAddrActivity.class);
		((TextView) edit.findViewById(R.id.addr_name)).setText("李四");
		((TextView) edit.findViewById(R.id.addr_phone)).setText("13900000002");
		((TextView) edit.findViewById(R.id.addr)).setText("北京市海淀区");
		edit.findViewById(R.id.header_right).performClick();
		// Saving is asynchronous; the editor finishes only once the save has gone through.
		TestSupport.waitFor(edit::isFinishing);
		// Pausing and resuming stands in for coming back from the editor, and the order screen
		// then lists both addresses.
		ctl.pause().resume();
		TestSupport.waitFor(() -> addrs.getAdapter().getCount() == 2);
		// Tapping row 1, the new address, makes it the default; the toast confirms it and the list
		// comes back with the same two entries.
		Wins.click(addrs, 1);
		TestSupport.waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		TestSupport.waitFor(() -> addrs.getAdapter().getCount() == 2);
		((TextView) order.findViewById(R.id.remark_edit)).setText("请周末送");
		// With a default address and a remark, the button confirms the order; once the reply
		// arrives the label becomes 返回 and the status reads 待发货.
		order.findViewById(R.id.select_addr).performClick();
		TestSupport.waitFor(() -> "返回".equals(Wins.text(order, R.id.select_addr)));
		assertEquals("待发货", Wins.text(order, R.id.order_status));
		View shown = order.findViewById(R.id.show_addr_linear);
		assertEquals("李四", ((TextView) shown.findViewById(R.id.user_name)).getText().toString());
		assertEquals("请周末送", Wins.text(order, R.id.remark_edit));
		// Tapping the phone in the shown address starts the dialer with a tel: URI built from the
		// default address's number.
		shown.findViewById(R.id.user_phone).performClick();
		Intent dial = shadowOf(order).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000002", dial.getDataString());
		// status 4, after the merchant ships
		Backend.start().ship(record, "顺丰速运", "SF1001");
		// A new activity from the same intent loads the record again, now in status 4.
		WinOrderDetailsActivity shipped = Robolectric.buildActivity(WinOrderDetailsActivity.class, detail).setup().get();
		TestSupport.waitFor(() -> "确认收货".equals(Wins.text(shipped, R.id.select_addr)));
		assertEquals(View.VISIBLE, shipped.findViewById(R.id.delivery_linear).getVisibility());
		shipped.findViewById(R.id.delivery_num).performClick();
		WebActivity web = Wins.next(shipped, WebActivity.class);
		assertEquals("查看物流", Wins.text(web, R.id.header_title));
		// The carrier passed to ship appears in the tracking URL as type=shunfeng, and the
		// tracking number appears as postid.
		assertEquals("http://m.kuaidi100.com/index_all.html?type=shunfeng&postid=SF1001",
				shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		// In status 4 the button confirms receipt: the screen finishes and shows the 交易完成 toast.
		shipped.findViewById(R.id.select_addr).performClick();
		TestSupport.waitFor(shipped::isFinishing);
		assertEquals("交易完成", ShadowToast.getTextOfLatestToast());
		// status 5, after receipt
		WinOrderDetailsActivity done = Robolectric.buildActivity(WinOrderDetailsActivity.class, detail).setup().get();
		// In status 5 the button reads 晒单, and tapping it opens ShowOrderActivity for the same
		// recordId.
		TestSupport.waitFor(() -> "晒单".equals(Wins.text(done, R.id.select_addr)));
		done.findViewById(R.id.select_addr).performClick();
		// posting and the label after it: ShowOrderPostTest
		assertEquals(record, Wins.next(done, ShowOrderActivity.class).getIntent().getLongExtra("recordId", 0));
	}

	/** Opens the order screen directly, with the login the screen before it would have loaded. */
	private static WinOrderDetailsActivity open(long record, String label) {
		// Copies the stored login into BaseActivity's static fields before the activity is built,
		// so they are set by the time setup runs.
		BaseActivity.userId = Wins.userId();
		BaseActivity.sessionId = Wins.sid();
		Intent intent = new Intent(TestSupport.context(), WinOrderDetailsActivity.class).putExtra("recordId", record);
		WinOrderDetailsActivity order = Robolectric.buildActivity(WinOrderDetailsActivity.class, intent).setup().get();
		// Returns only once the button shows the expected label, which also shows the record
		// loaded in the expected status.
		TestSupport.waitFor(() -> label.equals(Wins.text(order, R.id.select_addr)));
		return order;
	}

	@Test
	public void buttonByStateWithoutAddressAndAfterPosting() {
		Wins.user(1);
		long noAddress = Wins.win(4);
		// No address was ever added, so the record stays at status 2 and the button asks for an
		// address.
		WinOrderDetailsActivity order = open(noAddress, "确认收货地址");
		// Confirming without an address only shows a toast; the last assertion of the test shows
		// the server still has status 2.
		order.findViewById(R.id.select_addr).performClick();
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
		// no order to show (none with this id): the button does nothing
		Intent none = new Intent(TestSupport.context(), WinOrderDetailsActivity.class).putExtra("recordId", 99L);
		WinOrderDetailsActivity unknown = Robolectric.buildActivity(WinOrderDetailsActivity.class, none).setup().get();
		TestSupport.waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
		// With no order loaded, the click must not finish the screen.
		unknown.findViewById(R.id.select_addr).performClick();
		assertFalse(unknown.isFinishing());

		Wins.address("张三", "13900000001");
		// Two more wins once an address exists; one is moved to status 3, the other to 5 and then
		// posted as a show order.
		long waiting = Wins.win(4), posted = Wins.win(4);
		Wins.advance(waiting, 3);
		Wins.advance(posted, 5);
		// Posts straight to the API with empty images, because only the posted state matters here.
		TestSupport.post(Wins.GOODS + "UserApp_sendShaiDan", "userId", "" + Wins.userId(), "sessionId", Wins.sid(),
				"recordId", "" + posted, "title", "t", "images", "", "content", "c");
		// Both an order waiting to ship and one already posted show 返回, and in both cases the
		// button just closes the screen.
		for (long record : new long[] {waiting, posted}) {
			WinOrderDetailsActivity back = open(record, "返回");
			back.findViewById(R.id.select_addr).performClick();
			assertTrue(back.isFinishing());
		}
		// Asks the server directly, so the check does not depend on any screen: the unconfirmed
		// record is still at status 2.
		assertEquals(2, TestSupport.post(Wins.GOODS + "UserApp_userWinRecord", "userId", "" + Wins.userId(), "sessionId", Wins.sid(),
				"recordId", "" + noAddress).optJSONObject("data").optInt("status"));
	}
}
