package com.BribeRel;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Fires on a timer thread, so the searching message is posted to the UI thread.
 */
class SearchStatusTimerTask extends TimerTask {
	final OnlineSearchRunnable runnable;
	/** The one-shot timer that runs this task, ended once the task has run. */
	final Timer timer;
	
	SearchStatusTimerTask(OnlineSearchRunnable runnable, Timer timer){
		this.runnable = runnable;
		this.timer = timer;
	}

	@Override
	public void run() {
		runnable.timerTask.loaded.loadTask.activity.runOnUiThread(new SearchingMessageRunnable(this));
		timer.cancel();
		
	}

}
