/*
 * Timer callback that posts the recordings-folder toast to the UI thread, since toasts are shown
 * from there.
 */
package com.BribeRel;

import java.util.TimerTask;

class OpenFolderTimerTask extends TimerTask {
	final MainActivity activity;

	OpenFolderTimerTask(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new OpenFolderToastRunnable(this));
	}
}
