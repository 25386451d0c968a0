/*
 * Timer task that passes the slot-3 load to the UI thread through a SlotLoadRunnable3, which also
 * cancels this task.
 */
package com.BribeRel;

import java.util.TimerTask;

class SlotLoadTimerTask3 extends TimerTask {
	final MainActivity activity;

	SlotLoadTimerTask3(MainActivity ac) { activity = ac; }
	
    @Override
    public void run() {
        activity.runOnUiThread(new SlotLoadRunnable3(this));
    }
    
}
