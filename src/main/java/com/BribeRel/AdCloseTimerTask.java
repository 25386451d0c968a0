/*
 * Timer side of the close timer: run is called on the Timer's thread and only posts an
 * AdCloseTimerRunnable, carrying this task, to the listener's activity.
 */
package com.BribeRel;

import java.util.TimerTask;

/**
 * TimerTask class used to close the video playback on the UI thread
 */
class AdCloseTimerTask extends TimerTask { 
	final YouTubePlayerActivity.PlayerStateHandler listener;

	AdCloseTimerTask(YouTubePlayerActivity.PlayerStateHandler listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		// The Timer thread posts the close to the UI thread.
		listener.activity.runOnUiThread(new AdCloseTimerRunnable(this));
	}
}
