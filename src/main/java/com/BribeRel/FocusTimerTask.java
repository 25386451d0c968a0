package com.BribeRel;

import java.util.TimerTask;

class FocusTimerTask extends TimerTask {
	final YouTubePlayerActivity activity;
	FocusTimerTask(YouTubePlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The runnable touches views, so it is posted to the main thread.
		activity.runOnUiThread(new FocusRunnable(this));
	}
}
