/*
 * Click handler with an empty body, so the button does nothing beyond the dialog's own handling.
 */
package com.BribeRel;

import android.content.DialogInterface;

class EmptyDialogListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	EmptyDialogListener(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		;
	}
}
