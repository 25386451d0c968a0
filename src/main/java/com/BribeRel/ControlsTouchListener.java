/*
 * On every touch, pushes the controller auto-hide back to 2000 ms, but only while a hide timer is
 * pending.
 */
package com.BribeRel;

import android.view.MotionEvent;
import android.view.View;

class ControlsTouchListener implements View.OnTouchListener {
	final YouTubePlayerActivity activity;
	ControlsTouchListener(YouTubePlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (activity.controllerHideTimer != null)
			activity.scheduleAutoHide(2000);
		// Leaves the event unconsumed.
		return false;
	}
}
