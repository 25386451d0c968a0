/*
 * UI-thread step of PlayRecordingTimerTask: it first cancels that task so it is not run again,
 * then may switch the player into record playback.
 */
package com.BribeRel;

class PlayRecordingRunnable implements Runnable {
	final PlayRecordingTimerTask timerTask;
	PlayRecordingRunnable(PlayRecordingTimerTask playRecordingTimerTask) {
		this.timerTask = playRecordingTimerTask;
	}

	@Override
	public void run() {
		this.timerTask.cancel();
		// Enters record-playback mode only if the play button is enabled and nothing is recording
		// or playing. It then shows the controls or extends their timer.
		if (this.timerTask.activity.playRecButton.isEnabled() && !YouTubePlayerActivity.recording
				&& !YouTubePlayerActivity.playingRecord) {
			this.timerTask.activity.setRecordPlayback(true);
			// A non-null hide timer means the bar is already showing, so its hide is pushed 2 s
			// out instead.
			if (this.timerTask.activity.controllerHideTimer != null)
				this.timerTask.activity.scheduleAutoHide(2000);
			else
				this.timerTask.activity.showControllerBar(true);

		}
	}
}
