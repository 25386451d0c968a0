package com.BribeRel;

import java.util.TimerTask;

/**
 *
 * TimerTask class to update the Record SeekBar on the UI thread
 */
class PlaybackProgressTimerTask2 extends TimerTask {
	final YouTubePlayerActivity activity;

	PlaybackProgressTimerTask2(YouTubePlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The Timer thread posts the seek bar update to the UI thread.
		activity.runOnUiThread(new PlaybackProgressUpdater3(this));
	}
}
