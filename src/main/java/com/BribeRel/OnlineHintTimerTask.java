package com.BribeRel;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Fires on a timer thread, so the online search step is posted to the UI thread.
 */
class OnlineHintTimerTask extends TimerTask {
	final ListLoadedRunnable loaded;
	/** The one-shot timer that runs this task, ended once the task has run. */
	final Timer timer;
	
	OnlineHintTimerTask(ListLoadedRunnable loaded, Timer timer){
		this.loaded = loaded;
		this.timer = timer;
	}

	@Override
	public void run() {
		loaded.loadTask.activity.runOnUiThread(new OnlineSearchRunnable(this));
		timer.cancel();
		
	}

}
