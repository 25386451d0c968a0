/*
 * Timer-thread task that posts TimeIncrementRunnable to the UI thread for each A-B delta step.
 */
package com.BribeRel;

import java.util.TimerTask;

class TimeIncrementTask extends TimerTask {
	final YouTubePlayerActivity activity;

	TimeIncrementTask(YouTubePlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new TimeIncrementRunnable(this));
	}
}
