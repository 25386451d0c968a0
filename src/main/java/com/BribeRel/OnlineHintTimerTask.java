package com.BribeRel;

import java.util.TimerTask;

/**
 * Fires on a timer thread, so the online search step is posted to the UI thread.
 */
class OnlineHintTimerTask extends TimerTask {
	final ListLoadedRunnable loaded;
	
	OnlineHintTimerTask(ListLoadedRunnable loaded){
		this.loaded = loaded;
	}

	@Override
	public void run() {
		loaded.loadTask.activity.runOnUiThread(new OnlineSearchRunnable(this));
		
	}

}
