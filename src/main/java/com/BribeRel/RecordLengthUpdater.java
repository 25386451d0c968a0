/*
 * UI-thread step of RecordLengthTimerTask: while recordStarted is set, it adds one to the static
 * recTextCounter and shows the counter as a time. When recordStarted is false it does nothing, and
 * the counter keeps its value.
 */
package com.BribeRel;

import android.util.Log;

/**
 *
 * Runnable to update the Recording Time Length 
 */
class RecordLengthUpdater implements Runnable {
	final RecordLengthTimerTask timerTask;

	RecordLengthUpdater(RecordLengthTimerTask timerTask) {
		this.timerTask = timerTask;
	}

	@Override
	public void run () {
		if (YouTubePlayerActivity.recordStarted) {
			try {
				    // Adds one second per tick, so the length is right only at a 1000 ms schedule;
				    // e.g. 75 ticks show 75000 ms.
				    YouTubePlayerActivity.recTextCounter = YouTubePlayerActivity.recTextCounter + 1;
				    // If this throws, the counter has already been incremented, so only the
				    // display of this tick is lost.
				    timerTask.activity.recTimeLengthText.setText(timerTask.activity.formatTime(YouTubePlayerActivity.recTextCounter * 1000));
			} catch (Exception e) {
				Log.e("API Player", "Got Exception Error on recPlaybackSeekBarTimer, Possiblly recPlaybackSeekBar is Null!");
				e.printStackTrace();
			}
		}
	}
}
