/*
 * One UI-thread step of the A-B hold: it cancels the timer task that posted it, adds 150 ms to
 * abLoopMs, and reapplies the A point while practice is on and abPointMs is 0 or more.
 */
package com.BribeRel;

class AbPointStepRunnable implements Runnable {
	final AbPointStepTask timerTask;

	AbPointStepRunnable(AbPointStepTask timerTask) {
		this.timerTask = timerTask;
	}

	@Override
	public void run() {
		this.timerTask.cancel();
		// Each tick while the A-B button is held moves point A back 150 ms further than the last.
		ACTPlayerActivity.abLoopMs += 150;

		if (ACTPlayerActivity.abPracticing && ACTPlayerActivity.abPointMs >= 0) {
			this.timerTask.playerActivity.applyAbPoint();
		}
	}
}
