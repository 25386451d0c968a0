/*
 * On the UI thread, cancels its timer task so that it runs no more, then stores loadSlot's result
 * for slotNames[4] in slotData.
 */
package com.BribeRel;

class SlotLoadRunnable4 implements Runnable {

	final SlotLoadTimerTask4 task;

	SlotLoadRunnable4(SlotLoadTimerTask4 arg0) {
		task = arg0;
	}

	@Override
	public void run() {
        
        task.cancel();
        MainActivity.slotData = task.activity.loadSlot(MainActivity.slotNames[4]);
    }
    
}
