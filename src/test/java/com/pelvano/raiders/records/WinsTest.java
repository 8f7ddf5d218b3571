/*
 * Checks MineWinActivity's list of wins: the counts in its header, loading a second page, the
 * three status tabs, and the order opened from a row. A second test resets the backend under an
 * open screen to show that a session the server no longer has sends the user to LoginActivity.
 */
package com.pelvano.raiders.records;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.pelvano.raiders.R;
import com.pelvano.raiders.TestSupport;
import com.pelvano.raiders.activity.LoginActivity;
import com.pelvano.raiders.activity.MineWinActivity;
import com.pelvano.raiders.activity.WinOrderDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Job 2: my wins (MineWinActivity). */
@RunWith(RobolectricTestRunner.class)
public class WinsTest {
	@Before
	public void setUp() {
		TestSupport.reset();
	}

	@After
	public void tearDown() {
		TestSupport.settle();
	}

	@Test
	public void winCountsStatusTabsPagingAndOrder() {
		Wins.user(1);
		Wins.address("张三", "13900000001");
		long[] record = new long[14];
		// Fourteen wins: i<3 uses goods 4, i<8 goods 5 and the rest goods 6, each win buying out
		// that goods' current open batch.
		for (int i = 0; i < 14; i++) record[i] = Wins.win(i < 3 ? 4 : i < 8 ? 5 : 6);
		// The last three records move to statuses 3, 4 and 5, which leaves eleven at status 2.
		Wins.advance(record[11], 3);
		Wins.advance(record[12], 4);
		Wins.advance(record[13], 5);
		MineWinActivity wins = Wins.fromMine(2, MineWinActivity.class);
		ListView list = wins.findViewById(R.id.win_list);
		// The first page shows 10 of the entries.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 10);
		// win_num shows 11, the number of records still at status 2, not the 14 wins in all.
		assertEquals("11", Wins.text(wins, R.id.win_num));
		assertEquals("1", Wins.text(wins, R.id.wait_send_num));
		assertEquals("1", Wins.text(wins, R.id.wait_receive_num));
		assertEquals("1", Wins.text(wins, R.id.complete_num));
		Wins.nextPage(list, 10);
		// After one more page the list holds 11 entries, the same as win_num.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 11);

		int[] tabs = {R.id.wait_send_linear, R.id.wait_receive_linear, R.id.complete_linear};
		String[] names = {"待发货", "待收货", "已完成"};
		for (int t = 0; t < 3; t++) {
			wins.findViewById(tabs[t]).performClick();
			// Each tab filters to its single record; waiting on getChildCount as well makes sure
			// the row is laid out before its status is read.
			TestSupport.waitFor(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
			assertEquals(names[t], Wins.text(list.getChildAt(0), R.id.order_status));
		}
		// The loop ends on the 已完成 tab, so row 0 is record[13], the one moved to status 5.
		Wins.click(list, 0);
		assertEquals(record[13], Wins.next(wins, WinOrderDetailsActivity.class).getIntent().getLongExtra("recordId", 0));
	}

	@Test
	public void aSessionTheServerNoLongerKnowsLeadsToLogin() {
		Wins.user(1);
		MineWinActivity wins = Wins.fromMine(2, MineWinActivity.class);
		// Waits for the first loading dialog to close, so the first load finished while the
		// session was still valid.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		// Resetting the backend drops the session the app still holds.
		Backend.start().reset();
		wins.findViewById(R.id.complete_linear).performClick();
		TestSupport.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(LoginActivity.class.getName(), shadowOf(wins).getNextStartedActivity().getComponent().getClassName());
	}
}
