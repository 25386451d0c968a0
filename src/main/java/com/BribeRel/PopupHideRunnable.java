/*
 * Dismisses the controller popup on the UI thread when a PopupHideTask fires. It then schedules UI
 * hiding after 100 ms and refreshes the display state.
 */
package com.BribeRel;

import static com.BribeRel.ACTPlayerActivity.displayOn;

class PopupHideRunnable implements Runnable
{
	final PopupHideTask task;
	
	PopupHideRunnable(PopupHideTask t)
	{
		task = t;
	}

	@Override
	public void run() {
	    task.cancel();
	    // With hideTimer null, ControllerShowRunnable shows the controller directly instead of
	    // rescheduling a hide.
	    task.activity.hideTimer = null;
	    if (task.activity.controllerPopup != null && task.activity.controllerPopup.isShowing())
	    {
	       	task.activity.log("Hide PopupWindow of Controller Bar by Timer");
	        try { task.activity.controllerPopup.dismiss(); }
	        catch (IllegalArgumentException ie) { task.activity.log("Illegal Argument Exception when Hide PopuoWindow\n" + ie.getMessage()); }
	        task.activity.scheduleUiHide(100);
	       	task.activity.setDisplayState(displayOn, false);
	    }
	}
}
