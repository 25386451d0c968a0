package com.BribeRel;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Fires on a timer thread, so the auto play click is posted to the UI thread.
 */
class AutoPlayTimerTask extends TimerTask {
	final ListLoadedRunnable loaded;
	/** The one-shot timer that runs this task, ended once the task has run. */
	final Timer timer;
	
	AutoPlayTimerTask(ListLoadedRunnable loaded, Timer timer){
		this.loaded = loaded;
		this.timer = timer;
	}

	@Override
	public void run() {
		loaded.loadTask.activity.runOnUiThread(new AutoPlayRunnable(this));
		timer.cancel();
		
	}

}
