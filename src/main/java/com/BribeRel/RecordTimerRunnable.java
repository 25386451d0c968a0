/*
 * On each RecordTimerTask tick, adds one second to the elapsed recording time while recordStarted
 * is true and shows the total in the record length label.
 */
package com.BribeRel;

import static com.BribeRel.ACTPlayerActivity.recTextSec;
import static com.BribeRel.ACTPlayerActivity.recordStarted;

import android.util.Log;

class RecordTimerRunnable implements Runnable
{
	final RecordTimerTask task;
	
	RecordTimerRunnable(RecordTimerTask t)
	{
		task = t;
	}

	@Override
	public void run() {
		if (recordStarted)
		{
			try
			{
				recTextSec = recTextSec+1;
				// recTextSec counts seconds, so 65 is passed as 65000 ms to formatTime.
				task.activity.recTimelengthText.setText(task.activity.formatTime(recTextSec*1000));
			}
			catch (Exception e)
			{
				Log.e("API Player", "Got Exception Error on recPlaybackSeekBarTimer, Possiblly recPlaybackSeekBar is Null!");
				e.printStackTrace();
			}
		}
	}
}
