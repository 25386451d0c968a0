/*
 * On the UI thread, sets category 14, makes searchInput accept no typed input and selects that
 * tab; tabSwitchFlag is false only while selectTab runs, then set true.
 */
package com.BribeRel;

import android.text.InputType;

class DisableInputRunnable implements Runnable {
	final OpenRecordingsTimerTask timerTask;

	DisableInputRunnable(final OpenRecordingsTimerTask timerTask) {
		this.timerTask = timerTask;
	}

	@Override
	public void run() {
		MainActivity.currentCategory = 14;
		MainActivity.searchInput.setInputType(InputType.TYPE_NULL);
		MainActivity.tabSwitchFlag = false;
		MainActivity.selectTab(MainActivity.currentCategory);
		MainActivity.tabSwitchFlag = true;
	}
}
