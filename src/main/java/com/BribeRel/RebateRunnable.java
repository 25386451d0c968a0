/*
 * Final step of the rebate delay: finishes the main activity on the UI thread.
 */
package com.BribeRel;

class RebateRunnable implements Runnable {
	final RebateTimerTask timerTask;

	RebateRunnable(final RebateTimerTask timerTask) {
		this.timerTask = timerTask;
	}

	@Override
	public void run() {
		timerTask.dialogListener.activity.finishMain();
	}
}
