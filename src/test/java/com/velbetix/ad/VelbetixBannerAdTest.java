/*
 * Tests the banner ad against StandInServer in a bare activity. setUp registers the device, builds
 * the banner in a RelativeLayout and waits until the banner has drawn into it. The tests then read
 * the banner's package-visible fields (ads, adId, the web view, the icon and banner images, its
 * handler and prefs) and the StandInServer.LOG lines for impressions, clicks and device reports.
 * waitFor takes turns flushing the main looper and sleeping, because the banner's network work
 * runs off the main thread.
 */
package com.velbetix.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.BribeRel.MainActivity;
import com.velbetix.model.AdItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VelbetixBannerAdTest {

	private Activity activity;
	private RelativeLayout container;
	private VelbetixBannerAd banner;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		// LOG is static and shared between tests, so it is cleared here; the click count in the
		// tap test depends on this.
		StandInServer.LOG.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		container = new RelativeLayout(activity);
		activity.setContentView(container);
		// Fixed device ids, which the impression and device reports then carry.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		// Registration first, as the app does: it stores the host that the banner asks for ads.
		new VelbetixAdInstance(activity);
		banner = new VelbetixBannerAd(activity, container);
		// The banner has drawn once the container has a child.
		waitFor(() -> container.getChildCount() > 0);
	}

	@After
	public void tearDown() {
		// Stops the rotation so that no timer from this test runs on into the next one.
		banner.stop();
	}

	@Test
	public void eachDrawnAdGetsTheIconAndTheFirstTheBannerImageOverIt() throws Exception {
		// The server's list holds three ads, and the icon and banner images sit over the web view
		// at index 0.
		assertEquals(3, banner.ads.size());
		assertEquals(banner.iconImage, container.getChildAt(1));
		assertEquals(banner.bannerImage, container.getChildAt(2));

		// Stops the timer so that rotateAd runs only when the test calls it, and clears the web
		// view so that the last load checked below comes from the queued draw.
		banner.stop();
		banner.webView.loadData("", "text/html", null);
		// every 10 ticks the rotation moves on from the ad shown to the next in the list
		for (int step = 0; step < 6; step++) {
			// The next ad wraps around: with 3 ads, index 2 is followed by index 0.
			AdItem next = (AdItem) banner.ads.get((indexOf(banner.adId) + 1) % banner.ads.size());
			for (int tick = 0; tick < 10; tick++) {
				banner.rotateAd();
			}
			assertEquals(next.getId(), banner.adId);
		}
		// a second draw queued before the first one's icon: the icon goes over the last drawn ad once
		banner.handler.sendEmptyMessage(AdViewHandler.SHOW_AD);
		shadowOf(Looper.getMainLooper()).idle();
		// The web view carries the shown ad's image URL, HTML-encoded, and the icon again sits at
		// index 1, over the web view.
		AdItem shown = (AdItem) banner.ads.get(indexOf(banner.adId));
		assertTrue(shadowOf(banner.webView).getLastLoadData().data.contains(TextUtils.htmlEncode(shown.getImageUrl())));
		assertEquals(banner.webView, container.getChildAt(0));
		assertEquals(banner.iconImage, container.getChildAt(1));
	}

	@Test
	public void mainScreenPausesTheRotationWhileAnotherScreenIsOnTop() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// The main screen keeps its banner in a static field, which the test reads through
		// reflection.
		VelbetixBannerAd mainBanner = ReflectionHelpers.getStaticField(MainActivity.class, "velbetixBanner");
		waitFor(() -> mainBanner.adId != null);

		main.pause();
		assertTrue(mainBanner.stopped);
		// timerTask holds the task that was running before the pause. After resume, cancel returns
		// false, which shows that task was already cancelled.
		TimerTask paused = ReflectionHelpers.getField(mainBanner, "timerTask");
		main.resume();
		assertFalse(mainBanner.stopped);
		// the resumed rotation runs one task: the paused one is cancelled
		assertFalse(paused.cancel());
		main.pause().stop().destroy();
	}

	@Test
	public void shownAdReportsItsImpressionWithTheDeviceIds() throws Exception {
		// The impression line carries the ad id, its landing link and the Android id set in setUp.
		waitFor(() -> StandInServer.LOG.contains("velbetix impression ad=" + banner.adId
				+ " link=http://ad.velbetix.example/land/" + banner.adId + " device=a1b2c3d4e5f60718"));
		String report = new ArrayList<>(StandInServer.LOG).stream().filter(line -> line.contains("/sdk/Impression?")).findFirst().get();
		// The IMEI from TelephonyManager and a MAC value go into the impression request as query
		// parameters.
		assertTrue(report, report.contains("&imei=356938035643809&"));
		assertTrue(report, report.contains("&mac=02:00:00:00:00:00&"));
		// The device report carries the Android id, the device strings Robolectric reports and the
		// screen size.
		waitFor(() -> StandInServer.LOG.contains("velbetix device a1b2c3d4e5f60718 robolectric robolectric 320x470"));
	}

	@Test
	public void tapReportsClickAsTheCpcSettingSaysAndOpensLandingPage() throws Exception {
		String adId = banner.adId;
		// Waits for registration to bring in the CPC setting before the test overwrites it in
		// prefs.
		waitFor(VelbetixAdInstance::isCpcEnabled);
		// With VELBETIX_CPC set to false, a click opens the landing page but reports nothing. With
		// true, the later tap on the web view is also reported as a click.
		banner.prefs.edit().putString("VELBETIX_CPC", "false").commit();
		banner.iconImage.performClick();
		assertEquals(VelbetixWebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		banner.prefs.edit().putString("VELBETIX_CPC", "true").commit();

		long now = SystemClock.uptimeMillis();
		// A down followed 50 ms later by an up, at the same point on the web view, counts as a
		// tap.
		banner.webView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		banner.webView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(VelbetixWebViewActivity.class.getName(), intent.getComponent().getClassName());
		String link = "http://ad.velbetix.example/land/" + adId;
		assertEquals(link, intent.getStringExtra("url"));
		waitFor(() -> new ArrayList<>(StandInServer.LOG).stream().anyMatch(line -> line.startsWith("velbetix click ad=" + adId + " link=" + link)));

		VelbetixWebViewActivity page = Robolectric.buildActivity(VelbetixWebViewActivity.class, intent).setup().get();
		// The landing page's WebView is the first child of the layout set as its content.
		WebView pageView = (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertEquals(link, shadowOf(pageView).getLastLoadedUrl());
		// Only the tap with the CPC setting on was reported.
		assertEquals(1, new ArrayList<>(StandInServer.LOG).stream().filter(line -> line.startsWith("velbetix click")).count());
	}

	@Test
	public void landingPageStaysAtALinkAndClosesAtAnErrorWithNoViewerForTheUrl() {
		Intent intent = new Intent(activity, VelbetixWebViewActivity.class).putExtra("url", "http://ad.velbetix.example/land/101");
		VelbetixWebViewActivity page = Robolectric.buildActivity(VelbetixWebViewActivity.class, intent).setup().get();
		// checkActivities(true) makes starting an activity that no app can handle throw.
		shadowOf(page.getApplication()).checkActivities(true);
		WebView shown = new WebView(page);
		shown.loadUrl("http://ad.velbetix.example/land/101");

		// A link that no app can view leaves the page open.
		new VelbetixWebClient(page).shouldOverrideUrlLoading(shown, "market://details?id=com.example.shop");
		assertFalse(page.isFinishing());

		// -2 is WebViewClient.ERROR_HOST_LOOKUP. An error while loading closes the page.
		new VelbetixWebClient(page).onReceivedError(new WebView(page), -2, "host lookup", "http://ad.velbetix.example/land/101");

		assertTrue(page.isFinishing());
	}

	/**
	 * Returns the position of adId in ads, or -1 if it is not there.
	 */
	private int indexOf(String adId) {
		for (int i = 0; i < banner.ads.size(); i++) {
			if (((AdItem) banner.ads.get(i)).getId().equals(adId)) return i;
		}
		return -1;
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Runs at most 1000 rounds of 10 ms, about 10 s, and then asserts, so a timeout fails the
		// test.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}
}
