/*
 * Timer task holding a PlaybackProgressRunnable that posts a RecordSeekRetryRunnable to its
 * activity's UI thread.
 */
package com.BribeRel;

import java.util.TimerTask;

class RecordSeekRetryTask2 extends TimerTask{
	final PlaybackProgressRunnable task;
	
	RecordSeekRetryTask2(PlaybackProgressRunnable t)
	{
		task = t;
	}
	
	@Override
	public void run() {
		task.task.activity.runOnUiThread(new RecordSeekRetryRunnable(this));
	}
	
}
