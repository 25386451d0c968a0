/*
 * Seek bar listener for recording playback in ACTPlayerActivity. Moving the bar updates the time
 * label. Releasing it seeks the static recordPlayer and, when the video and the recording are both
 * playing, may pull the video back to the recording's mapped position and then syncs
 * playbackSeekBar.
 */
package com.BribeRel;

import android.widget.SeekBar;

class RecPlaybackSeekListener implements SeekBar.OnSeekBarChangeListener {
	final ACTPlayerActivity activity;

	RecPlaybackSeekListener(final ACTPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The label follows every progress change, including ones set from code.
		activity.recTimelineText.setText(activity
				.formatTime(seekBar.getProgress()));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	// When touch ends, the recording is moved to the new position; if the
	// video is then ahead of the recording, the video is moved back to match.
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// With no recordPlayer, a drag changes only the label.
		if (ACTPlayerActivity.recordPlayer != null) {
			ACTPlayerActivity.recordPlayer.seekTo(seekBar.getProgress());

			// If either player is paused, only the recording moves. Example where the video stays:
			// a mapped 5200 with the video at 5100 is not ahead, so the video keeps its place.
			if (ACTPlayerActivity.videoView != null
					&& ACTPlayerActivity.videoView.isPlaying()
					&& ACTPlayerActivity.recordPlayer.isPlaying()) {
				// Mapped recording position is the recording position plus offset plus deviation.
				// A recording at 5000 ms with offset 300 and deviation -100 maps to 5200. The
				// video moves there only if it is ahead and the value is not negative.
				if (ACTPlayerActivity.recordPlayer.getCurrentPosition()
							+ ACTPlayerActivity.recordOffsetMs
							+ ACTPlayerActivity.recordStartPointDeviation < ACTPlayerActivity.videoView
								.getCurrentPosition()
					&& ACTPlayerActivity.recordPlayer.getCurrentPosition()
							+ ACTPlayerActivity.recordOffsetMs
							+ ACTPlayerActivity.recordStartPointDeviation >= 0) {
					ACTPlayerActivity.videoView
							.seekTo(ACTPlayerActivity.recordPlayer
									.getCurrentPosition()
									+ ACTPlayerActivity.recordOffsetMs
									+ ACTPlayerActivity.recordStartPointDeviation >= 0 ? ACTPlayerActivity.recordPlayer
									.getCurrentPosition()
									+ ACTPlayerActivity.recordOffsetMs
									+ ACTPlayerActivity.recordStartPointDeviation
									: 0);
				}

				// After any seek the seek bar is set back to the video position.
				if (activity.playbackSeekBar != null) {
					activity.playbackSeekBar
							.setProgress(ACTPlayerActivity.videoView
									.getCurrentPosition());
				}
			}
		}
	}
}
