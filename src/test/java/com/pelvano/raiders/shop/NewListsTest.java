/*
 * Follows the two home links to the new-goods grid and the newest-winners list, against a backend
 * seeded with eleven drawn batches. The new-goods part checks the first rows and paging past the
 * end. It then adds the last row to the cart and reads it back on the cart tab. The winners part
 * pages to the eleventh row and opens its batch detail. It ends by checking that a reused winner
 * row hides its winner block when the order has no winner info.
 */
package com.pelvano.raiders.shop;

import static com.pelvano.raiders.TestSupport.waitFor;
import static com.pelvano.raiders.shop.Shopper.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;

import com.pelvano.raiders.R;
import com.pelvano.raiders.TestSupport;
import com.pelvano.raiders.activity.MainGroupActivity;
import com.pelvano.raiders.activity.NewGoodsActivity;
import com.pelvano.raiders.activity.NewWinActivity;
import com.pelvano.raiders.adapter.NewGoodsAdapter;
import com.pelvano.raiders.model.GoOrder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 3: new goods and newest winners, from the home links. */
@RunWith(RobolectricTestRunner.class)
public class NewListsTest {
	@Before
	public void setUp() {
		TestSupport.reset();
	}

	@After
	public void tearDown() {
		TestSupport.settle();
	}

	@Test
	public void newGoodsAndNewestWinnersPage() {
		Shopper.user("13800000001", 41);
		// The first sold-out batch of goods 4 is kept: it ends up as the oldest winner at the
		// bottom of the list, and its detail must carry this batch id.
		long first = Shopper.sellOut(4);
		Shopper.sellOut(4);
		for (int i = 0; i < 4; i++) Shopper.sellOut(5);
		for (int i = 0; i < 5; i++) Shopper.sellOut(6); // 11 batches drawn, periods 3, 5 and 6 open
		Activity main = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
		Activity home = TestSupport.tab(main, 0);

		home.findViewById(R.id.new_pro).performClick();
		Activity news = Robolectric.buildActivity(NewGoodsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("最新上架", text(news, R.id.header_title));
		GridView grid = news.findViewById(R.id.go_goods_grid);
		// The test waits for all twelve rows; rows 0 and 1 then show the open periods 6 and 5 that
		// the sell-outs left behind.
		waitFor(() -> grid.getCount() == 12);
		assertEquals("(第6期)抽纸 3包装", goods(grid, 0));
		assertEquals("(第5期)签字笔 10支装", goods(grid, 1));
		// Swiping until the adapter's pagerNo passes 1 makes it request page 2; that page is
		// empty, so the count stays at twelve with no rows repeated.
		Shopper.swipeUntil(grid, () -> ((NewGoodsAdapter) grid.getAdapter()).pagerNo > 1);
		assertEquals(12, grid.getCount()); // page 2 is empty
		View last = grid.getChildAt(grid.getChildCount() - 1);
		last.findViewById(R.id.buy_now).performClick();
		waitFor(() -> "已加入清单，去支付吧！".equals(ShadowToast.getTextOfLatestToast()));
		news.findViewById(R.id.header_back).performClick();
		// the goods stay in the cart's database for the cart tab
		Activity cart = Shopper.tab(main, 2);
		ListView cartList = cart.findViewById(R.id.car_list);
		assertEquals(1, cartList.getCount());
		assertEquals(text(last, R.id.goods_name), text(cartList.getChildAt(0), R.id.goods_name));

		home = Shopper.tab(main, 0);
		home.findViewById(R.id.new_win).performClick();
		Activity wins = Robolectric.buildActivity(NewWinActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView list = wins.findViewById(R.id.win_list);
		// The first page holds ten winners; the newest draw comes first, with the seeded user's
		// masked phone number and 5 shares.
		waitFor(() -> list.getCount() == 10);
		View row = list.getChildAt(0);
		assertEquals("(第5期)抽纸 3包装", text(row, R.id.goods_name));
		assertEquals("138****0001", text(row, R.id.win_name));
		assertEquals("5", text(row, R.id.win_ren_ci));
		// The first swipe loads page 2 with the eleventh winner; the second scrolls until that row
		// is visible, so getChildAt can return it as the last child.
		Shopper.swipeUntil(list, () -> list.getCount() == 11);
		Shopper.swipeUntil(list, () -> list.getLastVisiblePosition() == 10);
		row = list.getChildAt(list.getChildCount() - 1);
		assertEquals("(第1期)矿泉水 550ml", text(row, R.id.goods_name));
		row.findViewById(R.id.check_detail).performClick();
		Intent detail = shadowOf(wins).getNextStartedActivity();
		assertEquals(first, detail.getLongExtra("batchId", 0));
		// a winner's row reused for an order that comes without winner info
		BaseAdapter adapter = (BaseAdapter) list.getAdapter();
		((GoOrder) adapter.getItem(1)).winnerInfo = null;
		// getView is called with row 0 as convertView for item 1, whose winnerInfo was just
		// cleared; the reused row must hide is_over_2_linear instead of keeping the old winner
		// block.
		adapter.getView(1, list.getChildAt(0), list);
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.is_over_2_linear).getVisibility());
	}

	/**
	 * The index counts visible children, so it matches the adapter position only while the grid is
	 * scrolled to the top.
	 */
	private static String goods(GridView grid, int i) {
		return text(grid.getChildAt(i), R.id.goods_name);
	}
}
