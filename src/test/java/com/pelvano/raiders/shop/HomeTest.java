package com.pelvano.raiders.shop;

import static com.pelvano.raiders.TestSupport.waitFor;
import static com.pelvano.raiders.shop.Shopper.text;
import static org.junit.Assert.assertEquals;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Job 1: the home tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Before
	public void setUp() {
		TestSupport.reset();
	}

	@Test
	public void homeShowsGoodsNoticeAdsAndFillsTheCart() {
		Shopper.user("13800000001", 2);
		Shopper.buy(4, 2); // goods 4 sold out: a winner for the notice line
		Activity main = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
		Activity home = TestSupport.tab(main, 0);
		GridView grid = home.findViewById(R.id.go_goods_grid);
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
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
		assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 0);

		// the banner: three pages and three dots; a tap opens the ad's page
		ViewPager pager = home.findViewById(R.id.go_shop_viewpager);
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(3, pager.getAdapter().getCount());
		LinearLayout dots = home.findViewById(R.id.go_shop_circle_linear);
		assertEquals(3, dots.getChildCount());
		waitFor(() -> pager.getCurrentItem() == 1); // turns every 8 s
		assertEquals(R.drawable.shop_banner_circle_pressed, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.shop_banner_circle_unpressed, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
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
		home.findViewById(R.id.buy_now).performClick();
		waitFor(() -> "该商品已在清单中，去支付吧！".equals(ShadowToast.getTextOfLatestToast()));
		grid.getChildAt(1).findViewById(R.id.buy_now).performClick();
		waitFor(() -> "已加入清单，去支付吧！".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> Shopper.badge(main).equals("2"));

		// a tap on a grid row opens its detail
		grid.performItemClick(grid.getChildAt(3), 3, 0);
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(GoGoodsDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(13, detail.getLongExtra("batchId", 0)); // goods 4, period 2

		// the ads come again with the notices after 3 minutes: still three dots
		Object ads = pager.getAdapter();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
		waitFor(() -> pager.getAdapter() != ads);
		assertEquals(3, dots.getChildCount());
	}
}
