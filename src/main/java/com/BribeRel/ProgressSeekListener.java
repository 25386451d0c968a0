/*
 * Keeps the time label in step with the seek bar on every progress change, and seeks the video
 * only when the user lets go, so dragging does not trigger a seek per step.
 */
package com.BribeRel;

import android.widget.SeekBar;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ACTPlayerActivity activity;
    
    ProgressSeekListener(ACTPlayerActivity act){
    	this.activity = act;
    }

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		activity.timelineText.setText(activity.formatTime(seekBar.getProgress()));
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
        
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        ACTPlayerActivity.videoView.seekTo(seekBar.getProgress());
    }
}
