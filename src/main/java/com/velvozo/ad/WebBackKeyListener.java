/*
 * Handles the Back key in the web dialog. It loads a blank page, detaches the WebView client so no
 * more URL overrides run, pauses and stops the overlay's webView, and dismisses the dialog.
 * Teardown errors are ignored.
 */
package com.velvozo.ad;

import android.content.DialogInterface;
import android.view.KeyEvent;

class WebBackKeyListener implements DialogInterface.OnKeyListener {
    final AdView overlay;

    WebBackKeyListener(AdView overlay) {
        this.overlay = overlay;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode,
                         KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if (overlay.webView != null) {
                    overlay.webView.loadUrl("about:blank");
                    overlay.webView.setWebViewClient(null);
                    overlay.webView.onPause();
                    overlay.webView.stopLoading();
                }
            } catch (Exception e) {
                //do nothing
            }
            dialogInterface.dismiss();
        }
        // Returns false even after dismissing, so the key event still goes on to the dialog's
        // default handling.
        return false;
    }
}
