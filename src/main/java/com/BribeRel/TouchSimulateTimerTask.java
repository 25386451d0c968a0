/*
 * Timer task whose every run posts a TouchDispatchRunnable to the activity's UI thread, so the
 * synthetic press is dispatched there.
 */
package com.BribeRel;

import java.util.TimerTask;

class TouchSimulateTimerTask extends TimerTask
{
	final ACTPlayerActivity activity;
	TouchSimulateTimerTask(ACTPlayerActivity a) {
		this.activity = a;
	}
	
	@Override
	public void run()
	{
		activity.runOnUiThread(new TouchDispatchRunnable (this));
	}
}
