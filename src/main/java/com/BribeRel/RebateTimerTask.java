/*
 * Fires 3000 ms after a rebate is granted and posts RebateRunnable to the UI thread to finish.
 */
package com.BribeRel;

import java.util.TimerTask;

class RebateTimerTask extends TimerTask {
	final AvailableAdsDialogListener dialogListener;

	RebateTimerTask(final AvailableAdsDialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}

	@Override
	public void run() {
		dialogListener.activity.runOnUiThread(new RebateRunnable(this));
	}
}
