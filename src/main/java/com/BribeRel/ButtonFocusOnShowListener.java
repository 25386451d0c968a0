/*
 * When its dialog is shown, moves focus to that dialog's negative button; making the button
 * focusable in touch mode first lets requestFocus succeed on a touch-driven screen too.
 */
package com.BribeRel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

class ButtonFocusOnShowListener implements DialogInterface.OnShowListener {
	final MainActivity activity;
    /**
     * The focused button comes from this stored dialog, not from the onShow argument.
     */
    private final AlertDialog dialog;

    ButtonFocusOnShowListener(MainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        //Give the negative button the default focus.
        Button defaultButton = this.dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        defaultButton.setFocusable(true);
        defaultButton.setFocusableInTouchMode(true);
        defaultButton.requestFocus();
    }

}
