/*
 * Click handler that cancels the dialog, which also triggers the dialog's cancel listener if one
 * is set.
 */
package com.BribeRel;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	CancelDialogListener(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
