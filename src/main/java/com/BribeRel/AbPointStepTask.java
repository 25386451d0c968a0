/*
 * Timer side of the A-B step: each run posts a new AbPointStepRunnable, holding this task, to the
 * activity's UI thread, where that runnable cancels this task.
 */
package com.BribeRel;

import java.util.TimerTask;

class AbPointStepTask extends TimerTask
{
	ACTPlayerActivity playerActivity;
	
	AbPointStepTask (ACTPlayerActivity activity)
	{
		playerActivity = activity;
	}
	
    /**
     * Timer callbacks run off the UI thread, so each tick is posted to it.
     */
    public void run()
    {
    	playerActivity.runOnUiThread(new AbPointStepRunnable (this));
    }
}
