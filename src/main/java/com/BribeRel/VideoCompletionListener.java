/*
 * When the video ends, singleRepeat decides at that moment between restarting from position 0 and
 * finishing the player with finishWithMove(0); both paths log first.
 */
package com.BribeRel;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	final ACTPlayerActivity.ResolveVideoTask playerTask;

	VideoCompletionListener(final ACTPlayerActivity.ResolveVideoTask playerTask) {
		this.playerTask = playerTask;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (ACTPlayerActivity.singleRepeat) {
			playerTask.activity.log("\tVideo Ended and Request for Single Repeat");

			ACTPlayerActivity.videoView.seekTo(0);
			ACTPlayerActivity.videoView.start();
		} else {
			playerTask.activity.log("Video Playback Completed per Listener");

			playerTask.activity.finishWithMove(0);
		}
	}
};
