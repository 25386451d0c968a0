/*
 * When the recorded-file player finishes, clears playingRecOn, rewinds the player and the record
 * seek bar to zero and turns record playback off in the activity. It then releases the shared
 * static recordPlayer and sets it to null, so later checks see no player.
 */
package com.BribeRel;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener
{
	final ACTPlayerActivity activity;
	
	PlaybackCompletionListener(ACTPlayerActivity act) {
		this.activity = act;
	}
	
	public void onCompletion(MediaPlayer mp)
	{
		activity.log("Record File is Played Completed");
		ACTPlayerActivity.playingRecOn = false;
		if(mp!=null) mp.seekTo(0);
		if(activity.recPlaybackSeekBar != null) activity.recPlaybackSeekBar.setProgress(0);  
		activity.setRecordPlayback(false);
		if(ACTPlayerActivity.recordPlayer != null) {
			ACTPlayerActivity.recordPlayer.release();
			ACTPlayerActivity.recordPlayer =null;
		}
	}
	
}
