/*
 * Timer task that posts SelectItemRunnable to the UI thread, reaching the activity through the
 * owning playback step.
 */
package com.BribeRel;

import java.util.TimerTask;

class ItemSelectTimerTask extends TimerTask {
	
	final PlaybackStepTask step;
	
	ItemSelectTimerTask(PlaybackStepTask step){
		
		this.step = step;
	}

	@Override
	public void run() {
		
		step.task.activity.runOnUiThread(new SelectItemRunnable(this));
		
	}

}
