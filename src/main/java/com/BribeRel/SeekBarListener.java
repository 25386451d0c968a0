/*
 * Drives the recording seek bar. Its time label follows every progress change, and when the user
 * lets go, the recording jumps to the chosen position and pulls the video along if both are
 * playing.
 */
package com.BribeRel;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final YouTubePlayerActivity activity;
	SeekBarListener(YouTubePlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// This also fires for programmatic setProgress calls, since fromUser is not checked, so
		// playback ticks update the label too.
		activity.recTimelineText.setText(activity.formatTime(seekBar.getProgress()));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (YouTubePlayerActivity.recordPlayer != null) {
			YouTubePlayerActivity.recordPlayer.seekTo(seekBar.getProgress());

			if (activity.youTubePlayer != null && YouTubePlayerActivity.videoPlaying
					&& YouTubePlayerActivity.recordPlayer.isPlaying()) {
				// The video target is record position plus offset plus deviation, e.g. 4000 + 3000
				// + 500 = 7500 ms; it is applied only from 0 up to just below the video's
				// duration.
				if (YouTubePlayerActivity.recordPlayer.getCurrentPosition() + YouTubePlayerActivity.recordOffsetMs
						+ YouTubePlayerActivity.recordDeviation < activity.youTubePlayer.getDurationMillis()
						&& YouTubePlayerActivity.recordPlayer.getCurrentPosition()
								+ YouTubePlayerActivity.recordOffsetMs + YouTubePlayerActivity.recordDeviation >= 0)
					activity.youTubePlayer.seekToMillis(
							YouTubePlayerActivity.recordPlayer.getCurrentPosition()
									+ YouTubePlayerActivity.recordOffsetMs + YouTubePlayerActivity.recordDeviation >= 0
											? YouTubePlayerActivity.recordPlayer.getCurrentPosition()
													+ YouTubePlayerActivity.recordOffsetMs
													+ YouTubePlayerActivity.recordDeviation
											: 0);

				if (activity.playbackSeekBar != null)
					activity.playbackSeekBar.setProgress(activity.youTubePlayer.getCurrentTimeMillis());
			}
		}
	}
}
