/*
 * Stand-in for com.google.android.youtube.player.YouTubeInitializationResult of the YouTube Android
 * Player API (not served by Maven Central). The stand-in player always initializes, so SUCCESS is
 * its only result, and no error is recoverable by the user.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.Dialog;

public enum YouTubeInitializationResult {
	SUCCESS;

	/**
	 * This is always false here; real results such as SERVICE_MISSING give true.
	 */
	public boolean isUserRecoverableError() {
		return false;
	}

	/** The dialog that helps the user recover; null when the error is not recoverable. */
	public Dialog getErrorDialog(Activity activity, int requestCode) {
		return null;
	}
}
