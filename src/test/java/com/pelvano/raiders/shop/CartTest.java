/*
 * Drives the cart tab of MainGroupActivity. Goods are added from the home tab, then counts are
 * changed with the up and down buttons and with typed numbers, always bounded by the shares left.
 * The counts are read again through a new MainGroupActivity, since they are kept in the local
 * database. Edit mode is then used for single and select-all deletes with the badge following, and
 * goto_buy finally switches to tab 1. The second test opens SectCarActivity over the 我 tab and
 * checks that tab 1 stays shown after the main screen resumes.
 */
package com.pelvano.raiders.shop;

import static com.pelvano.raiders.TestSupport.waitFor;
import static com.pelvano.raiders.shop.Shopper.text;
import static com.pelvano.raiders.shop.Shopper.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pelvano.raiders.R;
import com.pelvano.raiders.TestSupport;
import com.pelvano.raiders.activity.MainGroupActivity;
import com.pelvano.raiders.activity.SectCarActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 5: the cart tab. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
	@Before
	public void setUp() {
		TestSupport.reset();
	}

	@After
	public void tearDown() {
		TestSupport.settle();
	}

	@Test
	public void cartCountsEditsDeletesAndGoesBuying() {
		Activity main = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
		Activity home = TestSupport.tab(main, 0);
		GridView grid = home.findViewById(R.id.go_goods_grid);
		// Waits for at least four goods, so getChildAt(3) below exists.
		waitFor(() -> grid.getCount() > 3);
		// findViewById on the activity returns the first buy_now in the view tree.
		home.findViewById(R.id.buy_now).performClick(); // goods 1
		grid.getChildAt(3).findViewById(R.id.buy_now).performClick(); // goods 4, 2 shares left
		Activity cart = Shopper.tab(main, 2);
		ListView list = cart.findViewById(R.id.car_list);
		assertEquals(2, list.getCount());
		assertEquals("2", text(row(list, "矿泉水"), R.id.buy_num)); // what remains, at most 10
		assertEquals("10", text(row(list, "星河"), R.id.buy_num));
		// Up stays at 2, because only 2 shares are left.
		row(list, "矿泉水").findViewById(R.id.buy_up).performClick();
		assertEquals("2", text(row(list, "矿泉水"), R.id.buy_num));
		// Two taps down from 2 stop at 1; the count never goes below 1.
		row(list, "矿泉水").findViewById(R.id.buy_down).performClick();
		row(list, "矿泉水").findViewById(R.id.buy_down).performClick();
		assertEquals("1", text(row(list, "矿泉水"), R.id.buy_num));
		// One share shows as 1元 in gou_ci_shu.
		assertEquals("1元", text(row(list, "矿泉水"), R.id.gou_ci_shu));
		type(row(list, "矿泉水"), "5"); // never above what remains
		assertEquals("2", text(row(list, "矿泉水"), R.id.buy_num));
		// 25 on 星河 is kept, so more than 25 shares of it are left.
		type(row(list, "星河"), "25");
		// the counts stay in the database for the next screens
		Activity again = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
		assertEquals("2", Shopper.badge(again));
		ListView list2 = Shopper.tab(again, 2).findViewById(R.id.car_list);
		assertEquals("2", text(row(list2, "矿泉水"), R.id.buy_num));
		assertEquals("25", text(row(list2, "星河"), R.id.buy_num));

		// header_right switches to edit mode, and its label becomes 完成.
		cart.findViewById(R.id.header_right).performClick();
		assertEquals("完成", text(cart, R.id.header_right));
		assertEquals(View.VISIBLE, row(list, "星河").findViewById(R.id.goods_delete).getVisibility());
		// Deleting with nothing selected only shows a toast.
		cart.findViewById(R.id.delete_goods).performClick();
		assertEquals("请选择要删除的夺宝商品", ShadowToast.getTextOfLatestToast());
		row(list, "星河").findViewById(R.id.goods_delete).performClick();
		assertTrue(row(list, "星河").findViewById(R.id.goods_delete).isSelected());
		// One of two rows is selected, so select_all_linear stays unselected.
		assertFalse(cart.findViewById(R.id.select_all_linear).isSelected());
		cart.findViewById(R.id.delete_goods).performClick();
		// The badge updates asynchronously and reads 1 once 星河 is gone.
		waitFor(() -> Shopper.badge(main).equals("1"));
		assertEquals(1, list.getCount());
		cart.findViewById(R.id.header_right).performClick();
		cart.findViewById(R.id.bottom_relative).performClick(); // select all
		assertTrue(cart.findViewById(R.id.select_all_linear).isSelected());
		cart.findViewById(R.id.delete_goods).performClick();
		// With nothing left the badge text is empty, and the empty layout replaces the list.
		waitFor(() -> Shopper.badge(main).isEmpty());
		assertEquals(View.VISIBLE, cart.findViewById(R.id.car_empty_linear).getVisibility());
		assertEquals(View.GONE, cart.findViewById(R.id.car_relative).getVisibility());

		// goto_buy on the empty cart switches the main screen to tab 1.
		cart.findViewById(R.id.goto_buy).performClick();
		ViewGroup container = main.findViewById(R.id.conn_container);
		waitFor(() -> TestSupport.tab(main, 1) != null);
		// assertSame checks identity: the container's first child must be tab 1's own decor view.
		assertSame(TestSupport.tab(main, 1).getWindow().getDecorView(), container.getChildAt(0));
	}

	/** Going buying from a cart opened over the 我 tab: back on the main screen, the goods tab stays. */
	@Test
	public void goingBuyingFromOverTheMineTab() {
		Shopper.user("13800000001", 0);
		ActivityController<MainGroupActivity> group = Robolectric.buildActivity(MainGroupActivity.class).setup();
		Activity main = group.get();
		Shopper.tab(main, 4);
		waitFor(() -> TestSupport.tab(main, 4) != null);
		// showBack=1 opens the cart as a screen of its own, not as a tab.
		Intent over = new Intent(main, SectCarActivity.class).putExtra("showBack", 1);
		Robolectric.buildActivity(SectCarActivity.class, over).setup().get().findViewById(R.id.goto_buy).performClick();
		waitFor(() -> TestSupport.tab(main, 1) != null);
		// Pausing and resuming the main screen stands in for coming back from the cart; tab 1 must
		// still be the one shown.
		group.pause().resume();
		ViewGroup container = main.findViewById(R.id.conn_container);
		assertSame(TestSupport.tab(main, 1).getWindow().getDecorView(), container.getChildAt(0));
	}

	/** Taps the count, types a number into the popup and confirms. */
	static void type(View row, String number) {
		// Tapping the count opens a PopupWindow with a dialog_msg field for the number.
		row.findViewById(R.id.buy_num).performClick();
		PopupWindow pw = Shopper.popup();
		((EditText) pw.getContentView().findViewById(R.id.dialog_msg)).setText(number);
		pw.getContentView().findViewById(R.id.sure).performClick();
		// The popup closes on confirm, and the screen then limits the count to what is left.
		assertFalse(pw.isShowing());
	}
}
