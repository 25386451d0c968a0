/*
 * Timer task that passes the slot-4 load to the activity's UI thread through a SlotLoadRunnable4,
 * which also cancels this task.
 */
package com.BribeRel;

import java.util.TimerTask;

class SlotLoadTimerTask4 extends TimerTask {
	final MainActivity activity;

    SlotLoadTimerTask4(MainActivity ac) { activity = ac; }
	
    @Override
    public void run() {
        activity.runOnUiThread(new SlotLoadRunnable4(this));
    }
    
}
