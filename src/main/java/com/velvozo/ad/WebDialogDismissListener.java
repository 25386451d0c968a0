package com.velvozo.ad;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * When the web dialog closes, overlay.dialog goes back to the popup it was opened from, so that
 * the popup's close button (DismissClickListener, DialogCloseClickListener) closes the popup.
 */
class WebDialogDismissListener implements DialogInterface.OnDismissListener {
    final AdView overlay;
    private final Dialog previous;

    WebDialogDismissListener(AdView overlay, Dialog previous) {
        this.overlay = overlay;
        this.previous = previous;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (overlay.dialog == dialogInterface) {
            overlay.dialog = previous;
        }
    }
}
