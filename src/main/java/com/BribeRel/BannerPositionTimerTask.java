/*
 * Timer callback that hands banner positioning to the UI thread, where view sizes are read.
 */
package com.BribeRel;

import java.util.TimerTask;

class BannerPositionTimerTask extends TimerTask {
	final MainActivity activity;

	BannerPositionTimerTask(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new BannerPositionRunnable(this));
	}
}
