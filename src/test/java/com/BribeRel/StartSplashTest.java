/*
 * Checks that the splash screen opens the main screen only after the main looper's clock moves on
 * 500 ms, and that it then finishes itself. Robolectric's paused looper holds the delayed start
 * until idleFor moves the clock.
 */
package com.BribeRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartSplashTest {

	@Test
	public void splashOpensMainScreenAfter500ms() {
		ActivityController<StartSplash> splash = Robolectric.buildActivity(StartSplash.class).setup();
		// Right after setup, before any clock time passes, no activity has been started yet.
		assertEquals(null, shadowOf(splash.get()).getNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.get().isFinishing());
	}
}
