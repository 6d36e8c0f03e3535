/*
 * Checks that each map screen loads its asset page and then the JavaScript that starts it, and
 * that buttons, lifecycle steps and the page's Java bridge produce the expected scripts, labels,
 * dialog and toast. No server runs: SysPara holds a fixed URL that only has to appear inside the
 * expected script text.
 */
package com.belvalix.cargroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.belvalix.cargroup.bean.Fence;
import com.belvalix.cargroup.util.SysPara;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MapPagesTest {
	static final String URL = "http://127.0.0.1:8";

	@Before
	public void setUp() {
		// SysPara is static, and another test may have changed it.
		SysPara.SERVLET_URL_STRING = URL;
	}

	/** The page the screen loaded, then the script it runs once that page has finished. */
	private static String pageThenScript(Activity a) {
		WebView wv = (WebView) a.findViewById(R.id.wv);
		ShadowWebView web = shadowOf(wv);
		String page = web.getLastLoadedUrl();
		web.getWebViewClient().onPageFinished(wv, page);
		return page + " " + web.getLastLoadedUrl();
	}

	@Test
	public void trackStartsAndStopsTheCarsPosition() {
		// Only create() runs here, so the page-finished script is read before resume loads one of
		// its own.
		ActivityController<TrackActivity> c = Robolectric.buildActivity(TrackActivity.class,
				new Intent().putExtra("CarId", 3)).create();
		Activity a = c.get();
		assertEquals("file:///android_asset/www/track.html javascript:initialize_map1(3,'" + URL + "')",
				pageThenScript(a));
		WebView wv = (WebView) a.findViewById(R.id.wv);
		// After start and resume, the screen is expected to load initialize_map1 with the car id
		// alone, and on finish to load stopCarPos().
		c.start().resume();
		assertEquals("javascript:initialize_map1(3)", shadowOf(wv).getLastLoadedUrl());
		a.finish();
		assertEquals("javascript:stopCarPos()", shadowOf(wv).getLastLoadedUrl());
	}

	@Test
	public void historyLoadsTheRangeAndItsButtonsFollowThePage() throws Exception {
		Activity a = Robolectric.buildActivity(HistoryActivity.class, new Intent().putExtra("CarId", 3)
				.putExtra("startTime", "2026-12-15 08:00").putExtra("endTime", "2026-12-16 08:00"))
				.setup().get();
		assertEquals("file:///android_asset/www/history.html javascript:initialize_map3('" + URL
				+ "','2026-12-15 08:00','2026-12-16 08:00',3)", pageThenScript(a));
		Button play = (Button) a.findViewById(R.id.btn_action_bar_right);
		Button speed = (Button) a.findViewById(R.id.btn_action_bar_right1);
		WebView wv = (WebView) a.findViewById(R.id.wv);
		play.performClick();
		assertEquals("javascript:playorstop()", shadowOf(wv).getLastLoadedUrl());
		speed.performClick();
		assertEquals("javascript:playslow()", shadowOf(wv).getLastLoadedUrl());

		// The page calls this bridge object; its callbacks are expected to post the label changes
		// to the main thread, so the looper is idled before the buttons are read.
		HistoryActivity.DemoJavaScriptInterface demo =
				(HistoryActivity.DemoJavaScriptInterface) shadowOf(wv).getJavascriptInterface("demo");
		demo.backstop("false");
		demo.backspeed(1000);
		shadowOf(Looper.getMainLooper()).idle();
		// With backstop false and backspeed 1000 the buttons are expected to read pause and fast;
		// with true and 200 they read play and slow.
		assertEquals(a.getString(R.string.pause), play.getText().toString());
		assertEquals(a.getString(R.string.fast), speed.getText().toString());
		demo.backstop("true");
		demo.backspeed(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(a.getString(R.string.play), play.getText().toString());
		assertEquals(a.getString(R.string.slow), speed.getText().toString());
	}

	@Test
	public void fenceDrawsTheGivenFence() {
		Fence f = new Fence();
		// An apostrophe in the area name must arrive escaped as \' inside the script's quoted
		// string.
		f.setAREANAME("Bob's yard");
		f.setLATLT(39.9);
		f.setLONLT(116.3);
		f.setLONRB(116.31);
		f.setIOTYPE(1);
		Activity a = Robolectric.buildActivity(CarFenceActivity.class,
				new Intent().putExtra("fence", f)).setup().get();
		assertEquals("file:///android_asset/www/fence.html javascript:setFence('" + URL
				+ "','Bob\\'s yard',39.9,116.3,116.31,1)", pageThenScript(a));
	}

	@Test
	public void fenceCreateStartsTheMapAndSavesTheNamedCircle() throws Exception {
		// open() supplies the saved login and car id 3 that appear in initialize_map2 and
		// saveCircle.
		Activity a = SelectActionActivityTest.open(CarFenceCreateActivity.class);
		assertEquals("file:///android_asset/www/fence.html javascript:initialize_map2('" + URL + "',3)",
				pageThenScript(a));
		((EditText) a.findViewById(R.id.etAreaName)).setText("Depot");
		a.findViewById(R.id.btn_action_bar_right).performClick();
		WebView wv = (WebView) a.findViewById(R.id.wv);
		assertEquals("javascript:saveCircle('alice',3,'Depot',0)", shadowOf(wv).getLastLoadedUrl());

		// the page answers on the WebView's bridge thread
		CarFenceCreateActivity.DemoJavaScriptInterface demo =
				(CarFenceCreateActivity.DemoJavaScriptInterface) shadowOf(wv).getJavascriptInterface("demo");
		List<Throwable> failed = new CopyOnWriteArrayList<Throwable>();
		// The calls are made from a separate thread, as the page makes them; exceptions are
		// collected because one thrown there would not fail the test, then join and idle run
		// whatever the calls posted to the main thread.
		Thread bridge = new Thread(() -> {
			try {
				demo.showLoading();
				demo.alertOK();
			} catch (RuntimeException e) {
				failed.add(e);
			}
		});
		bridge.start();
		bridge.join();
		shadowOf(Looper.getMainLooper()).idle();
		// Comparing the list's text puts any caught exception into the failure message.
		assertEquals("[]", failed.toString());
		// showLoading is expected to leave a dialog showing, and alertOK to toast the ok string.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(a.getString(R.string.ok), ShadowToast.getTextOfLatestToast());
	}
}
