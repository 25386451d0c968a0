package com.BribeRel;

import java.util.TimerTask;

/**
 * TimerTask class used to close the video playback on the UI thread
 */
class CloseTimerTask2 extends TimerTask { 
	final YouTubePlayerActivity.PlayerStateHandler listener;

	CloseTimerTask2(YouTubePlayerActivity.PlayerStateHandler listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		// The Timer thread posts the close to the UI thread.
		listener.activity.runOnUiThread(new CloseTimerRunnable2(this));
	}
}
