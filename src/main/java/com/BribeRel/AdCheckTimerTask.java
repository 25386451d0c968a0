package com.BribeRel;

import java.util.Timer;
import java.util.TimerTask;

class AdCheckTimerTask extends TimerTask {
	final AdReceiveListener listener;
	/** The one-shot timer that runs this task, ended once the task has run. */
	final Timer timer;

	AdCheckTimerTask(final AdReceiveListener listener, Timer timer) {
		this.listener = listener;
		this.timer = timer;
	}

	@Override
	public void run() {
		// Reads view pixels, so the check is posted from the timer thread to the UI thread.
		listener.activity.runOnUiThread(new AdCheckRunnable(this));
		timer.cancel();
	}
}
