/*
 * When the recording finishes playing, clears the playback flag and rewinds the player and its
 * seek bar to zero. It then switches the controls out of record playback and releases and drops
 * the shared static player.
 */
package com.BribeRel;

import android.media.MediaPlayer;

class RecordCompletionListener implements MediaPlayer.OnCompletionListener {
	final YouTubePlayerActivity activity;
	RecordCompletionListener(YouTubePlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.logDebug("Record File is Played Completed");
		YouTubePlayerActivity.playingRecord = false;
		if (mp != null)
			mp.seekTo(0);
		if (this.activity.recPlaybackSeekBar != null)
			this.activity.recPlaybackSeekBar.setProgress(0);
		this.activity.setRecordPlayback(false);

		if (YouTubePlayerActivity.recordPlayer != null) {
			YouTubePlayerActivity.recordPlayer.release();
			YouTubePlayerActivity.recordPlayer = null;
		}
	}
}
