/*
 * Timer task that posts a RecordTimerRunnable to the activity's UI thread each time it runs.
 */
package com.BribeRel;

import java.util.TimerTask;

class RecordTimerTask extends TimerTask {
	final ACTPlayerActivity activity;
	
	RecordTimerTask(ACTPlayerActivity a)
	{
		activity = a;
	}
	
	@Override
	public void run() {
		activity.runOnUiThread(new RecordTimerRunnable(this));
	}
}
