/*
 * Posted by LayoutRunnable 500 ms later, this re-applies left-aligned, full-height params with
 * favorHeartsLayout at 5/8 of mainLayout's width as measured then, e.g. 500 px for 800.
 */
package com.BribeRel;

import android.widget.RelativeLayout;

class DelayedLayoutRunnable implements Runnable {
	final LayoutRunnable timerTask;

	DelayedLayoutRunnable(final LayoutRunnable timerTask) {
		this.timerTask = timerTask;
	}

	@Override
	public void run() {
		MainActivity.layoutParams = new RelativeLayout.LayoutParams(
				MainActivity.mainLayout.getWidth() * 5 / 8,
				RelativeLayout.LayoutParams.FILL_PARENT);
		MainActivity.layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		MainActivity.favorHeartsLayout.setLayoutParams(MainActivity.layoutParams);
	}
}
