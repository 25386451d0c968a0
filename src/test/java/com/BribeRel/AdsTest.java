/*
 * Drives MainActivity's ad code under Robolectric against StandInServer, with MainUiUpdater ticks
 * run directly to trigger the availability checks and the slot rotation. Each test advances the
 * main looper and real time together, so the ad timers' background threads can finish and post
 * back. The assertions read static state that MainActivity shares: the pendingFlags bit mask, with
 * one bit per banner and bit 0 for the first slot, and flagViews, indexed by the same bit
 * positions. That state outlives a test, so start resets it before building the activity, and
 * rotate forces each tick into its end-of-interval branch.
 */
package com.BribeRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The banners' availability bits, the rotation of the ad slot, and what an ad tap earns. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsTest {
	/**
	 * Rebuilt before each test; most checks read MainActivity's static fields, and this instance
	 * serves for started-activity checks and as a listener's context.
	 */
	MainActivity activity;

	@Before
	public void start() throws Exception {
		StandInServer.start();
		StandInServer.LOG.clear();
		// Static flags survive the previous test, so they are cleared and the rotation restarted
		// at bit 1 before the activity is built.
		MainActivity.pendingFlags = 0;
		MainActivity.currentFlag = 1;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The ticks below are MainUiUpdater's ad part alone; no database download is asked for.
		MainActivity.pendingDownload = false;
		MainActivity.retryCountdown = -1;
		MainActivity.dbMissing = false;
		// The slots load a second apart, and Waystorm's check comes 3 s after its ad. The first
		// rotation finds the velvozo banner blank (white) and asks for an ad.
		passMs(5500);
		rotate();
		// Polls up to 200 times at 100 ms, about 20 s, until bit 0 is set, so every test starts
		// with the first slot's banner delivered; on timeout the loop just ends and later
		// assertions report it.
		for (int i = 0; i < 200 && (MainActivity.pendingFlags & 1) == 0; i++) passMs(100);
	}

	/** Lets ms pass on the main looper and, for the ad timers' threads, in real time. */
	static void passMs(int ms) throws InterruptedException {
		// Steps in 100 ms slices, so ms is rounded up to a multiple of 100 (250 gives three
		// slices); each slice moves the looper's clock and also sleeps, because the timer threads
		// run on the real clock.
		for (int done = 0; done < ms; done += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		// A last idle runs whatever the background threads posted during the final sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** One tick of MainUiUpdater at the end of its interval: the ad checks and the rotation. */
	void rotate() {
		// Putting elapsedMs 1000 ms before intervalMs places the tick in the interval's last
		// second; intervalMs itself is only read.
		MainActivity.elapsedMs = MainActivity.intervalMs - 1000;
		new MainUiUpdater(activity).run();
	}

	/** The first WebView under view: velbetix's banner. */
	static View webView(View view) {
		// Depth-first search with children in index order, so the first WebView in layout order
		// wins; returns null when the tree holds none.
		if (view instanceof WebView) return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = webView(((ViewGroup) view).getChildAt(i));
			if (found != null) return found;
		}
		return null;
	}

	@Test
	public void deliveredAdSetsItsBitAndBlankOneClearsIt() throws Exception {
		// velvozo (C), Waystorm (K, after its pixel check), Vpon (V) and Ad2iction (D) delivered.
		assertTrue(StandInServer.LOG.contains("GET ad.velvozo.example/ad?zone=827&mode=inline"));
		// The mask is 0x10B, bits 0, 1, 3 and 8, the same indices that flagViews uses in
		// rotationShowsOneNetworkAtATime.
		assertEquals(0x1 | 0x2 | 0x8 | 0x100, MainActivity.pendingFlags);

		// A velvozo banner gone white is blank: its bit is cleared and the banner asked again.
		MainActivity.adBanner.removeAllViews();
		StandInServer.LOG.clear();
		rotate();
		// Checked straight after the tick, before time passes, so the cleared bit is seen before
		// the new request sets it again.
		assertEquals(0, MainActivity.pendingFlags & 1);
		for (int i = 0; i < 200 && (MainActivity.pendingFlags & 1) == 0; i++) passMs(100);
		assertTrue(StandInServer.LOG.contains("GET ad.velvozo.example/ad?zone=827&mode=inline"));
		assertEquals(1, MainActivity.pendingFlags & 1);

		// A Vpon banner that is not really shown (20 px or less) loses its bit at its next check.
		MainActivity.adView.layout(0, 0, 300, 20);
		// Clearing the bit and firing the receive callback by hand shows the callback sets it at
		// once; the listener's delayed check then clears it after measuring the height.
		MainActivity.pendingFlags &= ~0x8;
		new VpadnAdStateListener(activity).onVpadnReceiveAd(MainActivity.adView);
		assertEquals(0x8, MainActivity.pendingFlags & 0x8);
		SongDatabaseTest.waitFor(() -> (MainActivity.pendingFlags & 0x8) == 0);
		assertEquals(0, MainActivity.pendingFlags & 0x8);
	}

	@Test
	public void rotationShowsOneNetworkAtATime() {
		// Without the blank check (an HTML ad draws nothing here), every delivered banner stays in.
		MainActivity.adFlags = 0;
		MainActivity.currentFlag = 1;
		List<Integer> shown = new ArrayList<>();
		for (int turn = 0; turn < 4; turn++) {
			rotate();
			int visible = 0;
			// Null entries in flagViews are bit positions with no banner; exactly one non-null
			// view may be visible per tick.
			for (int i = 0; i < MainActivity.flagViews.length; i++) {
				View view = MainActivity.flagViews[i];
				if (view != null && view.getVisibility() == View.VISIBLE) {
					visible++;
					shown.add(i);
				}
			}
			assertEquals(1, visible);
		}
		// Waystorm, Vpon, Ad2iction in bit order, then round again to velvozo.
		assertEquals("[1, 3, 8, 0]", shown.toString());
		// The interval is still 30 s after these ticks.
		assertEquals(30000, MainActivity.intervalMs);
	}

	@Test
	public void downloadShowsItsAdsAtTheMarks() {
		// dbMissing with progressAdMode sends the tick into the download's ad branch;
		// adProgressLevel 0 means no mark has been passed yet.
		MainActivity.dbMissing = MainActivity.progressAdMode = true;
		MainActivity.adProgressLevel = 0;
		// 26 is just past the 25 % mark, so this tick crosses exactly one mark.
		MainActivity.downloadProgressBar.setProgress(26);
		new MainUiUpdater(activity).run();
		// At 25 % the AdMob banner (ready) shows over the download, where BannerPositionTimerTask put it.
		assertEquals(View.VISIBLE, MainActivity.adMobView.getVisibility());
		View admob = MainActivity.adMobView;
		// The margins centre the banner: leftMargin is half the free width and topMargin half the
		// free height.
		assertEquals((MainActivity.mainLayout.getWidth() - admob.getWidth()) / 2,
				((RelativeLayout.LayoutParams) admob.getLayoutParams()).leftMargin);
		assertEquals((MainActivity.mainLayout.getHeight() - admob.getHeight()) / 2,
				((RelativeLayout.LayoutParams) admob.getLayoutParams()).topMargin);

		MainActivity.downloadProgressBar.setProgress(50);
		new MainUiUpdater(activity).run();
		// At 50 % AdLocus takes its place.
		assertEquals(View.INVISIBLE, MainActivity.adMobView.getVisibility());
		// The 50 % ad is placed by being added to downloadPanel, while the 25 % one is hidden.
		assertEquals(MainActivity.downloadPanel, MainActivity.adLocusView.getParent());
	}

	@Test
	public void tapOnShownAdEarnsAPlay() throws Exception {
		// Plays are checked as deltas from whatever count the activity starts with.
		int plays = MainActivity.playableSongCount;
		View ad2iction = MainActivity.flagViews[8];
		while (ad2iction.getVisibility() != View.VISIBLE) rotate();

		ad2iction.performClick();

		assertEquals(plays + 1, MainActivity.playableSongCount);
		// velbetix's ad on show earns nothing by itself; a tap on it does, as it opens its page.
		for (int i = 0; i < 200 && !StandInServer.LOG.toString().contains("velbetix impression"); i++) passMs(100);
		assertEquals(plays + 1, MainActivity.playableSongCount);
		View velbetix = webView(MainActivity.mainLayout);
		// A bare ACTION_UP at (10, 10) is enough for the banner's touch handling to open its
		// landing page.
		velbetix.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// The url extra ends in digits that vary per request, so they are stripped before
		// comparing.
		assertEquals("http://ad.velbetix.example/land/", shadowOf(activity).getNextStartedActivity()
				.getStringExtra("url").replaceAll("\\d+$", ""));
		// plays now includes the first tap's play, so plays + 1 is the total after both taps.
		plays++;
		assertEquals(plays + 1, MainActivity.playableSongCount);
		// The earned play shows in the label and is saved in SettingPref under keySetting[2].
		assertEquals(activity.getText(R.string.playableSongNumber) + "" + (plays + 1),
				MainActivity.playableSongText.getText().toString());
		assertEquals(plays + 1, activity.getSharedPreferences("SettingPref", Context.MODE_PRIVATE)
				.getInt(MainActivity.keySetting[2], -1));
	}
}
