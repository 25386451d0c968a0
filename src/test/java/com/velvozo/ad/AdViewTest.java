/*
 * Tests the ad view against StandInServer. adView places it in nested LinearLayouts as the main
 * screen does and records each code passed to adLoadedListener, so tests wait on the codes list or
 * on StandInServer.LOG lines. Each test drives inline banners, popup dialogs, action buttons and
 * their intents, or video pings through loadBanner, with a zone whose reply the server decides.
 * find walks the view tree by type, and waitFor alternates 20 ms sleeps with flushing the main
 * looper for up to 10 s, because loading happens off the main thread.
 */
package com.velvozo.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest {
	private Activity activity;
	/**
	 * Holds one code per loaded ad, in order; every ad shown in these tests reports 0.
	 */
	private final List<String> codes = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** As the main screen holds it: in a LinearLayout inside the screen's LinearLayout. */
	private AdView adView(boolean useFixedScale) {
		AdView adView = new AdView(activity, useFixedScale);
		adView.adLoadedListener = codes::add;
		LinearLayout screen = new LinearLayout(activity);
		LinearLayout box = new LinearLayout(activity);
		screen.addView(box, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		box.addView(adView);
		activity.setContentView(screen);
		return adView;
	}

	@Test
	public void inlineBannerShowsAdFromServer() throws Exception {
		AdView adView = adView(false);
		// Asks zone 827 for a 288x45 ad. The last argument paces the refresh: 30 here, and 1 in
		// the popup test, where one reply follows another.
		adView.loadBanner(827, 288, 45, 30);
		waitFor("inline ad", () -> !codes.isEmpty());

		assertEquals("[0]", codes.toString());
		ImageView ad = (ImageView) adView.getChildAt(0);
		// The ad image is scaled to the width of the 320-px screen.
		assertEquals(320, ((BitmapDrawable) ad.getDrawable()).getBitmap().getWidth());
		assertEquals("Call", find(adView, Button.class).get(0).getText().toString());
		// 288x45 asked on a 320-px screen: the box keeps the proportion across the width
		assertEquals(50, ((View) adView.getParent()).getLayoutParams().height);
		// Showing the ad sends a cpc tracking hit and a stage-1 receipt for the zone.
		waitFor("tracking and receipt", () -> logged("velvozo track {ad=v101, type=cpc}") && logged("velvozo dmp {zone=827, ad=v101, stage=1}"));
	}

	@Test
	public void inlineBannerShowsInParentsOfOtherLayouts() throws Exception {
		// the ad's own parent a FrameLayout, or a LinearLayout or RelativeLayout that a FrameLayout holds
		ViewGroup[] parents = {new FrameLayout(activity), new LinearLayout(activity), new RelativeLayout(activity)};
		// Each pass uses its own zone, 830 to 832, and waits for the codes list to grow by one.
		for (int i = 0; i < parents.length; i++) {
			AdView adView = new AdView(activity, false);
			adView.adLoadedListener = codes::add;
			parents[i].addView(adView);
			activity.setContentView(parents[i]);
			adView.loadBanner(830 + i, 288, 45, 30);
			int shown = i + 1;
			waitFor("inline ad " + shown, () -> codes.size() == shown);
			assertTrue(adView.getChildAt(0) instanceof ImageView);
		}
	}

	@Test
	public void popupsShowEachTypeThenCode99StopsRefresh() throws Exception {
		AdView adView = adView(true);
		// Each reply for zone 901 shows the next popup type, until the fourth request gets code
		// 99, which stops the refresh.
		adView.loadBanner(901, 288, 45, 1);
		waitFor("code 99", () -> count("/ad?zone=901") == 4);
		shadowOf(Looper.getMainLooper()).idle();

		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Three popups were shown, in order: a video, a 600-px image and a web page. Code 99 adds
		// neither a dialog nor a code.
		assertEquals(3, shown.size());
		assertEquals(1, find(content(shown.get(0)), VideoView.class).size());
		assertEquals(600, ((BitmapDrawable) ((ImageView) content(shown.get(1)).getChildAt(0)).getDrawable()).getBitmap().getWidth());
		assertEquals(1, find(content(shown.get(2)), WebView.class).size());
		assertEquals("[0, 0, 0]", codes.toString());
		// Another 2.5 s with no fifth request shows that the refresh has stopped.
		long end = System.currentTimeMillis() + 2500;
		waitFor("2.5 s", () -> System.currentTimeMillis() > end);
		assertEquals(4, count("/ad?zone=901"));
	}

	@Test
	public void actionButtonSendsItsIntent() throws Exception {
		AdView adView = adView(false);
		adView.loadBanner(828, 288, 45, 30);
		waitFor("inline ad", () -> !codes.isEmpty());

		// The Call button dials the number in the ad and sends a second tracking hit after the one
		// sent on display.
		find(adView, Button.class).get(0).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:0212345678", call.getDataString());
		waitFor("tracking on display and on the tap", () -> count("ad.velvozo.example/track?ad=v101") == 2);
	}

	@Test
	public void actionButtonsEncodeTheirTargets() {
		AdView adView = adView(false);
		AdModel.AdItem item = new AdModel.AdItem();
		item.actionType = "out";
		item.target = "http://www.velvozo.example/spring?song=1&lang=en#top";
		new FacebookShareClickListener(adView, item).onClick(null);
		Intent share = shadowOf(activity).getNextStartedActivity();
		// getQueryParameter decodes the value, so getting the target back intact shows that its &
		// and # were encoded.
		assertEquals(item.target, share.getData().getQueryParameter("u"));
		assertEquals("1234", share.getData().getQueryParameter("t"));

		item.target = "Music+Hall, Suite #5 & 6";
		new MapClickListener(adView, item).onClick(null);
		// In the map query the comma, spaces, # and & are percent-encoded, and the + is kept as it
		// is.
		assertEquals("geo:0,0?q=Music+Hall%2C%20Suite%20%235%20%26%206", shadowOf(activity).getNextStartedActivity().getDataString());

		item.target = "Karaoke nights";
		item.body = "Please tell me more.";
		new EmailClickListener(adView, item).onClick(null);
		// The mailto intent comes as the EXTRA_INTENT of the started intent, with the subject and
		// body percent-encoded and spaces as %20.
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:someone@example.com?subject=Karaoke%20nights&body=Please%20tell%20me%20more.", mail.getDataString());
	}

	@Test
	public void typeSevenActionWithoutAltUrlOpensNothing() throws Exception {
		AdView adView = adView(false);
		AdModel.AdItem item = new AdModel.AdItem();
		item.id = "v701";
		item.type = 7;
		item.actionType = "2";
		item.url = "http://www.velvozo.example/deal";
		// With type 7, action type 2 and no alternate URL, neither listener starts an activity.
		// Both only log a click for zone 0, since this item never came from a zone.
		new ActionClickListener(adView, item).onClick(null);
		new ActionSecondaryClickListener(adView, item).onClick(null);
		assertNull(shadowOf(activity).getNextStartedActivity());
		waitFor("both clicks", () -> count("velvozo click {zone=0, ad=v701}") == 2);
	}

	@Test
	public void webDialogClosesBackToItsPopup() throws Exception {
		AdView adView = adView(true);
		adView.loadBanner(903, 288, 45, 30);
		waitFor("video popup", () -> !codes.isEmpty());
		Dialog popup = adView.dialog;

		// The popup's first button opens a web dialog that takes the place of adView.dialog and
		// loads the ad's page.
		find(content(popup), Button.class).get(0).performClick();
		assertNotSame(popup, adView.dialog);
		assertEquals("http://ad.velvozo.example/page/v201.html", shadowOf(adView.webView).getLastLoadedUrl());
		List<ImageButton> bar = find(content(adView.dialog), ImageButton.class);
		// The fourth image button in the web dialog's bar closes it, and the popup becomes
		// adView.dialog again.
		bar.get(3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(popup, adView.dialog);

		ViewGroup layout = content(popup);
		// The popup's last child closes it, and a click and a stage-2 receipt are logged.
		layout.getChildAt(layout.getChildCount() - 1).performClick();
		assertFalse(popup.isShowing());
		waitFor("click and receipt", () -> logged("velvozo click {zone=903, ad=v201}") && logged("velvozo dmp {zone=903, ad=v201, stage=2}"));
	}

	@Test
	public void videoPingsReachServer() throws Exception {
		AdView adView = adView(true);
		adView.loadBanner(902, 288, 45, 30);
		waitFor("video popup", () -> !codes.isEmpty());
		waitFor("start ping", () -> logged("velvozo ping {video=v201, step=1}"));

		// With a duration of 4000 ms, seeking to 1100, 2100 and 3100 ms sends pings 2, 3 and 4 in
		// turn. Completion then sends ping 5 and clears loading.
		shadowOf(adView.videoView).setDuration(4000);
		// Calls the prepared listener by hand, because Robolectric's VideoView never prepares by
		// itself.
		shadowOf(adView.videoView).getOnPreparedListener().onPrepared(null);
		for (int step = 2; step <= 4; step++) {
			adView.videoView.seekTo(1000 * (step - 1) + 100);
			String ping = "velvozo ping {video=v201, step=" + step + "}";
			waitFor(ping, () -> logged(ping));
		}
		shadowOf(adView.videoView).getOnCompletionListener().onCompletion(null);
		assertFalse(adView.loading);
		waitFor("end ping", () -> logged("velvozo ping {video=v201, step=5}"));
	}

	private static ViewGroup content(Dialog dialog) {
		// The dialog's own layout is the first child of its content frame.
		return (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Walks depth-first and adds a view before its children, so an index such as bar.get(3)
	 * follows layout order.
	 */
	private static <T extends View> List<T> find(View view, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(view)) found.add(type.cast(view));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(find(((ViewGroup) view).getChildAt(i), type));
		}
		return found;
	}

	private static int count(String part) {
		int n = 0;
		// Reads a copy of LOG, since the server may add lines while the test reads it.
		for (String line : new ArrayList<>(StandInServer.LOG)) if (line.contains(part)) n++;
		return n;
	}

	private static boolean logged(String line) {
		return count(line) > 0;
	}

	private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			// Once 10 s have passed, fails with the name of what it was waiting for.
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
