package com.BribeRel;

/**
 * BackgroundTimerService's periodic work, posted by scheduleTimer: database-update polling, push
 * notices and ghost mode. Its body belongs to the background service's issue.
 */
class TimerCallback implements Runnable {
	final BackgroundTimerService service;

	TimerCallback(BackgroundTimerService service) {
		this.service = service;
	}

	@Override
	public void run() {
	}
}
