package com.BribeRel;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Fires on a timer thread, so LongClickHintTask is posted to the UI thread.
 */
class HintClearTimerTask extends TimerTask {
	final HintRunnable runnable;
	/** The one-shot timer that runs this task, ended once the task has run. */
	final Timer timer;
	
	HintClearTimerTask(HintRunnable runnable, Timer timer){
		this.runnable = runnable;
		this.timer = timer;
	}

	@Override
	public void run() { 
		runnable.timerTask.activity.runOnUiThread(new LongClickHintTask(this));
		timer.cancel();
		
	}

}
