/*
 * On the UI thread, cancels its timer task so it runs no more, then stores loadSlot's result for
 * slotNames[3] in slotData.
 */
package com.BribeRel;

class SlotLoadRunnable3 implements Runnable {

	final SlotLoadTimerTask3 task;

	SlotLoadRunnable3(SlotLoadTimerTask3 arg0) {
		task = arg0;
	}

	@Override
	public void run() {
        task.cancel();
        MainActivity.slotData = task.activity.loadSlot(MainActivity.slotNames[3]);
    }
    
}
