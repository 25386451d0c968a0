/*
 * Gives favorHeartsLayout 5/8 of mainLayout's width (500 px of 800), left-aligned at full height,
 * records mainLayout's size in layoutWidth and layoutHeight, and posts DelayedLayoutRunnable to
 * apply the same sizing again 500 ms later.
 */
package com.BribeRel;

import android.widget.RelativeLayout;

class LayoutRunnable implements Runnable {
	final MainActivity activity;

	LayoutRunnable(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		MainActivity.layoutParams = new RelativeLayout.LayoutParams(
				MainActivity.mainLayout.getWidth() * 5 / 8,
				RelativeLayout.LayoutParams.FILL_PARENT);
		MainActivity.layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		MainActivity.favorHeartsLayout.setLayoutParams(MainActivity.layoutParams);
		MainActivity.layoutWidth = MainActivity.mainLayout.getWidth();
		MainActivity.layoutHeight = MainActivity.mainLayout.getHeight();

		MainActivity.favorHeartsLayout.postDelayed(new DelayedLayoutRunnable(this), 500);
	}
}
