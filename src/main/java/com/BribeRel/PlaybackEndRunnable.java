/*
 * Ends playback when the closing timer fires: the timer task is cancelled first so it cannot run
 * again, a playing video is paused, and the player finishes with finishWithMove(0).
 */
package com.BribeRel;

class PlaybackEndRunnable implements Runnable {
	final PlaybackEndTimerTask timerTask;

	PlaybackEndRunnable(final PlaybackEndTimerTask timerTask) {
		this.timerTask = timerTask;
	}

	@Override
	public void run() {
		timerTask.cancel();

		timerTask.playerTask.activity.log("Video Playback Completed per closeSec Timer");
		if (ACTPlayerActivity.videoView != null && ACTPlayerActivity.videoView.isPlaying()) {
			ACTPlayerActivity.videoView.pause();
		}

		timerTask.playerTask.activity.finishWithMove(0);
	}
}
