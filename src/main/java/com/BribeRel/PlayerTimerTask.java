/*
 * Timer-thread task whose run posts a new PlaybackCheckRunnable, given this task, to the player
 * activity's UI thread.
 */
package com.BribeRel;

import java.util.TimerTask;

class PlayerTimerTask extends TimerTask
{
	final ACTPlayerActivity playerActivity;
	
	PlayerTimerTask(ACTPlayerActivity activity)
	{
		playerActivity = activity;
	}
	
	@Override
	public void run()
	{
		playerActivity.runOnUiThread(new PlaybackCheckRunnable(this));
	}
}
