package com.BribeRel;

import java.util.TimerTask;

/**
 * Fires on a timer thread, so the searching message is posted to the UI thread.
 */
class SearchStatusTimerTask extends TimerTask {
	final OnlineSearchRunnable runnable;
	
	SearchStatusTimerTask(OnlineSearchRunnable runnable){
		this.runnable = runnable;
	}

	@Override
	public void run() {
		runnable.timerTask.loaded.loadTask.activity.runOnUiThread(new SearchingMessageRunnable(this));
		
	}

}
