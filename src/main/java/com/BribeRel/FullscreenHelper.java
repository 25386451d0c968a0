/*
 * Wraps the system-UI calls of one anchor view: create builds it with a bit mask, init installs
 * the visibility listener, and enterFullscreen and exitFullscreen set the flags. Only the listener
 * from init forwards changes, so the callback hears nothing until init has run;
 * setVisibilityListener may come before or after it.
 */
package com.BribeRel;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Hides and shows the system UI (status bar, and the navigation bar with flag 4) around an anchor
 * view, on API 16 and up, and tells its callback when the system UI shows or hides.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
class FullscreenHelper {

	interface FullscreenCallback {
		void onVisibilityChanged(boolean visible);
	}

	private final View anchor;
	private final int flags;
	private FullscreenCallback callback;

	private FullscreenHelper(Activity activity, View anchor, int flags) {
		this.anchor = anchor;
		this.flags = flags;
	}

	static FullscreenHelper create(Activity activity, View anchor, int flags) {
		return new FullscreenHelper(activity, anchor, flags);
	}

	void init() {
		anchor.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				if (callback != null) {
					// The bars count as shown while SYSTEM_UI_FLAG_FULLSCREEN is clear, so hiding
					// only the navigation bar still reports visible.
					callback.onVisibilityChanged((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0);
				}
			}
		});
	}

	void setVisibilityListener(FullscreenCallback listener) {
		callback = listener;
	}

	void enterFullscreen() {
		int hide = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
		// Example: flags 6 sets both bits and hides the status and navigation bars; flags 0 only
		// keeps the layout stable.
		if ((flags & 2) != 0) hide |= View.SYSTEM_UI_FLAG_FULLSCREEN;
		if ((flags & 4) != 0) hide |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		anchor.setSystemUiVisibility(hide);
	}

	void exitFullscreen() {
		anchor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
	}
}
