/*
 * Timer task whose run posts a DisableInputRunnable, given this task and so its activity, to the
 * UI thread.
 */
package com.BribeRel;

import java.util.TimerTask;

class OpenRecordingsTimerTask extends TimerTask {
	final MainActivity activity;

	OpenRecordingsTimerTask(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Posts the tab switch from the timer thread to the UI thread.
		activity.runOnUiThread(new DisableInputRunnable(this));
	}
}
