/*
 * Boots the app the way a launcher would, against the backend replacement, and saves a picture of
 * the first screen. It resolves the launcher activity through the package manager, drives it to
 * resumed, waits for the home grid's data, and then lays out and draws the whole window into a
 * PNG.
 */
package com.pelvano.raiders;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

/**
 * The start (README): the backend replacement, then the launcher activity from the manifest,
 * until the home screen has filled; writes a screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class Start {
	@Test
	public void start() throws Exception {
		Backend.start();
		Intent launch = TestSupport.context().getPackageManager().getLaunchIntentForPackage(TestSupport.context().getPackageName());
		// Loading the class named by the launch intent keeps the test tied to whatever activity
		// the manifest marks as the launcher.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		View decor = activity.getWindow().getDecorView();
		GridView homeGrid = TestSupport.tab(activity, 0).findViewById(R.id.go_goods_grid);
		TestSupport.waitFor(() -> homeGrid.getAdapter().getCount() > 0);
		// A condition that is always true still runs one more 50 ms of the main looper, so work
		// posted after the data arrived is drawn.
		TestSupport.waitFor(() -> true);
		// Measuring and laying out again at the window's current size places the new grid rows
		// before the draw. Native graphics mode renders real pixels.
		decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, decor.getWidth(), decor.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File("target/start.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
