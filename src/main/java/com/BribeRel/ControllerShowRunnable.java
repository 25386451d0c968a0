/*
 * Runs on the UI thread once a ControllerShowTask fires. It cancels that task and, unless record
 * playback is active or its button is disabled, enables record playback, then reschedules the hide
 * or shows the controller.
 */
package com.BribeRel;

import static com.BribeRel.ACTPlayerActivity.playingRecOn;
import static com.BribeRel.ACTPlayerActivity.recordOn;

class ControllerShowRunnable implements Runnable
{
	final ControllerShowTask task;
	
	ControllerShowRunnable(ControllerShowTask t)
	{
		task = t;
	}
	
	@Override
	public void run() {
	    task.cancel();
	    if (!task.activity.playRecButton.isEnabled() || recordOn || playingRecOn)
			return;
	
	    task.activity.setRecordPlayback(true);
	    if (task.activity.hideTimer != null)
	    	task.activity.scheduleHideController(2000);
	    else
	    	task.activity.showController(true);
	}
}
