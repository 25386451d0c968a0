/*
 * Moves the overlay's web dialog WebView forward one page in its history.
 */
package com.velvozo.ad;

import android.view.View;

class WebForwardClickListener implements View.OnClickListener {
    final AdView overlay;

    WebForwardClickListener(AdView overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onClick(View target) {
        overlay.webView.goForward();
    }
}
