/*
 * Cancels its PlayerTimerTask, then rebuilds the player's controller bar and restores recording
 * mode, or record-playback mode when not recording. With neither flag set, only the cancel
 * happens.
 */
package com.BribeRel;

class PlaybackCheckRunnable implements Runnable
{
	final PlayerTimerTask task;
	
	PlaybackCheckRunnable(PlayerTimerTask task)
	{
		this.task=task;
	}
	
	@Override
	public void run()
	{
		task.cancel();
		
		// Reattach playback controller
		if (ACTPlayerActivity.recordOn)
		{
			task.playerActivity.createControllerBar();
			task.playerActivity.setRecording(ACTPlayerActivity.recordOn);
		}
		else if (ACTPlayerActivity.playingRecOn)
		{
			task.playerActivity.createControllerBar();
			task.playerActivity.setRecordPlayback(ACTPlayerActivity.playingRecOn);
		}
	}
}
