package com.BribeRel;

import java.util.TimerTask;

class AdCheckTimerTask extends TimerTask {
	final AdReceiveListener listener;

	AdCheckTimerTask(final AdReceiveListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		// Reads view pixels, so the check is posted from the timer thread to the UI thread.
		listener.activity.runOnUiThread(new AdCheckRunnable(this));
	}
}
