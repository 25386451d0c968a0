/*
 * Each received ad starts a new one-shot Timer that checks the ad view's pixels 3000 ms later; a
 * failed ad changes nothing.
 */
package com.BribeRel;

import com.waystorm.ads.WSAdListener;

import java.util.Timer;

class AdReceiveListener implements WSAdListener {
	final MainActivity activity;

	AdReceiveListener(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailedToReceive() {
	}

	@Override
	public void onReceived() {
		Timer timer = new Timer();
		timer.schedule(new AdCheckTimerTask(this, timer), 3000);
	}
}
