/*
 * Timer-thread task that hands the close-timer work to the UI thread through CloseTimerRunnable.
 */
package com.BribeRel;

import java.util.TimerTask;

class CloseTimerTask extends TimerTask {
	final YouTubePlayerActivity activity;
	CloseTimerTask(YouTubePlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new CloseTimerRunnable(this));
	}
}
