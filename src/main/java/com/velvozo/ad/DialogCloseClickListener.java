/*
 * Closes the type 6 video popup and clears overlay.loading, which stops the video progress thread
 * at its next check.
 */
package com.velvozo.ad;

import android.view.View;

class DialogCloseClickListener implements View.OnClickListener {
    final AdDisplayHandler handler;

    DialogCloseClickListener(AdDisplayHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View target) {
        handler.overlay.loading = false;
        handler.overlay.dialog.dismiss();
    }
}
