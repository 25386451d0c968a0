/*
 * Checks the helpers of the video ad screen. ProgressReportTask sends played-time reports to
 * StandInServer and cancels the activity's progressTimer after the maximum number of reports. A
 * tap on the video view turns a portrait screen to landscape on a black background and leaves a
 * landscape screen as it is. start builds the activity from a view intent and cancels the
 * activity's own timer, so only the tasks a test runs send reports.
 */
package com.ixvinix.pt.adp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.Timer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VideoAdHelpersTest {

	private static TWMAdActivity start() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/ad.mp4"))
				.putExtra("adId", "ad7").putExtra("maxReports", 2);
		TWMAdActivity activity = Robolectric.buildActivity(TWMAdActivity.class, intent).setup().get();
		activity.progressTimer.cancel();
		return activity;
	}

	private static void tap(TWMAdActivity activity) {
		long t = SystemClock.uptimeMillis();
		activity.videoView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		activity.videoView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void progressReportsReachServerWithPlayedTimeUntilTheMaximum() throws Exception {
		StandInServer.start();
		TWMAdActivity activity = start();
		VideoAdState state = new VideoAdState(activity, "ad7");
		activity.progressTimer = new Timer();
		// Reports every 5000 ms, at most 2 times. The first run logs 5000 ms played and the second
		// 10000 ms, and because the second is the last, it cancels progressTimer.
		ProgressReportTask task = new ProgressReportTask(state, 5000, 2);
		task.run();
		task.run();

		assertTrue(StandInServer.LOG.contains("ixvinix: ad ad7 event I played 5000 ms"));
		assertTrue(StandInServer.LOG.contains("ixvinix: ad ad7 event I played 10000 ms"));
		// The second report is the last: the timer has been cancelled and takes no more tasks.
		try {
			// Timer.schedule throws IllegalStateException once the timer is cancelled, which is
			// how the test sees the cancel.
			activity.progressTimer.schedule(new ProgressReportTask(state, 5000, 2), 0);
			throw new AssertionError("timer still running after maxReports");
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void tapInPortraitGoesLandscapeOnBlack() {
		TWMAdActivity activity = start();
		tap(activity);
		// 0 is SCREEN_ORIENTATION_LANDSCAPE, and 0xFF000000 is opaque black.
		assertEquals(0, activity.getRequestedOrientation());
		assertEquals(0xFF000000, ((ColorDrawable) activity.rootLayout.getBackground()).getColor());
	}

	@Test
	@Config(qualifiers = "land")
	public void tapInLandscapeLeavesOrientation() {
		TWMAdActivity activity = start();
		assertEquals(Configuration.ORIENTATION_LANDSCAPE, activity.getResources().getConfiguration().orientation);
		tap(activity);
		// -1 is SCREEN_ORIENTATION_UNSPECIFIED, so in landscape the tap leaves the requested
		// orientation unchanged.
		assertEquals(-1, activity.getRequestedOrientation());
	}
}
