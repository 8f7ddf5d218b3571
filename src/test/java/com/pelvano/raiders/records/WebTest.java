/*
 * Checks WebActivity in two cases: opened from the home tab's rules link, and opened directly with
 * a URL that cannot load. The first test takes the WebViewClient the screen installed from the
 * shadow WebView and calls its shouldOverrideUrlLoading by hand. Ordinary links load in the same
 * WebView, an .apk link leaves as an ACTION_VIEW intent and a tel: link leaves as an ACTION_DIAL
 * intent. The second test fires onReceivedError on that client and expects a toast and the screen
 * finishing.
 */
package com.pelvano.raiders.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvano.raiders.R;
import com.pelvano.raiders.TestSupport;
import com.pelvano.raiders.activity.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Job 7: the web screen (WebActivity), opened here by the home screen's rules link. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {
	@Before
	public void setUp() {
		TestSupport.reset();
	}

	@After
	public void tearDown() {
		TestSupport.settle();
	}

	@Test
	public void titleUrlAndLinks() {
		Activity home = Wins.tab(0);
		home.findViewById(R.id.raiders_rule).performClick();
		// Robolectric does not start activities itself, so the intent the rules tap queued on the
		// home screen is built into a fresh controller.
		ActivityController<WebActivity> ctl = Robolectric.buildActivity(WebActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		WebActivity web = ctl.get();
		assertEquals("夺宝规则", Wins.text(web, R.id.header_title));
		WebView view = web.findViewById(R.id.webview);
		ShadowWebView page = shadowOf(view);
		assertEquals("http://www.shop.example/calculate_rule.html", page.getLastLoadedUrl());
		// A dialog is already showing while the first page loads; it is only expected to close
		// after the page callbacks below have run.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		WebViewClient links = page.getWebViewClient();
		page.performSuccessfulPageLoadClientCallbacks(); // pages load from here on
		// A true return means the client handled the link itself, and the next assertion shows it
		// loaded the link in the same WebView.
		assertTrue(links.shouldOverrideUrlLoading(view, "http://www.shop.example/other.html"));
		assertEquals("http://www.shop.example/other.html", page.getLastLoadedUrl());
		TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The return value is not checked here; only the intent the screen starts matters.
		links.shouldOverrideUrlLoading(view, "http://www.shop.example/raiders.apk");
		Intent download = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://www.shop.example/raiders.apk", download.getDataString());
		links.shouldOverrideUrlLoading(view, "tel:4001234567");
		Intent dial = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4001234567", dial.getDataString());
		ctl.pause().resume(); // back from the dialer: still on the page it was on
		// The last URL is still other.html from before the .apk and tel: links, so neither of
		// those was loaded in the WebView.
		assertEquals("http://www.shop.example/other.html", page.getLastLoadedUrl());
		assertFalse(web.isFinishing());
	}

	@Test
	public void aPageThatFailsClosesTheScreen() {
		// Builds the intent by hand with webTitle and webUrl extras instead of going through the
		// home screen.
		Intent intent = new Intent(TestSupport.context(), WebActivity.class).putExtra("webTitle", "关于我们").putExtra("webUrl", "http://nowhere.example/");
		WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		WebView view = web.findViewById(R.id.webview);
		// Reports ERROR_HOST_LOOKUP for the same URL straight to the client, without any real
		// network request.
		shadowOf(view).getWebViewClient().onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "no host", "http://nowhere.example/");
		assertEquals("页面加载失败,请检查您的网络连接 !", ShadowToast.getTextOfLatestToast());
		assertTrue(web.isFinishing());
	}
}
