/*
 * Drives the goods tab of MainGroupActivity against purchases made on the backend. Three signed-in
 * users buy shares of two batches before the activity is built, so the grid's first load already
 * sees the sales. The test then reads the first two cells under each sort button and lets the grid
 * ask for a second page. Last, it adds the last visible goods to the list and opens the first
 * cell. first2 and name read cell text with the period prefix cut off.
 */
package com.pelvano.raiders.shop;

import static com.pelvano.raiders.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.pelvano.raiders.R;
import com.pelvano.raiders.TestSupport;
import com.pelvano.raiders.activity.MainGroupActivity;
import com.pelvano.raiders.adapter.GoShopAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 2: the goods tab. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {
	@Before
	public void setUp() {
		TestSupport.reset();
	}

	@After
	public void tearDown() {
		TestSupport.settle();
	}

	@Test
	public void goodsTabSortsPagesAddsAndOpens() {
		Shopper.user("13800000001", 2);
		Shopper.buy(5, 2); // goods 5: 2 of 3 sold, one buyer
		Shopper.user("13800000002", 1);
		Shopper.buy(12, 1); // goods 12: 2 of 299 sold, two buyers
		Shopper.user("13800000003", 1);
		Shopper.buy(12, 1);
		Activity main = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
		Activity goods = Shopper.tab(main, 1);
		GridView grid = goods.findViewById(R.id.go_goods_grid);
		// The share sold decides the order: 2 of 3 for 签字笔 comes before 2 of 299 for 电饭煲.
		assertEquals("签字笔 10支装,电饭煲 4L", first2(grid)); // jindu
		goods.findViewById(R.id.code_renqi).performClick();
		// By buyer count, 电饭煲 has two and 签字笔 one, so the two swap places.
		assertEquals("电饭煲 4L,签字笔 10支装", first2(grid));
		goods.findViewById(R.id.code_news).performClick();
		assertEquals("电饭煲 4L,运动手环", first2(grid));
		goods.findViewById(R.id.code_renci).performClick();
		// The first tap sorts by total shares, smallest first. The second tap on the same button
		// reverses that order.
		assertEquals("矿泉水 550ml,签字笔 10支装", first2(grid));
		goods.findViewById(R.id.code_renci).performClick();
		assertEquals("轻薄笔记本电脑 14英寸,星河X1 智能手机 64G", first2(grid));
		assertEquals(12, grid.getCount());

		// each stop near the end asks for the next page (empty: all 12 open batches fit in page 1)
		Shopper.swipeUntil(grid, () -> ((GoShopAdapter) grid.getAdapter()).pagerNo > 1);
		// Still 12: the second page comes back empty and adds nothing.
		assertEquals(12, grid.getCount());

		// The toast and the cart tab's badge both confirm a single new entry.
		grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.buy_now).performClick();
		waitFor(() -> "已加入清单，去支付吧！".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> Shopper.badge(main).equals("1"));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// Under the descending sort the first cell is the laptop, and the intent carries its open
		// batch's id, 2.
		assertEquals(2, shadowOf(goods).getNextStartedActivity().getLongExtra("batchId", 0));
	}

	private static String first2(GridView grid) {
		// It waits for two laid-out children, not just adapter rows, because name reads views by
		// child index.
		waitFor(() -> grid.getCount() > 0 && grid.getChildCount() > 1);
		return name(grid, 0) + "," + name(grid, 1);
	}

	private static String name(GridView grid, int i) {
		String s = ((TextView) grid.getChildAt(i).findViewById(R.id.goods_name)).getText().toString();
		// Drops everything up to the first ')', such as a bracketed period prefix. With no ')',
		// indexOf gives -1 and the whole text stays.
		return s.substring(s.indexOf(')') + 1);
	}
}
