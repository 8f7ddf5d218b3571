/*
 * Robolectric test of the signed-in user's own show orders list: only that user's posts appear,
 * ten per page under one extra first item, a pull reloads the first page, and scrolling to the end
 * loads the next page.
 */
package com.pelvano.raiders.records;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.pelvano.raiders.R;
import com.pelvano.raiders.TestSupport;
import com.pelvano.raiders.activity.MineShowActivity;
import com.pelvano.raiders.model.ShowOrder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 6: my show orders (MineShowActivity). */
@RunWith(RobolectricTestRunner.class)
public class MineShowTest {
	@Before
	public void setUp() {
		TestSupport.reset();
	}

	@After
	public void tearDown() {
		TestSupport.settle();
	}

	@Test
	public void myPostsPageAndRefreshWhenPulled() {
		Wins.user(2);
		Wins.address("王五", "13900000005");
		// A post by another user, which must not be counted in this user's list.
		Wins.post(4, "别人的晒单");
		Wins.user(1);
		Wins.address("张三", "13900000001");
		for (int i = 0; i < 11; i++) Wins.post(i < 2 ? 4 : i < 7 ? 5 : 6, "晒单" + i);
		ListView list = Wins.fromMine(3, MineShowActivity.class).findViewById(R.id.show_order_list);
		// 1 + 10 is the extra first item plus a first page of ten.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 1 + 10);
		Wins.post(6, "新晒单");
		Wins.pull(list);
		// After the pull the newest post is first and the count is still 11, because the pull
		// reloads page one instead of adding to it.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 1 + 10 && "新晒单".equals(((ShowOrder) list.getAdapter().getItem(1)).title));
		Wins.nextPage(list, 1 + 10);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 1 + 12);
		// Posts come newest first, so the first post made ends up last.
		assertEquals("晒单0", ((ShowOrder) list.getAdapter().getItem(12)).title);
	}
}
