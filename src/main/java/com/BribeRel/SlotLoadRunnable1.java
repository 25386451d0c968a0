/*
 * On the UI thread, cancels its timer task so that it runs no more, then stores loadSlot's result
 * for slotNames[1] in MainActivity.slotData.
 */
package com.BribeRel;

class SlotLoadRunnable1 implements Runnable {
	final SlotLoadTimerTask1 task;

    SlotLoadRunnable1(SlotLoadTimerTask1 slt1) {
        task = slt1;
    }

    @Override
    public void run() {
        task.cancel();
        MainActivity.slotData = task.activity.loadSlot(MainActivity.slotNames[1]);
    }
}
