/*
 * One-shot step that cancels its task, adds 150 to abDelta, and refreshes the A-B practice only
 * while it is running with a point set.
 */
package com.BribeRel;

class TimeIncrementRunnable implements Runnable {
	final TimeIncrementTask timerTask;

	TimeIncrementRunnable(TimeIncrementTask timeIncrementTask) {
		this.timerTask = timeIncrementTask;
	}

	@Override
	public void run() {
		this.timerTask.cancel();
		YouTubePlayerActivity.abDelta += 150;

		if (YouTubePlayerActivity.abPracticeRunning && YouTubePlayerActivity.abPracticePoint >= 0) {
			this.timerTask.activity.updateAbPractice();
		}
	}
}
