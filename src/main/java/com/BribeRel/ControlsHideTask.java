/*
 * Timer-thread task that posts ControlsHideRunnable to the UI thread, so the popup is dismissed
 * there.
 */
package com.BribeRel;

import java.util.TimerTask;

class ControlsHideTask extends TimerTask {
	final YouTubePlayerActivity activity;
	ControlsHideTask(YouTubePlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new ControlsHideRunnable(this));
	}
}
