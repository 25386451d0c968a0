/*
 * Timer task for PanelToggleClickListener that posts a ShowHintRunnable, given this task and so
 * the listener and its activity, to the UI thread.
 */
package com.BribeRel;

import java.util.TimerTask;

class SingerPanelHintTimerTask extends TimerTask{
final PanelToggleClickListener owner;
 
SingerPanelHintTimerTask(PanelToggleClickListener paneltoggleclicklistener){
	this.owner=paneltoggleclicklistener;
}

@Override
public void run() {
	// Timer threads must not touch views, so the hint is posted to the UI thread.
	owner.activity.runOnUiThread(new ShowHintRunnable(this));
}
}
