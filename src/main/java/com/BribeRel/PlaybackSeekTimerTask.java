/*
 * Timer task whose every run posts a PlaybackProgressUpdater to the activity's UI thread, because
 * the timer thread must not touch views.
 */
package com.BribeRel;

import java.util.TimerTask;

class PlaybackSeekTimerTask extends TimerTask {

	final ACTPlayerActivity activity;
	PlaybackSeekTimerTask(ACTPlayerActivity a) {
		this.activity = a;
	}

	@Override
	public void run() { 

		activity.runOnUiThread(new PlaybackProgressUpdater(this));
	}
	
}
