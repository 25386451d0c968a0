package com.BribeRel;

import java.util.TimerTask;

/**
 * Runs on the Timer's thread, so playback is handed to the UI thread.
 */
class RecommendTimerTask extends TimerTask
{
	final RecommendClickListener listener;
	
	RecommendTimerTask(RecommendClickListener listener)
    {
    	this.listener=listener;
    }

    @Override
    public void run()
    {
    	listener.activity.runOnUiThread(new RecommendPlayRunnable(this));
    }
}
