/*
 * Timer-thread task that runs the record save on the UI thread through RecordSaveRunnable.
 */
package com.BribeRel;

import java.util.TimerTask;

class RecordSaveTimerTask extends TimerTask {
	final YouTubePlayerActivity activity;
	RecordSaveTimerTask(YouTubePlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new RecordSaveRunnable(this));
	}
}
