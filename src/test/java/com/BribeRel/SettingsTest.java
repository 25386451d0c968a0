/*
 * Checks that a value changed through IncrementClickListener is saved and read back when
 * MainActivity starts again. The first activity is taken through pause, stop and destroy. The
 * statics are then set to values the saved ones must overwrite, so the second start passes only by
 * loading them.
 */
package com.BribeRel;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@After
	public void timers() throws Exception {
		SongDatabaseTest.timersDone();
	}

	/** A setting saved through a dialog button survives the app being closed and started again. */
	@Test
	public void savedSettingIsReadBackAfterRestart() {
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		int before = MainActivity.youTubePromptCount;
		// A null dialog and the positive button raise youTubePromptCount by one.
		new IncrementClickListener(first.get()).onClick(null, DialogInterface.BUTTON_POSITIVE);
		first.pause().stop().destroy();

		// A new process starts with the fields' defaults.
		MainActivity.youTubePromptCount = 0;
		// true is the value the reload must replace with the saved false.
		MainActivity.ghostMode = true;

		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(before + 1, MainActivity.youTubePromptCount);
		assertEquals(false, MainActivity.ghostMode);
	}
}
