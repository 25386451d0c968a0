/*
 * Runs on the UI thread on each PlaybackProgressTask tick while the video plays. It loops the A-B
 * section, refreshes the time label and seek bar, and keeps the recording player aligned with the
 * video. The recording's origin on the video timeline is recordOffsetMs plus
 * recordStartPointDeviation. A drift of 200 ms or more triggers a seek. A position outside the
 * window schedules a RecordSeekRetryTask2 for 50 ms later.
 */
package com.BribeRel;

import static com.BribeRel.ACTPlayerActivity.abPointMs;
import static com.BribeRel.ACTPlayerActivity.abStartMs;
import static com.BribeRel.ACTPlayerActivity.playingRecOn;
import static com.BribeRel.ACTPlayerActivity.recordOffsetMs;
import static com.BribeRel.ACTPlayerActivity.recordPlayer;
import static com.BribeRel.ACTPlayerActivity.recordStartPointDeviation;
import static com.BribeRel.ACTPlayerActivity.showToastACTorAPI;
import static com.BribeRel.ACTPlayerActivity.videoQuality;
import static com.BribeRel.ACTPlayerActivity.videoView;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Timer;

class PlaybackProgressRunnable implements Runnable
{
	final PlaybackProgressTask task;
	
	PlaybackProgressRunnable(PlaybackProgressTask t)
	{
		task = t;
	}

	@Override
	public void run() {
        if (videoView != null && videoView.isPlaying()) 
        {
        	// With a non-negative abPointMs, playback that has reached abStartMs jumps back to
        	// abPointMs. A negative abPointMs disables the jump.
        	if (task.activity.playbackSeekBar != null && abPointMs >= 0 && 
        		abStartMs <= videoView.getCurrentPosition())
        		videoView.seekTo(abPointMs);
                    
        	task.activity.currentTimeLabel();
        	if (task.activity.playbackSeekBar != null)
        	{
	            task.activity.playbackSeekBar.setProgress(videoView.getCurrentPosition());
	            if (playingRecOn && recordPlayer != null)
	            {
	            	// The recording starts at recordOffsetMs+recordStartPointDeviation on the video
	            	// timeline. The window runs from 2 s before that point to the recording's end.
	            	if (videoView.getCurrentPosition()-(recordOffsetMs+recordStartPointDeviation) < recordPlayer.getDuration() &&
	            		videoView.getCurrentPosition()+2000 >= recordOffsetMs+recordStartPointDeviation)
	            	{
	            		// Example: video at 12000 with offset 5000 and deviation 300 expects the
	            		// recording at 6700. A recording player at 6400 is 300 ms off, so it is
	            		// re-seeked.
	            		if (recordPlayer.isPlaying() && 
	            			Math.abs((videoView.getCurrentPosition()-(recordOffsetMs+recordStartPointDeviation))-recordPlayer.getCurrentPosition()) >= 200) 
		            	{
	            			task.activity.log("Seek recordMP to "+(videoView.getCurrentPosition()-(recordOffsetMs+recordStartPointDeviation)) + 
		            							" (current recMP is at " + recordPlayer.getCurrentPosition() + ")");
	            			// Inside the 2 s lead-in the expected position is negative, so the
	            			// seek clamps to 0.
	            			recordPlayer.seekTo(((videoView.getCurrentPosition()-(recordOffsetMs+recordStartPointDeviation)) >= 0) ? 
	            								/*Re-Seek Mic Play Possition*/ (videoView.getCurrentPosition()-(recordOffsetMs+recordStartPointDeviation)) : 0); // End of recordPlayer.seekTo() 
	            			if (task.activity.recPlaybackSeekBar != null)
	            				task.activity.recPlaybackSeekBar.setProgress(recordPlayer.getCurrentPosition());
		            	}
	            	}
	            	else
	            	{
	            		// The retry rechecks with a narrower 1 s lead-in before stopping record
	            		// playback.
	            		new Timer().schedule(new RecordSeekRetryTask2(this), 50);
	            		task.activity.log("Record Play is POSSIBLLY (retry later in few ms) Seek Over (" + videoView.getCurrentPosition() + "-" +
	            							"(" + recordOffsetMs + "+" + recordStartPointDeviation + ") (current recMP is at " + 
	            							recordPlayer.getCurrentPosition() + " Duration is " + recordPlayer.getDuration() + ")");
	            	}
	            }//End playingRecOn
        	}//End playbackSeekBar not Null
        	
        	// The toast fires during the first second of every 10 s of video time. For example,
        	// 20500 (remainder 500) shows it and 21500 does not.
        	if (showToastACTorAPI && videoView.getCurrentPosition()%10000 <= 1000)
        	{
        		TelephonyManager tm = (TelephonyManager)task.activity.getSystemService(Context.TELEPHONY_SERVICE);
                task.activity.showToast("Currently Playing by ACT (NT-" + Integer.toString(tm.getNetworkType()) + 
							", " + videoQuality + "p)" , true);
        	}
        } //End of VideoView NOT NULL and isPlaying();
    } //End of Run
}
