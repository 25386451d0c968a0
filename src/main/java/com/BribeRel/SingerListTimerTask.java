/*
 * Timer task that, when it fires on the Timer thread, posts a SingerListRunnable to its click
 * listener's activity UI thread.
 */
package com.BribeRel;

import java.util.TimerTask;

class SingerListTimerTask extends TimerTask {
	final PhoneticButtonClickListener clickListener;

    SingerListTimerTask(PhoneticButtonClickListener arg0) {
		clickListener = arg0;
	}

	@Override
	public void run() {
        clickListener.activity.runOnUiThread(new SingerListRunnable(this));
    }
}
