/*
 * Reselects the current tab when the dialog button is clicked, unless currentCategory is -1;
 * tabSwitchFlag is false only while selectTab runs.
 */
package com.BribeRel;

import android.content.DialogInterface;

class ReselectDialogListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	ReselectDialogListener(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (MainActivity.currentCategory != -1) {
			MainActivity.tabSwitchFlag = false;
			MainActivity.selectTab(MainActivity.currentCategory);
			MainActivity.tabSwitchFlag = true;
		}
	}
}
