/*
 * Forwards every touch on the overlay to the player view, and returns false so the overlay itself
 * does not consume it.
 */
package com.BribeRel;

import android.view.MotionEvent;
import android.view.View;

class OverlayTouchListener implements View.OnTouchListener {
	final YouTubePlayerActivity activity;
	OverlayTouchListener(YouTubePlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.playerView.dispatchTouchEvent(event);
		return false;
	}
}
