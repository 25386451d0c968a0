package com.BribeRel;

import java.util.TimerTask;

class MainTimerTask extends TimerTask {
	final MainActivity activity;

	MainTimerTask(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Posts the tab switch from the timer thread to the UI thread.
		activity.runOnUiThread(new DisableInputRunnable(this));
	}
}
