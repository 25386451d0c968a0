package com.BribeRel;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs on the Timer's thread, so playback is handed to the UI thread.
 */
class RecommendTimerTask extends TimerTask
{
	final RecommendClickListener listener;
	/** The one-shot timer that runs this task, ended once the task has run. */
	final Timer timer;
	
	RecommendTimerTask(RecommendClickListener listener, Timer timer)
    {
    	this.listener=listener;
    	this.timer=timer;
    }

    @Override
    public void run()
    {
    	listener.activity.runOnUiThread(new RecommendPlayRunnable(this));
    	timer.cancel();
    }
}
