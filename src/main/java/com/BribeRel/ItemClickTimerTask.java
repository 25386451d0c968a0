/*
 * Timer task that posts ButtonClickRunnable to the UI thread, reaching the activity through the
 * owning playback step.
 */
package com.BribeRel;

import java.util.TimerTask;

class ItemClickTimerTask extends TimerTask {
	
	final PlaybackStepTask step;
	
	ItemClickTimerTask(PlaybackStepTask step){
		this.step = step;
	}

	@Override
	public void run() {
		step.task.activity.runOnUiThread(new ButtonClickRunnable(this));

	}

}
