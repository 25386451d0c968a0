/*
 * Runs the close-timer work on the UI thread. It stops the timer and pauses a playing video. It
 * then finishes playback, or arms a delayed post-exit while the player is still uninitialized or
 * loading.
 */
package com.BribeRel;

class CloseTimerRunnable implements Runnable {
	final CloseTimerTask timerTask;
	CloseTimerRunnable(CloseTimerTask closeTimerTask) {
		this.timerTask = closeTimerTask;
	}

	@Override
	public void run() {
		this.timerTask.cancel();
		this.timerTask.activity.logDebug("Video Playback Completed per closeSec Timer");

		if (this.timerTask.activity.youTubePlayer != null && YouTubePlayerActivity.videoPlaying)
			this.timerTask.activity.youTubePlayer.pause();

		if (YouTubePlayerActivity.exitDelaySec != -1 && ("UNINITIALIZED".equals(this.timerTask.activity.playerState)
				|| "LOADING".equals(this.timerTask.activity.playerState))) {
			this.timerTask.activity.logDebug(
					"Close timer is triggered, Set Timer again for post-Finish");
			// exitDelaySec is in seconds, so 5 becomes 5000 ms; a value of -1 disables this path.
			this.timerTask.activity.schedulePostExit(YouTubePlayerActivity.exitDelaySec * 1000, 0);
		} else {
			this.timerTask.activity.logDebug("Close timer is triggered, Immediately Finished");
			this.timerTask.activity.finishPlayback(0);
		}
	}
}
