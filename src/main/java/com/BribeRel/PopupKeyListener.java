/*
 * Routes key presses from the controller popup into the activity's shared key handling and logs
 * each key code; the handler's return value decides whether the event is consumed.
 */
package com.BribeRel;

import android.view.KeyEvent;
import android.view.View;

class PopupKeyListener implements View.OnKeyListener {
	final YouTubePlayerActivity activity;
	PopupKeyListener(YouTubePlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		activity.logDebug("PopupWindow: KeyDown-" + Integer.toString(keyCode));
		return activity.handleKeyEvent(keyCode, event);
	}
}
