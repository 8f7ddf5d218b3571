/*
 * Robolectric tests of posting a show order for a won prize that has been received. They cover the
 * screen's refusal messages in order, taking a picture with the camera, picking pictures in
 * AlbumActivity, removing a picked picture, retrying after the session is lost, and the refusal
 * for a prize that already has a post. picture writes real PNG files, and deviceImages serves
 * their paths through a fake media provider, so AlbumActivity lists just those files. choose opens
 * the add-picture popup from the grid's last cell. receivedWin prepares the signed-in user and the
 * received win that each test posts for.
 */
package com.pelvano.raiders.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvano.raiders.R;
import com.pelvano.raiders.TestSupport;
import com.pelvano.raiders.activity.AlbumActivity;
import com.pelvano.raiders.activity.BaseActivity;
import com.pelvano.raiders.activity.LoginActivity;
import com.pelvano.raiders.activity.MineShowActivity;
import com.pelvano.raiders.activity.MineWinActivity;
import com.pelvano.raiders.activity.ShowOrderActivity;
import com.pelvano.raiders.activity.WinOrderDetailsActivity;
import com.pelvano.raiders.model.ShowOrder;
import com.pelvano.raiders.windows.ImagePW;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Random;

import javax.imageio.ImageIO;

/** Job 4: posting a show order (ShowOrderActivity, AlbumActivity). */
@RunWith(RobolectricTestRunner.class)
public class ShowOrderPostTest {
	@Before
	public void setUp() {
		TestSupport.reset();
	}

	@After
	public void tearDown() {
		TestSupport.settle();
	}

	/** A noisy PNG of side pixels: 40 gives about 5 KB, 400 about 480 KB. */
	static File picture(File file, int side) throws Exception {
		// ImageIO.write does not create missing folders, so the parent folders are made first.
		file.getParentFile().mkdirs();
		BufferedImage img = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
		// Seeding with the name's hashCode gives each file the same random pixels on every run,
		// and random pixels barely compress, so side sets the size.
		Random r = new Random(file.getName().hashCode());
		for (int x = 0; x < side; x++) for (int y = 0; y < side; y++) img.setRGB(x, y, r.nextInt());
		ImageIO.write(img, "png", file);
		return file;
	}

	/** The device's picture store (MediaStore) as AlbumActivity queries it: these files, in this order. */
	static void deviceImages(File... files) {
		// Registering under the "media" authority makes the app's MediaStore queries reach this
		// provider.
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
				// The cursor has the columns the query asked for, and each row fills only DATA.
				// The paths are read at query time, so files may still be created after this call.
				MatrixCursor c = new MatrixCursor(columns);
				for (File f : files) c.newRow().add(MediaStore.Images.Media.DATA, f.getPath());
				return c;
			}
			// The other operations do nothing, because the screens only query the store.
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String selection, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
		});
	}

	private static void choose(ShowOrderActivity show, int chooserItem) {
		GridView grid = show.findViewById(R.id.win_order_grid);
		// The last cell is the add cell. With no pictures picked it is cell 0, since the grid then
		// holds just that cell.
		Wins.click(grid, grid.getAdapter().getCount() - 1);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(chooserItem).performClick();
	}

	/** A signed-in user with an address and a win of goods 4 that is received (status 5); its recordId. */
	private static long receivedWin() {
		Wins.user(1);
		Wins.address("张三", "13900000001");
		long record = Wins.win(4);
		Wins.advance(record, 5);
		return record;
	}

	@Test
	public void postAShowOrder() throws Exception {
		receivedWin();
		File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
		File empty = new File(dcim, "empty.png");
		deviceImages(picture(new File(dcim, "a.png"), 40), picture(new File(dcim, "b.png"), 40), empty);
		// empty.png has zero length; the album still shows only two cells, so the empty file is
		// left out.
		empty.createNewFile();

		MineWinActivity wins = Wins.fromMine(2, MineWinActivity.class);
		// complete_num counts received wins, and this user has one.
		TestSupport.waitFor(() -> Wins.text(wins, R.id.complete_num).equals("1"));
		wins.findViewById(R.id.complete_linear).performClick();
		ListView list = wins.findViewById(R.id.win_list);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
		Wins.click(list, 0);
		WinOrderDetailsActivity order = Wins.next(wins, WinOrderDetailsActivity.class);
		// The button reads "晒单" once the order has loaded, and only then is it clicked.
		TestSupport.waitFor(() -> Wins.text(order, R.id.select_addr).equals("晒单"));
		order.findViewById(R.id.select_addr).performClick();
		// The intent is kept without consuming it, so the post's result can be delivered through
		// it later.
		Intent postIntent = shadowOf(order).peekNextStartedActivity();
		ShowOrderActivity show = Wins.next(order, ShowOrderActivity.class);

		String[] refusals = {"请输入标题", "内容不能为空", "请上传照片"};
		// Each try fills one more field, so the refusals come in order: title, then content, then
		// pictures.
		for (int i = 0; i < 3; i++) {
			if (i == 1) ((TextView) show.findViewById(R.id.win_order_title)).setText("收到啦");
			if (i == 2) ((TextView) show.findViewById(R.id.win_order_content)).setText("水很好喝");
			show.findViewById(R.id.publish).performClick();
			assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
		}
		choose(show, R.id.item_popupwindows_camera);
		Intent camera = shadowOf(show).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera is expected to write to ImagePW.path, so a 400-pixel file is written there
		// before RESULT_OK is returned.
		picture(new File(ImagePW.path), 400);
		shadowOf(show).receiveResult(camera, Activity.RESULT_OK, null);
		choose(show, R.id.item_popupwindows_photo);
		AlbumActivity album = Wins.next(show, AlbumActivity.class);
		GridView cells = album.findViewById(R.id.camera);
		// Two cells: the empty file is not listed.
		assertEquals(2, cells.getAdapter().getCount());
		TestSupport.waitFor(() -> cells.getChildCount() == 2);
		// The album cells are found by their position tags.
		cells.findViewWithTag(0).performClick();
		cells.findViewWithTag(1).performClick();
		album.findViewById(R.id.images_complete).performClick();
		GridView chosen = show.findViewById(R.id.win_order_grid);
		// One camera picture plus two album pictures plus the add cell make 4.
		TestSupport.waitFor(() -> chosen.getAdapter().getCount() == 4);

		// a post that fails (the session has gone) is tried again with the same three pictures
		BaseActivity.sessionId = "gone";
		show.findViewById(R.id.publish).performClick();
		// A session the backend does not know sends the screen to LoginActivity instead of
		// finishing it.
		TestSupport.waitFor(() -> shadowOf(show).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(show).getNextStartedActivity().getComponent().getClassName());
		BaseActivity.sessionId = Wins.sid();
		show.findViewById(R.id.publish).performClick();
		TestSupport.waitFor(show::isFinishing);
		// Success finishes the screen with result code 2.
		assertEquals(2, shadowOf(show).getResultCode());
		// That code is passed back to the order details through the saved intent, and its button
		// then turns to "返回".
		shadowOf(order).receiveResult(postIntent, 2, null);
		TestSupport.waitFor(() -> Wins.text(order, R.id.select_addr).equals("返回"));
		ListView feed = Wins.tab(3).findViewById(R.id.show_order_list);
		// 2 is the extra first item plus the one new post.
		TestSupport.waitFor(() -> feed.getAdapter().getCount() == 2);
		ShowOrder shown = (ShowOrder) feed.getAdapter().getItem(1);
		assertEquals("收到啦", shown.title);
		// pics holds the three pictures joined by commas, so the retry sent all of them again.
		assertEquals(3, shown.pics.split(",").length);
		ListView mine = Wins.fromMine(3, MineShowActivity.class).findViewById(R.id.show_order_list);
		TestSupport.waitFor(() -> mine.getAdapter().getCount() == 2);
		assertEquals("水很好喝", ((ShowOrder) mine.getAdapter().getItem(1)).content);
	}

	@Test
	public void postRulesAndRefusal() throws Exception {
		long record = receivedWin();
		File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
		File own = picture(new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "own.png"), 40);
		deviceImages(picture(new File(dcim, "a.png"), 40), own);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowOrderActivity.class).putExtra("recordId", record);
		ShowOrderActivity show = Robolectric.buildActivity(ShowOrderActivity.class, intent).setup().get();
		GridView grid = show.findViewById(R.id.win_order_grid);

		((TextView) show.findViewById(R.id.win_order_title)).setText("  ");
		((TextView) show.findViewById(R.id.win_order_content)).setText("内容");
		show.findViewById(R.id.publish).performClick();
		// A title of spaces only counts as empty.
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		((TextView) show.findViewById(R.id.win_order_title)).setText("标题");

		choose(show, R.id.item_popupwindows_camera);
		shadowOf(show).receiveResult(shadowOf(show).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		// A cancelled camera adds nothing, which leaves just the add cell.
		assertEquals(1, grid.getAdapter().getCount());
		choose(show, R.id.item_popupwindows_photo);
		AlbumActivity album = Wins.next(show, AlbumActivity.class);
		GridView cells = album.findViewById(R.id.camera);
		TestSupport.waitFor(() -> cells.getChildCount() == 2);
		cells.findViewWithTag(0).performClick();
		cells.findViewWithTag(1).performClick();
		album.findViewById(R.id.images_complete).performClick();
		// A count of 2 is one picked picture plus the add cell.
		TestSupport.waitFor(() -> grid.getAdapter().getCount() == 2);
		assertEquals(new File(dcim, "a.png").getPath(), grid.getAdapter().getItem(0));

		// Clicking a picture shows its delete control; the wait lets the grid lay out its rows
		// before that control is reached.
		Wins.click(grid, 0);
		TestSupport.waitFor(() -> grid.getChildCount() == 2);
		grid.getChildAt(0).findViewById(R.id.shop_images_delete).performClick();
		// Deleting leaves only the add cell.
		assertEquals(1, grid.getAdapter().getCount());
		choose(show, R.id.item_popupwindows_photo);
		album = Wins.next(show, AlbumActivity.class);
		GridView cells2 = album.findViewById(R.id.camera);
		TestSupport.waitFor(() -> cells2.getChildCount() == 2);
		cells2.findViewWithTag(1).performClick();
		album.findViewById(R.id.images_complete).performClick();
		TestSupport.waitFor(() -> grid.getAdapter().getCount() == 2);

		// The same record is posted directly to the backend first, so the screen's own publish
		// meets the already-posted refusal.
		TestSupport.post(Wins.GOODS + "UserApp_sendShaiDan", "userId", "" + Wins.userId(), "sessionId", Wins.sid(),
				"recordId", "" + record, "title", "先发了", "images", "", "content", "别处");
		show.findViewById(R.id.publish).performClick();
		TestSupport.waitFor(() -> "该奖品已晒单".equals(ShadowToast.getTextOfLatestToast()));
		// After that refusal the screen shows the backend's message and stays open.
		assertFalse(show.isFinishing());
	}
}
