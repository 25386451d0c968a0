/*
 * On a playback error the what and extra codes are logged, the MediaPlayer reset and the player
 * finished; returning true marks the error handled, so the completion listener is not called for
 * it.
 */
package com.BribeRel;

import android.media.MediaPlayer;

class VideoErrorListener implements MediaPlayer.OnErrorListener {
	final ACTPlayerActivity.ResolveVideoTask playerTask;

	VideoErrorListener(final ACTPlayerActivity.ResolveVideoTask playerTask) {
		this.playerTask = playerTask;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		playerTask.activity.log("Video Playback Error per Listener: " + what + ","
			+ extra);
	
		mp.reset();
		playerTask.activity.finishPlayer();
	
		return true;
	}
}
