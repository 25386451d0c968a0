/*
 * Builds the parent check from a new AdCheckTimerTask around an AdReceiveListener for the task's
 * activity, and adds no behaviour of its own.
 */
package com.BribeRel;

/**
 * DelayedUiTask's pixel check: the check AdCheckRunnable makes on the Waystorm view, run once more
 * some time after the screen was built, when its ad has had time to be drawn.
 */
class AdPixelCheck extends AdCheckRunnable {
	AdPixelCheck(final DelayedUiTask task) {
		super(new AdCheckTimerTask(new AdReceiveListener(task.activity), null));
	}
}
