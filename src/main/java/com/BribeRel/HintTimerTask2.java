package com.BribeRel;

import java.util.TimerTask;

class HintTimerTask2 extends TimerTask{
final PanelToggleClickListener owner;
 
HintTimerTask2(PanelToggleClickListener paneltoggleclicklistener){
	this.owner=paneltoggleclicklistener;
}

@Override
public void run() {
	// Timer threads must not touch views, so the hint is posted to the UI thread.
	owner.activity.runOnUiThread(new ShowHintRunnable(this));
}
}
