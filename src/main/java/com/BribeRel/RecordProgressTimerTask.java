/*
 * Timer task that posts a RecordProgressUpdater, given this task, to the UI thread on each run.
 */
package com.BribeRel;

import java.util.TimerTask;

/**
 *
 * TimerTask class to update the Record SeekBar on the UI thread
 */
class RecordProgressTimerTask extends TimerTask {
	final YouTubePlayerActivity activity;

	RecordProgressTimerTask(YouTubePlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The Timer thread posts the seek bar update to the UI thread.
		activity.runOnUiThread(new RecordProgressUpdater(this));
	}
}
