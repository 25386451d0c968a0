/*
 * Moves the overlay's web dialog WebView back one page in its history.
 */
package com.velvozo.ad;

import android.view.View;

class WebBackClickListener implements View.OnClickListener {
    final AdView overlay;

    WebBackClickListener(AdView overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onClick(View target) {
        overlay.webView.goBack();
    }
}
