/*
 * Dialog button handler that ends ACTPlayerActivity with RESULT_CANCELED and hands back the shared
 * static result bundle in the shared result intent.
 */
package com.BribeRel;

import android.app.Activity;
import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
	final ACTPlayerActivity activity;
	ExitDialogListener(ACTPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The extras are copied in before setResult so the caller receives them.
		ACTPlayerActivity.resultIntent.putExtras(ACTPlayerActivity.resultBundle);
		this.activity.setResult(Activity.RESULT_CANCELED, ACTPlayerActivity.resultIntent);
		this.activity.finish();
	}
}
