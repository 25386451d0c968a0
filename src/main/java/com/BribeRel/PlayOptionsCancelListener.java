/*
 * Clears dialogActive when the play-options dialog is cancelled, for example with the back key, so
 * that the options button works again.
 */
package com.BribeRel;

import android.content.DialogInterface;

class PlayOptionsCancelListener implements DialogInterface.OnCancelListener {
	final PlayOptionsClickListener optionsListener;
	
	PlayOptionsCancelListener(PlayOptionsClickListener activity) {
		this.optionsListener = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
        MainActivity.dialogActive = false;
    }
}
