/*
 * When the auto-hide timer fires, hides the controller popup on the UI thread, then schedules the
 * UI hide and updates the display state.
 */
package com.BribeRel;

class ControlsHideRunnable implements Runnable {
	final ControlsHideTask timerTask;
	ControlsHideRunnable(ControlsHideTask controlsHideTask) {
		this.timerTask = controlsHideTask;
	}

	@Override
	public void run() {
		this.timerTask.cancel();
		// Clearing this reference stops ControlsTouchListener from re-arming the auto-hide after
		// it has fired.
		this.timerTask.activity.controllerHideTimer = null;
		if (this.timerTask.activity.controllerPopup != null && this.timerTask.activity.controllerPopup.isShowing()) {
			this.timerTask.activity.logDebug("Hide PopupWindow of Controller Bar by Timer");
			try {
				this.timerTask.activity.controllerPopup.dismiss();
			} catch (IllegalArgumentException e) {
				this.timerTask.activity.logDebug(
						"Illegal Argument Exception when Hide PopuoWindow\n" + e.getMessage());
			}
			this.timerTask.activity.scheduleUiHide(100);
			this.timerTask.activity.setDisplayState(YouTubePlayerActivity.displayOn, false);
		}
	}
}
