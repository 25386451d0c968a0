package com.BribeRel;

import java.util.TimerTask;

/**
 * Fires on a timer thread, so LongClickHintTask is posted to the UI thread.
 */
class HintClearTimerTask extends TimerTask {
	final HintRunnable runnable;
	
	HintClearTimerTask(HintRunnable runnable){
		this.runnable = runnable;
	}

	@Override
	public void run() { 
		runnable.timerTask.activity.runOnUiThread(new LongClickHintTask(this));
		
	}

}
