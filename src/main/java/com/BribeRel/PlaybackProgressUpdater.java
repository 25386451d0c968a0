/*
 * Runs on the UI thread once per timer tick. While the shared recordPlayer exists and is playing,
 * it refreshes the record time label and moves the record seek bar to the player's current
 * position in milliseconds.
 */
package com.BribeRel;

import android.util.Log;

class PlaybackProgressUpdater implements Runnable {
	final PlaybackSeekTimerTask timerTask;
	
		PlaybackProgressUpdater(PlaybackSeekTimerTask timerTask) {
		    this.timerTask = timerTask;
		  }
		  
		  public void run() {
			  if(ACTPlayerActivity.recordPlayer != null ) {
				  try{
					  if(ACTPlayerActivity.recordPlayer.isPlaying()) 	{
						  	timerTask.activity.recordTimeLabel();
						  	if(timerTask.activity.recPlaybackSeekBar != null) timerTask.activity.recPlaybackSeekBar.setProgress(ACTPlayerActivity.recordPlayer.getCurrentPosition());
					  }
				  } 
				  catch (Exception e) {
					  // Any exception is logged and dropped, so one failing tick does not crash
					  // the UI thread.
					  Log.e("API Player", "Got Exception Error on recPlaybackSeekBarTimer, Possiblly recPlaybackSeekBar is Null!");
					  e.printStackTrace();
				  }
			  }
		  }
	}
