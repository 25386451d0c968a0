/*
 * Gives playAllButton a pressed look while a finger is down on the view this listener watches, and
 * clears it to transparent on release.
 */
package com.BribeRel;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

class ButtonPressTouchListener implements View.OnTouchListener {
	final MainActivity activity;

	ButtonPressTouchListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			activity.playAllButton
					.setBackgroundResource(R.drawable.buttonpressed);
			break;
		case MotionEvent.ACTION_UP:
			activity.playAllButton.setBackgroundColor(Color.TRANSPARENT);
			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the view's own touch and click handling
		// still runs.
		return false;
	}
}
