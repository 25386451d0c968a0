/*
 * Fullscreen callback for ACTPlayerActivity that acts only when system UI becomes visible; a
 * change to hidden undoes nothing here.
 */
package com.BribeRel;

import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;

class OrientationChangeListener implements FullscreenHelper.FullscreenCallback {
	final ACTPlayerActivity activity;
	OrientationChangeListener(ACTPlayerActivity activity) {
		this.activity = activity;
	}

	@TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
	@Override
	public void onVisibilityChanged(boolean visible) {
		// When system UI becomes visible the controller bar is shown. From API 18 the orientation
		// is also locked, so the screen cannot rotate meanwhile.
		if (visible) {
			activity.showController(true);
			// @TargetApi only silences the lint check, so this runtime SDK test is what keeps
			// older devices from getting the lock request.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
			}
		}
	}
}
