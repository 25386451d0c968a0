/*
 * One-shot retry fired 50 ms after a record seek fell outside its window; it posts SeekOverChecker
 * to the UI thread.
 */
package com.BribeRel;

import java.util.TimerTask;

class RecordSeekRetryTask extends TimerTask {
	final PlaybackSeekRunnable runnable;
	RecordSeekRetryTask(PlaybackSeekRunnable playbackSeekRunnable) {
		this.runnable = playbackSeekRunnable;
	}

	@Override
	public void run() {
		this.runnable.timerTask.activity.runOnUiThread(new SeekOverChecker(this));
	}
}
