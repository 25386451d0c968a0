package com.BribeRel;

import java.util.TimerTask;

/**
 *
 * TimerTask class to simulate a touch down on the AB Practice Button on the UI thread
 */
class TouchDownTimerTask extends TimerTask { 
	final YouTubePlayerActivity activity;

	TouchDownTimerTask(YouTubePlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Views take events on the UI thread, so dispatch is posted there.
		activity.runOnUiThread(new TouchDownDispatcher(this));
	}
}
