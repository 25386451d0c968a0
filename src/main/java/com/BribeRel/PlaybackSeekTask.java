/*
 * Timer-thread task that runs each playback tick on the UI thread through PlaybackSeekRunnable.
 */
package com.BribeRel;

import java.util.TimerTask;

class PlaybackSeekTask extends TimerTask {
	final YouTubePlayerActivity activity;
	PlaybackSeekTask(YouTubePlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new PlaybackSeekRunnable(this));
	}
}
