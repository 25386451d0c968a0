/*
 * Timer task that moves onto the activity's UI thread to run HintRunnable.
 */
package com.BribeRel;

import java.util.TimerTask;

class HintTimerTask extends TimerTask {
	final MainActivity activity;
	
	HintTimerTask(MainActivity activity){
		
		this.activity = activity;
	}

	@Override
	public void run() { 
		activity.runOnUiThread(new HintRunnable(this));
		
	}

}
