/*
 * Moves input focus to songsTabButton each time this runnable runs.
 */
package com.BribeRel;

class FocusRequestRunnable implements Runnable {
	final MainActivity activity;

	FocusRequestRunnable(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public void run() {
		activity.songsTabButton.requestFocus();
	}
}
