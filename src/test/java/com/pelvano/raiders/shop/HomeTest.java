/*
 * Drives the home tab of MainGroupActivity under Robolectric, against a backend that TestSupport
 * resets before each test and settles after it. The first test sells out goods 4 so that the
 * notice line has a winner. It then checks the grid, the top slots, the downloaded picture, the
 * banner paging and its web links, adding to the cart twice, and opening a detail. Next it runs
 * the main looper past the three-minute reload. Finally it destroys the activity and shows that no
 * later reload or banner turn changes the views. The second test covers the top slots when the
 * backend recommends fewer than three goods.
 */
package com.pelvano.raiders.shop;

import static com.pelvano.raiders.TestSupport.waitFor;
import static com.pelvano.raiders.shop.Shopper.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.pelvano.raiders.R;
import com.pelvano.raiders.TestSupport;
import com.pelvano.raiders.activity.GoGoodsDetailsActivity;
import com.pelvano.raiders.activity.MainGroupActivity;
import com.pelvano.raiders.activity.WebActivity;
import com.pelvano.raiders.db.GoGoodsDB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;

/** Job 1: the home tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Before
	public void setUp() {
		TestSupport.reset();
	}

	@After
	public void tearDown() {
		TestSupport.settle();
	}

	@Test
	public void homeShowsGoodsNoticeAdsAndFillsTheCart() throws InterruptedException {
		long me = Shopper.user("13800000001", 2);
		Shopper.buy(4, 2); // goods 4 sold out: a winner for the notice line
		ActivityController<MainGroupActivity> group = Robolectric.buildActivity(MainGroupActivity.class).setup();
		Activity main = group.get();
		Activity home = TestSupport.tab(main, 0);
		GridView grid = home.findViewById(R.id.go_goods_grid);
		// The grid fills from an asynchronous backend reply, so every check waits for at least one
		// row instead of asserting right after setup.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		assertEquals("(第1期)星河X1 智能手机 64G", text(home, R.id.goods_name));
		assertEquals("2999", text(home, R.id.zong_ren_ci));
		assertEquals("0%", text(home, R.id.jindu));
		assertEquals(4999, ((ProgressBar) home.findViewById(R.id.pb_progressbar_r1)).getMax());
		assertEquals("(第1期)无线蓝牙耳机", text(home, R.id.goods_name_r2));
		assertEquals("恭喜“138****0001”获得矿泉水 550ml", text(home, R.id.notice));
		assertEquals(10, grid.getAdapter().getCount()); // pagerSize 10
		// a picture served by the backend shows on the big ImageView
		ImageView image = home.findViewById(R.id.goods_image);
		// The picture is fetched from the backend, so the test waits until the ImageView holds a
		// BitmapDrawable; a width above zero shows that a real bitmap was decoded.
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
		assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 0);

		// the banner: three pages and three dots; a tap opens the ad's page
		ViewPager pager = home.findViewById(R.id.go_shop_viewpager);
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(3, pager.getAdapter().getCount());
		LinearLayout dots = home.findViewById(R.id.go_shop_circle_linear);
		assertEquals(3, dots.getChildCount());
		// waitFor lets the looper run until the banner timer has moved from page 0 to page 1; the
		// dot with the same index then has the pressed drawable and the others the unpressed one.
		waitFor(() -> pager.getCurrentItem() == 1); // turns every 8 s
		assertEquals(R.drawable.shop_banner_circle_pressed, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.shop_banner_circle_unpressed, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		// Clicking the image in the pager's first child must start WebActivity with the ad's title
		// and URL as extras; getNextStartedActivity consumes that intent, so the next call sees
		// only later starts.
		pager.getChildAt(0).findViewById(R.id.imageview).performClick();
		Intent web = shadowOf(home).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("夺宝规则说明", web.getStringExtra("webTitle"));
		assertEquals("http://www.goods-api.example/ad/1.html", web.getStringExtra("webUrl"));
		home.findViewById(R.id.raiders_rule).performClick();
		assertEquals("夺宝规则", shadowOf(home).getNextStartedActivity().getStringExtra("webTitle"));

		// "buy now" puts the goods in the cart; the badge counts it and the screen says so
		home.findViewById(R.id.buy_now).performClick();
		waitFor(() -> "已加入清单，去支付吧！".equals(ShadowToast.getTextOfLatestToast()));
		// A second tap on the same goods must not add a duplicate; it only changes the toast to
		// the already-in-the-list message.
		home.findViewById(R.id.buy_now).performClick();
		waitFor(() -> "该商品已在清单中，去支付吧！".equals(ShadowToast.getTextOfLatestToast()));
		grid.getChildAt(1).findViewById(R.id.buy_now).performClick();
		waitFor(() -> "已加入清单，去支付吧！".equals(ShadowToast.getTextOfLatestToast()));
		// The badge counts distinct goods in the cart: the big item plus grid row 1 give 2, not
		// the three taps.
		waitFor(() -> Shopper.badge(main).equals("2"));

		// a tap on a grid row opens its detail
		grid.performItemClick(grid.getChildAt(3), 3, 0);
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(GoGoodsDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(13, detail.getLongExtra("batchId", 0)); // goods 4, period 2

		// the ads come again with the notices after 3 minutes: still three dots
		Object ads = pager.getAdapter();
		// The old adapter is kept so the reload can be seen: after 180 seconds of looper time the
		// pager gets a new adapter, and the dot row must be rebuilt with three dots rather than
		// grow to six.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
		waitFor(() -> pager.getAdapter() != ads);
		assertEquals(3, dots.getChildCount());
		int page = pager.getCurrentItem();
		// After the reload the banner must still move exactly one page per turn; a second timer
		// left running would skip a page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertEquals((page + 1) % 3, pager.getCurrentItem()); // one page a turn, as before the reload

		// closed, the home screen reloads nothing more: a later winner never reaches its notice line
		// and the banner stops turning
		String notice = text(home, R.id.notice);
		int shown = pager.getCurrentItem();
		// Destroying the group must stop the reload and banner timers, so the credit and the new
		// sold-out goods below must never reach the notice line.
		group.pause().stop().destroy();
		Backend.start().credit(me, 3);
		Shopper.sellOut(5);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181)); // past the 3-minute reload
		// Each round runs the looper for 50 ms and sleeps the test thread for 50 ms, about one
		// second in all, for any backend reply to arrive and be posted before the views are
		// compared.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50); // the reply of a reload would come meanwhile
		}
		assertEquals(notice, text(home, R.id.notice));
		assertEquals(shown, pager.getCurrentItem());
	}

	/** Fewer than three recommended goods: the slots with one fill, the empty one does nothing. */
	@Test
	public void fewerThanThreeTopGoods() {
		// With this recommendation set the backend returns fewer than three top goods: slot r1 is
		// filled and r2 stays empty.
		Backend.start().recommend(3, 0);
		Activity home = TestSupport.tab(Robolectric.buildActivity(MainGroupActivity.class).setup().get(), 0);
		GridView grid = home.findViewById(R.id.go_goods_grid);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		assertEquals("(第1期)轻薄笔记本电脑 14英寸", text(home, R.id.goods_name_r1));
		assertEquals("", text(home, R.id.goods_name_r2));
		home.findViewById(R.id.r2_linear).performClick();
		home.findViewById(R.id.buy_now_r2).performClick();
		// Tapping the empty slot and its buy button must neither start an activity nor write to
		// the cart database, which stays at zero goods.
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(0, GoGoodsDB.getInstance(home).getGoodsCount());
	}
}
