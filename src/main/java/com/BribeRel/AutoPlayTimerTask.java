package com.BribeRel;

import java.util.TimerTask;

/**
 * Fires on a timer thread, so the auto play click is posted to the UI thread.
 */
class AutoPlayTimerTask extends TimerTask {
	final ListLoadedRunnable loaded;
	
	AutoPlayTimerTask(ListLoadedRunnable loaded){
		this.loaded = loaded;
	}

	@Override
	public void run() {
		loaded.loadTask.activity.runOnUiThread(new AutoPlayRunnable(this));
		
	}

}
