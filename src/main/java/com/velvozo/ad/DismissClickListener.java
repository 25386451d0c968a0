/*
 * Closes the popup held in overlay.dialog without touching overlay.loading. AdDisplayHandler uses
 * it for the type 5 popup.
 */
package com.velvozo.ad;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final AdDisplayHandler handler;

    DismissClickListener(AdDisplayHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View target) {
        this.handler.overlay.dialog.dismiss();
    }
}
