/*
 * Timer task that posts a PlayRecordingRunnable built with itself to the UI thread; that runnable
 * then cancels this task.
 */
package com.BribeRel;

import java.util.TimerTask;

class PlayRecordingTimerTask extends TimerTask {
	final YouTubePlayerActivity activity;
	PlayRecordingTimerTask(YouTubePlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The runnable touches views, so it is posted to the main thread.
		activity.runOnUiThread(new PlayRecordingRunnable(this));
	}
}
