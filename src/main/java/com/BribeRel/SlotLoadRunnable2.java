/*
 * On the UI thread, cancels its timer task so it runs no more, then stores loadSlot's result for
 * slotNames[2] in slotData.
 */
package com.BribeRel;

class SlotLoadRunnable2 implements Runnable {
	final SlotLoadTimerTask2 task;

	SlotLoadRunnable2(SlotLoadTimerTask2 arg0) {
		task = arg0;
	}

    @Override
    public void run() {
        task.cancel();
        MainActivity.slotData = task.activity.loadSlot(MainActivity.slotNames[2]);
    }
}
