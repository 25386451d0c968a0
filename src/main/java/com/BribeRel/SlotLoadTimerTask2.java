/*
 * Timer task that passes the slot-2 load to the UI thread through a SlotLoadRunnable2, which also
 * cancels this task.
 */
package com.BribeRel;

import java.util.TimerTask;

class SlotLoadTimerTask2 extends TimerTask {
	final MainActivity activity;

    SlotLoadTimerTask2(MainActivity ac) { activity = ac; }

    @Override
    public void run() {
        activity.runOnUiThread(new SlotLoadRunnable2(this));
    }
}
