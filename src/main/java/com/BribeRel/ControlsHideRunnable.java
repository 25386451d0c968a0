package com.BribeRel;

class ControlsHideRunnable implements Runnable {
	final ControlsHideTask timerTask;
	ControlsHideRunnable(ControlsHideTask controlsHideTask) {
		this.timerTask = controlsHideTask;
	}

	@Override
	public void run() {
		this.timerTask.cancel();
		// Cleared first, so touch handlers treat the controls as hidden and show them instead of
		// extending a timer.
		this.timerTask.activity.controllerHideTimer = null;
		if (this.timerTask.activity.controllerPopup != null && this.timerTask.activity.controllerPopup.isShowing()) {
			YouTubePlayerActivity.logDebug(this.timerTask.activity, "Hide PopupWindow of Controller Bar by Timer");
			try {
				this.timerTask.activity.controllerPopup.dismiss();
			} catch (IllegalArgumentException e) {
				YouTubePlayerActivity.logDebug(this.timerTask.activity,
						"Illegal Argument Exception when Hide PopuoWindow\n" + e.getMessage());
			}
			this.timerTask.activity.scheduleUiHide(100);
			YouTubePlayerActivity.setDisplayState(this.timerTask.activity, YouTubePlayerActivity.displayOn, false);
		}
	}
}
