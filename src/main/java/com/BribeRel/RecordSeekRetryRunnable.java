/*
 * Runs on the UI thread 50 ms after PlaybackProgressRunnable finds the video outside the
 * recording's window. It stops record playback only if the video is still past the recording's end
 * or more than 1 s before its start.
 */
package com.BribeRel;

import static com.BribeRel.ACTPlayerActivity.playingRecOn;
import static com.BribeRel.ACTPlayerActivity.recordOffsetMs;
import static com.BribeRel.ACTPlayerActivity.recordPlayer;
import static com.BribeRel.ACTPlayerActivity.recordStartPointDeviation;
import static com.BribeRel.ACTPlayerActivity.videoView;

class RecordSeekRetryRunnable implements Runnable
{
	final RecordSeekRetryTask2 task;
	
	RecordSeekRetryRunnable(RecordSeekRetryTask2 t)
	{
		task = t;
	}
	
	@Override
	public void run() {
		if (videoView != null && recordPlayer != null && 
            		(videoView.getCurrentPosition()-(recordOffsetMs+recordStartPointDeviation) >= recordPlayer.getDuration() || 
					videoView.getCurrentPosition()+1000 < recordOffsetMs+recordStartPointDeviation))
		{
			// task.task.task walks from the retry task to its PlaybackProgressRunnable, then to
			// that runnable's PlaybackProgressTask, to reach the activity.
			task.task.task.activity.log("Record Play is Seek Over (" + videoView.getCurrentPosition() + "-" +
					"(" + recordOffsetMs + "+" + recordStartPointDeviation + ") (current recMP is at " + 
					recordPlayer.getCurrentPosition() + " Duration is " + recordPlayer.getDuration() + ")");
			// The flag is cleared, the player rewound, the bar reset and record playback turned
			// off, and only then is the player released.
			playingRecOn = false;
			recordPlayer.seekTo(0);
			if (task.task.task.activity.recPlaybackSeekBar != null)
				task.task.task.activity.recPlaybackSeekBar.setProgress(0);
			task.task.task.activity.setRecordPlayback(false);
			if (recordPlayer != null)
			{
				recordPlayer.release();
				recordPlayer = null;
			}
		}
	}
}
