package com.BribeRel;

import java.util.TimerTask;

class UiThreadTimerTask2 extends TimerTask
{
	ACTPlayerActivity playerActivity;
	
	UiThreadTimerTask2 (ACTPlayerActivity activity)
	{
		playerActivity = activity;
	}
	
    /**
     * Timer callbacks run off the UI thread, so each tick is posted to it.
     */
    public void run()
    {
    	playerActivity.runOnUiThread(new ProgressTickRunnable (this));
    }
}
