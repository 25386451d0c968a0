/*
 * Close button of the web dialog, with the same teardown as the Back key: loads about:blank,
 * removes the client, then pauses and stops the webView. Errors during teardown are ignored, so
 * overlay.dialog is still dismissed.
 */
package com.velvozo.ad;

import android.view.View;

class WebCloseClickListener implements View.OnClickListener {
    final AdView overlay;

    WebCloseClickListener(AdView overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onClick(View target) {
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
        overlay.dialog.dismiss();
    }
}
