/*
 * Click handler that ignores the click; the dialog's own button handling is all that happens.
 */
package com.BribeRel;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	NoOpDialogListener(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		;
	}
}
