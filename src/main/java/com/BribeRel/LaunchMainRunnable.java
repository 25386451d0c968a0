/*
 * Starts MainActivity from the given activity, then finishes that activity, so Back on the main
 * screen does not return to it.
 */
package com.BribeRel;

import android.app.Activity;
import android.content.Intent;

/**
 * Posted by StartSplash 500 ms after its start: opens the main screen and ends the splash.
 */
class LaunchMainRunnable implements Runnable {
	final Activity activity;

	LaunchMainRunnable(Activity splash) {
		activity = splash;
	}

	@Override
	public void run() {
		activity.startActivity(new Intent(activity, MainActivity.class));
		activity.finish();
	}
}
