/*
 * Robolectric test of the show-order feed tab and of one post's details. The feed pages by ten
 * under one extra first item, and a pull brings the newest post to the top. The details screen
 * must match the batch data the backend returns.
 */
package com.pelvano.raiders.records;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.pelvano.raiders.R;
import com.pelvano.raiders.TestSupport;
import com.pelvano.raiders.activity.ShowOrderDetailsActivity;
import com.pelvano.raiders.model.ShowOrder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: the show-order feed (the 晒单 tab) and a post's details. */
@RunWith(RobolectricTestRunner.class)
public class ShowFeedTest {
	@Before
	public void setUp() {
		TestSupport.reset();
	}

	@After
	public void tearDown() {
		TestSupport.settle();
	}

	@Test
	public void feedPagesRefreshesWhenPulledAndOpensAPost() {
		Wins.user(1);
		Wins.address("张三", "13900000001");
		for (int i = 0; i < 11; i++) Wins.post(i < 3 ? 4 : i < 8 ? 5 : 6, "晒单" + i);
		android.app.Activity tab = Wins.tab(3);
		ListView feed = tab.findViewById(R.id.show_order_list);
		// 1 + 10: the extra first item plus the first page of ten of the eleven posts.
		TestSupport.waitFor(() -> feed.getAdapter().getCount() == 1 + 10);
		Wins.post(6, "新晒单");
		Wins.pull(feed);
		TestSupport.waitFor(() -> feed.getAdapter().getCount() == 1 + 10 && "新晒单".equals(((ShowOrder) feed.getAdapter().getItem(1)).title));

		// The row view has to be laid out before its button can be clicked.
		TestSupport.waitFor(() -> feed.getChildCount() > 1);
		// Row 1 is the newest post, the one added just before the pull.
		feed.getChildAt(1).findViewById(R.id.btn_linear).performClick();
		ShowOrderDetailsActivity details = Wins.next(tab, ShowOrderDetailsActivity.class);
		ListView pics = details.findViewById(R.id.order_pics_list);
		assertEquals(2, pics.getAdapter().getCount());
		assertEquals("新晒单", Wins.text(details, R.id.order_title));
		// can_ren_ci is filled in by a later reply, so it is waited for before the batch fields
		// are compared.
		TestSupport.waitFor(() -> Wins.text(details, R.id.can_ren_ci).equals("5"));
		JSONObject batch = TestSupport.post(Wins.GOODS + "GoGoodsApp_goBatchDetail", "batchId", Wins.text(details, R.id.batch_id)).optJSONObject("data");
		assertEquals(batch.optString("q_code"), Wins.text(details, R.id.win_code));
		// Only the first 19 characters of the backend's end time are shown, so the comparison cuts
		// the backend value to the same length.
		assertEquals(batch.optString("q_end_time").substring(0, 19), Wins.text(details, R.id.q_end_time));

		// Paging still works after the details visit: the twelve posts now give 1 + 12.
		Wins.nextPage(feed, 1 + 10);
		TestSupport.waitFor(() -> feed.getAdapter().getCount() == 1 + 12);
	}
}
