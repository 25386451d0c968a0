/*
 * UI-thread step of RecordProgressTimerTask: while the static recordPlayer exists and is playing,
 * it refreshes the recording time text, moves recPlaybackSeekBar to the player position, and
 * clears pendingRecordWait.
 */
package com.BribeRel;

import android.util.Log;

/**
 *
 * Runnable to update the Record SeekBar
 */
class RecordProgressUpdater implements Runnable {
	final RecordProgressTimerTask timerTask;

	RecordProgressUpdater(RecordProgressTimerTask timerTask) {
		this.timerTask = timerTask;
	}

	@Override
	public void run () {
		if (YouTubePlayerActivity.recordPlayer != null) {
			try {
				// Only while the record is playing; a paused or finished record leaves the seek
				// bar, time text and pendingRecordWait untouched.
				if ( YouTubePlayerActivity.recordPlayer.isPlaying()) {
				     // The time text is refreshed even without a seek bar; an exception is logged
				     // and skips the rest of this tick, including the pendingRecordWait reset.
				     timerTask.activity.updateRecTimeText();
				     if ( timerTask.activity.recPlaybackSeekBar != null) {
				    	 timerTask.activity.recPlaybackSeekBar.setProgress(YouTubePlayerActivity.recordPlayer.getCurrentPosition());
				     }
				     // reset pendingRecordWait to 0 here
				     YouTubePlayerActivity.pendingRecordWait = 0;
				}
			} catch (Exception e) {
				Log.e("API Player", "Got Exception Error on recPlaybackSeekBarTimer, Possiblly recPlaybackSeekBar is Null!");
				e.printStackTrace();
			}
		}
	}
}
