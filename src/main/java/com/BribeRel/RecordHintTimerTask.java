/*
 * One-shot timer task for SongClickListener: it posts a RecordHintRunnable to the activity's UI
 * thread, then cancels its own Timer, which ends that Timer's thread.
 */
package com.BribeRel;

import java.util.Timer;
import java.util.TimerTask;

class RecordHintTimerTask extends TimerTask {//用于提醒是否需要录音的定时器
	final SongClickListener listener;
	/** The one-shot timer that runs this task, ended once the task has run. */
	final Timer timer;
	
	RecordHintTimerTask(SongClickListener listener, Timer timer) {
		this.listener = listener;
		this.timer = timer;
	}

	@Override  
	public void run() {
		// Timer threads must not touch views, so the work moves to the UI thread.
		listener.activity.runOnUiThread(new RecordHintRunnable(this));
		timer.cancel();
	}
};
