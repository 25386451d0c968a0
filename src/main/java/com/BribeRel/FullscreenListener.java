/*
 * Reacts to fullscreen visibility callbacks. When the callback reports visible, it shows the
 * controller bar and, on API 18 and later, locks the current screen orientation; a hidden report
 * does nothing.
 */
package com.BribeRel;

import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.os.Build;

class FullscreenListener implements FullscreenHelper.FullscreenCallback {
	final YouTubePlayerActivity activity;
	FullscreenListener(YouTubePlayerActivity activity) {
		this.activity = activity;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	@Override
	public void onVisibilityChanged(boolean visible) {
		if (visible) {
			activity.showControllerBar(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
			}
		}
	}
}
