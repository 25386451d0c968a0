package com.BribeRel;

import android.widget.SeekBar;

/**
 *
 * SeekBar Listener, active when user press the seek bar when play the Video
 */
class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final YouTubePlayerActivity activity;

	VideoSeekBarListener(YouTubePlayerActivity activity) {
		this.activity = activity;
	}
	
	@Override 
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Updates the time label on every change, both user drag and programmatic.
		activity.timelineText.setText(activity.formatTime(seekBar.getProgress()));
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Seeks only when the drag ends; youTubePlayer must be non-null here.
		activity.youTubePlayer.seekToMillis(seekBar.getProgress());
	}
}
