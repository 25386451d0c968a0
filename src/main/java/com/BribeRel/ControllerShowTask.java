/*
 * Timer task that posts a ControllerShowRunnable to the activity's UI thread when it fires.
 */
package com.BribeRel;

import java.util.TimerTask;

class ControllerShowTask extends TimerTask {
	final ACTPlayerActivity activity;
	
	ControllerShowTask(ACTPlayerActivity a)
	{
		activity = a;
	}
	
	@Override
	public void run() {
		activity.runOnUiThread(new ControllerShowRunnable(this));
	}
}
