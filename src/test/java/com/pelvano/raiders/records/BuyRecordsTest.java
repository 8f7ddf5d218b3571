/*
 * Robolectric tests of the buy-records screen opened from the "我" tab. They cover list paging, the
 * two status filters, a row opening goods details and its numbers page, sharing to the clipboard,
 * and repeated buys in one batch shown as one row. Users, buys and wins are set up through the
 * Wins helpers before the screen is opened. Each list check waits with TestSupport.waitFor,
 * because loads finish later.
 */
package com.pelvano.raiders.records;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvano.raiders.R;
import com.pelvano.raiders.TestSupport;
import com.pelvano.raiders.activity.BatchGoHistoryActivity;
import com.pelvano.raiders.activity.GoGoodsDetailsActivity;
import com.pelvano.raiders.activity.MineRecordActivity;
import com.pelvano.raiders.model.GoHistory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 1: my buy records (MineRecordActivity). */
@RunWith(RobolectricTestRunner.class)
public class BuyRecordsTest {
	@Before
	public void setUp() {
		TestSupport.reset();
	}

	@After
	public void tearDown() {
		TestSupport.settle();
	}

	@Test
	public void buyRecordsTabsPagingDetailNumbersAndShare() {
		Wins.user(1);
		// Goods 4 is skipped in the loop, because Wins.win(4) sets it up separately as a won
		// batch.
		for (long goods = 1; goods <= 12; goods++) {
			if (goods != 4) Wins.buy(goods, 1);
		}
		Wins.win(4);
		MineRecordActivity records = Wins.fromMine(1, MineRecordActivity.class);
		ListView list = records.findViewById(R.id.goods_list);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 10);
		// nextPage is given the current count of 10, so it asks for the second page.
		Wins.nextPage(list, 10);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 11);

		records.findViewById(R.id.is_over_1_linear).performClick();
		// The loading dialog closing shows that the filter's request finished, so the empty count
		// below is final and not a list still loading.
		TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, list.getAdapter().getCount());
		records.findViewById(R.id.is_over_2_linear).performClick();
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
		// Both waits are needed: the adapter count can reach 1 before the ListView has laid out
		// the row that is read next.
		TestSupport.waitFor(() -> list.getChildCount() == 1);
		View row = list.getChildAt(0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.is_over_2_linear).getVisibility());
		assertEquals("138****0001", ((TextView) row.findViewById(R.id.win_name)).getText().toString());
		assertEquals("2", ((TextView) row.findViewById(R.id.win_ren_ci)).getText().toString());

		list.performItemClick(row, 0, 0);
		// A row click opens the goods details for its own batch, 4.
		assertEquals(4, Wins.next(records, GoGoodsDetailsActivity.class).getIntent().getLongExtra("batchId", 0));
		row.findViewById(R.id.check_detail).performClick();
		BatchGoHistoryActivity numbers = Wins.next(records, BatchGoHistoryActivity.class);
		ListView codes = numbers.findViewById(R.id.batch_go_history_list);
		TestSupport.waitFor(() -> codes.getAdapter().getCount() == 1);
		assertEquals("矿泉水 550ml", ((TextView) numbers.findViewById(R.id.goods_name)).getText().toString());
		assertEquals("2", ((TextView) numbers.findViewById(R.id.go_ci_shu)).getText().toString());
		// Both codes this user holds in the batch come in one GoHistory, joined by a comma.
		assertEquals("10000001,10000002", ((GoHistory) codes.getAdapter().getItem(0)).goucode);

		row.findViewById(R.id.share_btn_linear).performClick();
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Share item 5 copies the batch page link to the clipboard.
		Wins.click((GridView) share.getContentView().findViewById(R.id.share_grid), 5);
		ClipboardManager clip = (ClipboardManager) records.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://www.store-portal.example/duobao/4.html", clip.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void oneRowPerBatchWithAllItsCodesAndTheDrawnWinner() {
		// User 2 buys once in batch 4. User 1 buys twice in batch 5 and then once in batch 4, so
		// user 2 holds 10000001 in batch 4 and user 1 holds 10000002.
		Wins.user(2);
		Wins.buy(4, 1);
		Wins.user(1);
		Wins.buy(5, 1);
		Wins.buy(5, 1);
		Wins.buy(4, 1);
		// The drawn q_code of batch 4 comes from the backend, and the expected winner is derived
		// from it.
		String code = TestSupport.post(Wins.GOODS + "GoGoodsApp_goBatchDetail", "batchId", "4").optJSONObject("data").optString("q_code");
		MineRecordActivity records = Wins.fromMine(1, MineRecordActivity.class);
		ListView list = records.findViewById(R.id.goods_list);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
		// The default list shows one row for batch 5, and its count of 2 adds up both buys there.
		assertEquals("2", Wins.text(list.getChildAt(0), R.id.can_ren_ci));
		list.getChildAt(0).findViewById(R.id.check_detail).performClick();
		ListView codes = Wins.next(records, BatchGoHistoryActivity.class).findViewById(R.id.batch_go_history_list);
		TestSupport.waitFor(() -> codes.getAdapter().getCount() == 2);
		// Batch 5's two codes are listed newest first.
		assertEquals("10000002", ((GoHistory) codes.getAdapter().getItem(0)).goucode);
		assertEquals("10000001", ((GoHistory) codes.getAdapter().getItem(1)).goucode);

		records.findViewById(R.id.is_over_2_linear).performClick();
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
		// 10000001 went to user 2's buy, so that code names user 2; any other code names user 1.
		assertEquals(code.equals("10000001") ? "138****0002" : "138****0001", Wins.text(list.getChildAt(0), R.id.win_name));
		assertEquals(code, Wins.text(list.getChildAt(0), R.id.win_code));
		// User 1 joined batch 4 only once.
		assertEquals("1", Wins.text(list.getChildAt(0), R.id.win_ren_ci));
	}
}
