/*
 * Timer task that posts a PlaybackProgressRunnable to the activity's UI thread each time it runs.
 */
package com.BribeRel;

import java.util.TimerTask;

class PlaybackProgressTask extends TimerTask {
	final ACTPlayerActivity activity;
	
	PlaybackProgressTask(ACTPlayerActivity a)
	{
		activity = a;
	}
	
    @Override
    public void run() {
        activity.runOnUiThread(new PlaybackProgressRunnable(this));
    }
}
