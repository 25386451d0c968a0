package com.BribeRel;

import android.view.MotionEvent;
import android.view.View;

class IdleTouchListener implements View.OnTouchListener {
	final MainActivity activity;

	IdleTouchListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	/**
	 * While Play All runs, touches are consumed and the view gets none. Otherwise the stats timer
	 * restarts, but only once statsAnimator exists.
	 */
	public boolean onTouch(View v, MotionEvent event) {

		boolean consumed = false;

		if (activity.isAutoPlaying) {
			consumed = true; // Play All is running, consume the touch
		} else if (activity.statsAnimator != null) {
			// reset stats display time
			activity.restartStatsTimer(3000);
		}

		return consumed;
	}
}
