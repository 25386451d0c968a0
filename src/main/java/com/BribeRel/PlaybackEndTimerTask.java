/*
 * Timer callback that moves the end-of-playback work to the player activity's UI thread, where the
 * posted runnable also cancels this task.
 */
package com.BribeRel;

import java.util.TimerTask;

class PlaybackEndTimerTask extends TimerTask {
	final ACTPlayerActivity.ResolveVideoTask playerTask;

	PlaybackEndTimerTask(final ACTPlayerActivity.ResolveVideoTask playerTask) {
		this.playerTask = playerTask;
	}

	@Override
	public void run() {
		playerTask.activity.runOnUiThread(new PlaybackEndRunnable(this));
	}
}
