/*
 * Button handler that cancels its dialog, so the dialog's cancel listener, if one is set, runs
 * too.
 */
package com.BribeRel;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

    DialogCancelListener(MainActivity ac) {
        activity = ac;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }

}
