/*
 * Checks GoGoodsDetailsActivity and the screens it opens. It is reached from the home tab's
 * newest-wins list after one user has bought out goods 8. The first test reads the finished
 * batch's progress, codes, winner and paged buy records, then visits the winner's records, the
 * pictures, the calculation and the share popup. It then moves to the newest period and back
 * through the history list. The other tests cover an unknown batch id, and rows that adapters
 * reuse while rendering days and user pictures. Drawn values are read straight from the API, so
 * they can be compared with what the screens show.
 */
package com.pelvano.raiders.shop;

import static com.pelvano.raiders.TestSupport.waitFor;
import static com.pelvano.raiders.shop.Shopper.next;
import static com.pelvano.raiders.shop.Shopper.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.pelvano.raiders.R;
import com.pelvano.raiders.TestSupport;
import com.pelvano.raiders.activity.GoGoodsDetailsActivity;
import com.pelvano.raiders.activity.HistoryBatchActivity;
import com.pelvano.raiders.activity.MainGroupActivity;
import com.pelvano.raiders.db.GoGoodsDB;
import com.pelvano.raiders.model.BatchHistory;
import com.pelvano.raiders.utils.PreferenceUtil;
import com.pelvano.raiders.views.Progress;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 4: the goods detail and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
	@Before
	public void setUp() {
		TestSupport.reset();
	}

	@After
	public void tearDown() {
		TestSupport.settle();
	}

	@Test
	public void detailShowsBatchCodesRecordsWinnerAndItsScreens() {
		Shopper.user("13800000001", 40);
		// One share in each of ten other goods, leaving their batches open.
		for (long goods : new long[] {1, 2, 3, 4, 5, 6, 7, 9, 10, 11}) Shopper.buy(goods, 1);
		// 21 single-share records; the 9 below bring goods 8 to its 30 shares.
		for (int i = 0; i < 21; i++) Shopper.buy(8, 1);
		Shopper.buy(8, 9); // goods 8 (30 shares) sold out in 22 records, all mine: I win
		// The drawn batch's q_code and q_counttime are compared below with the detail and
		// calculation screens.
		JSONObject drawn = TestSupport.post(Shopper.GOODS + "GoGoodsApp_goBatchDetail", "batchId", "8").optJSONObject("data");
		Activity main = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
		Activity home = TestSupport.tab(main, 0);
		home.findViewById(R.id.new_win).performClick();
		Activity wins = next(home);
		ListView winList = wins.findViewById(R.id.win_list);
		waitFor(() -> winList.getCount() == 1);
		winList.getChildAt(0).findViewById(R.id.check_detail).performClick();

		// Counting the shown dialogs first lets the check see exactly one new dialog, even if the
		// reply has already closed it.
		int dialogs = ShadowDialog.getShownDialogs().size();
		ActivityController<Activity> detail = Shopper.open(shadowOf(wins).getNextStartedActivity());
		Activity d = detail.get();
		// the loading dialog shows (the reply may already have come) and goes
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof Progress);
		waitFor(() -> !loading.isShowing());
		assertEquals("(第1期)电影票兑换券", text(d, R.id.goods_name));
		// 30 of 30 shares are sold, so the bar is full and sheng_ci_shu shows 0.
		assertEquals(30, ((ProgressBar) d.findViewById(R.id.pb_progressbar)).getProgress());
		assertEquals("总需人次  30", text(d, R.id.zong_ci_shu));
		assertEquals("0", text(d, R.id.sheng_ci_shu));
		assertEquals(R.drawable.goods_over_ico, shadowOf(d.findViewById(R.id.is_over).getBackground()).getCreatedFromResId());
		assertEquals("前往最新期", text(d, R.id.buy_now));
		waitFor(() -> Shopper.picture(d.findViewById(R.id.goods_image)) == 400);
		waitFor(() -> d.findViewById(R.id.buy_record_linear).getVisibility() == View.VISIBLE);
		assertEquals("30", text(d, R.id.buy_count));
		// The user's codes start at 10000001 and count up one per share.
		assertTrue(text(d, R.id.buy_goods_number).startsWith("10000001,10000002,"));
		// The winner's phone with four middle digits masked: 13800000001 is shown as 138****0001.
		assertEquals("138****0001", text(d, R.id.winner_name));
		assertEquals(drawn.optString("q_code"), text(d, R.id.win_num));
		assertEquals(View.GONE, d.findViewById(R.id.sqjx_img).getVisibility());
		ListView records = d.findViewById(R.id.batch_history_list);
		// The first page shows 20 records; scrolling the sv view loads the other 2.
		waitFor(() -> records.getCount() == 20);
		Shopper.swipeUntil(d.findViewById(R.id.sv), () -> records.getCount() == 22);

		// the winner's records: buy and win tabs, 10 a page
		d.findViewById(R.id.winner_name).performClick();
		// Tapping the winner's name opens that user's records, which load 10 to a page on the buy
		// tab.
		Activity other = next(d);
		assertEquals("138****0001", text(other, R.id.user_name));
		ListView bought = other.findViewById(R.id.goods_list);
		waitFor(() -> bought.getCount() == 10);
		Shopper.swipeUntil(bought, () -> bought.getCount() == 11);
		// The win tab shows win_list with goods 8's single win.
		other.findViewById(R.id.win_linear).performClick();
		ListView won = other.findViewById(R.id.win_list);
		assertEquals(View.VISIBLE, won.getVisibility());
		waitFor(() -> won.getCount() == 1);

		d.findViewById(R.id.goods_images_relative).performClick();
		Activity pics = next(d);
		ListView picList = pics.findViewById(R.id.list);
		waitFor(() -> picList.getCount() == 2);
		assertEquals("可在合作影院兑换2D电影票一张。", text(pics, R.id.goods_description));
		waitFor(() -> Shopper.picture(picList.getChildAt(1).findViewById(R.id.shop_images_logo)) == 400);

		d.findViewById(R.id.win_content).performClick();
		Activity calc = next(d);
		waitFor(() -> !text(calc, R.id.q_code).isEmpty());
		assertEquals(drawn.optString("q_code"), text(calc, R.id.q_code));
		assertEquals("=  " + drawn.optString("q_counttime"), text(calc, R.id.q_counttime));
		// The calculation list's row count is checked as it stands.
		assertEquals(32, ((ListView) calc.findViewById(R.id.content_list)).getCount());

		// the share popup copies the link
		d.findViewById(R.id.header_right).performClick();
		PopupWindow share = Shopper.popup();
		assertTrue(share.isShowing());
		GridView icons = share.getContentView().findViewById(R.id.share_grid);
		// The icon at position 5 copies the link, which is built from batch id 8.
		icons.performItemClick(icons.getChildAt(5), 5, 5);
		ClipboardManager clip = (ClipboardManager) d.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://www.shop.example/duobao/8.html", clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
		assertFalse(share.isShowing());

		// the newest batch: open, with the goods' last winner and its mark
		d.findViewById(R.id.buy_now).performClick();
		// On a finished batch, buy_now switches the same screen to the newest period, whose button
		// reads 加入清单.
		waitFor(() -> text(d, R.id.buy_now).equals("加入清单"));
		assertEquals("(第2期)电影票兑换券", text(d, R.id.goods_name));
		assertEquals(View.GONE, d.findViewById(R.id.buy_record_linear).getVisibility()); // none in period 2
		// sqjx_img shows on the newest period with the goods' last winner.
		waitFor(() -> d.findViewById(R.id.sqjx_img).getVisibility() == View.VISIBLE);
		assertEquals("138****0001", text(d, R.id.winner_name));
		assertEquals(R.drawable.goods_buying_ico, shadowOf(d.findViewById(R.id.is_over).getBackground()).getCreatedFromResId());

		// history batches: a tap on period 1 switches the detail back to it
		d.findViewById(R.id.winner_relative).performClick();
		// winner_relative opens HistoryBatchActivity for the goods.
		Activity history = next(d);
		ListView batches = history.findViewById(R.id.history_batch_list);
		waitFor(() -> batches.getCount() == 2);
		// Row 0 is period 2, still open, and row 1 is period 1 with its drawn code.
		assertEquals("请稍后，正在进行....", text(batches.getChildAt(0), R.id.q_end_time));
		assertEquals(drawn.optString("q_code"), text(batches.getChildAt(1), R.id.q_code));
		batches.getChildAt(1).findViewById(R.id.top_relative).performClick();
		assertTrue(history.isFinishing());
		// Pausing and resuming the detail stands in for coming back from the history screen, which
		// then shows period 1 with its records.
		detail.pause().resume();
		waitFor(() -> text(d, R.id.goods_name).equals("(第1期)电影票兑换券"));
		waitFor(() -> records.getCount() == 20);
		waitFor(() -> d.findViewById(R.id.buy_record_linear).getVisibility() == View.VISIBLE);
		assertEquals("30", text(d, R.id.buy_count));
	}

	@Test
	public void buyBeforeTheBatchIsKnownDoesNothing() {
		Intent intent = new Intent(TestSupport.context(), GoGoodsDetailsActivity.class).putExtra("batchId", 99L);
		Activity d = Robolectric.buildActivity(GoGoodsDetailsActivity.class, intent).setup().get();
		// Batch 99 does not exist, so the screen only shows a toast.
		waitFor(() -> "该期不存在".equals(ShadowToast.getTextOfLatestToast()));
		d.findViewById(R.id.buy_now).performClick();
		// Nothing is started and nothing is written to the local cart database.
		assertEquals(null, shadowOf(d).getNextStartedActivity());
		assertEquals(0, GoGoodsDB.getInstance(d).getGoodsCount());
	}

	@Test
	public void reboundRowsShowTheirOwnDayAndPicture() {
		// A has a picture and wins period 1 of goods 4; B has none and wins period 2
		long a = Shopper.user("13800000001", 10);
		TestSupport.post("http://www.account-api.example/weidiangg/updateUserImage", "userId", "" + a,
				"sessionId", PreferenceUtil.readStringValue(TestSupport.context(), "sessionId"), "image", Shopper.IMG + "goods/1_YM0000.png");
		// A buys both shares left in goods 4's open batch and wins period 1.
		Shopper.buy(4, 2);
		Shopper.buy(1, 1);
		Shopper.buy(1, 1);
		String[] b = Shopper.other("13800000002", 10);
		Shopper.buy(b, 13, 2);
		Shopper.buy(b, 1, 1);

		// batch 1's records, newest first: B (as if bought on a later day), A, A
		Activity d = Shopper.open(new Intent(TestSupport.context(), GoGoodsDetailsActivity.class).putExtra("batchId", 1L)).get();
		ListView records = d.findViewById(R.id.batch_history_list);
		waitFor(() -> records.getCount() == 3);
		BaseAdapter adapter = (BaseAdapter) records.getAdapter();
		((BatchHistory) adapter.getItem(0)).payTime = "2099-01-01 12:00:00.000";
		// Renders all three rows in order, as a first scroll down would.
		for (int i = 0; i < 3; i++) adapter.getView(i, null, records);
		View row = adapter.getView(1, null, records); // scrolled back up: A's first row starts its day
		assertEquals(View.VISIBLE, row.findViewById(R.id.pay_date).getVisibility());
		waitFor(() -> Shopper.picture(row.findViewById(R.id.user_image)) > 0);
		// Reusing A's row for B must clear A's picture, because B has none.
		adapter.getView(0, row, records); // the row reused for B
		assertEquals(0, Shopper.picture(row.findViewById(R.id.user_image)));

		// Goods 4 has three periods: the open one, B's and A's.
		Activity history = Shopper.open(new Intent(TestSupport.context(), HistoryBatchActivity.class).putExtra("goodsId", 4L)).get();
		ListView batches = history.findViewById(R.id.history_batch_list);
		waitFor(() -> batches.getCount() == 3);
		BaseAdapter periods = (BaseAdapter) batches.getAdapter();
		// Row 2 is period 1, won by A, whose picture loads.
		View won = periods.getView(2, null, batches);
		waitFor(() -> Shopper.picture(won.findViewById(R.id.winner_image)) > 0);
		// Reusing that row for period 2, won by B, must leave no picture.
		periods.getView(1, won, batches);
		assertEquals(0, Shopper.picture(won.findViewById(R.id.winner_image)));
	}
}
