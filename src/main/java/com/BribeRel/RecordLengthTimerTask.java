/*
 * Timer task that posts a RecordLengthUpdater, given this task, to the UI thread on each run.
 */
package com.BribeRel;

import java.util.TimerTask;

/**
 *
 * TimerTask class to update the Recording Time Length on the UI thread
 */
class RecordLengthTimerTask extends TimerTask { 
	final YouTubePlayerActivity activity;

	RecordLengthTimerTask(YouTubePlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The Timer thread posts the text update to the UI thread.
		activity.runOnUiThread(new RecordLengthUpdater(this));
	}
}
