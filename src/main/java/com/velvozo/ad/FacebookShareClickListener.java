/*
 * Shares the ad's target URL through the Facebook web share page, after sending tracking.
 * actionType "in" opens the page in the overlay's web dialog, and "out" opens it in an external
 * browser. Any other value opens nothing.
 */
package com.velvozo.ad;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.text.MessageFormat;

class FacebookShareClickListener implements View.OnClickListener {
    private final AdModel.AdItem item;
    final AdView overlay;

    FacebookShareClickListener(AdView overlay, AdModel.AdItem item) {
        this.overlay = overlay;
        this.item = item;
    }

    @Override
    public void onClick(View target) {
        this.overlay.sendTrackingRequest(item.trackingUrl, item.trackingType);

        if (item.actionType != null && item.actionType.equals("in")) {
            // item.target is URL-encoded, so its own query or fragment stays inside the u parameter.
            String url = MessageFormat.format("https://www.facebook.com/sharer/sharer.php?u={0}&t=1234", Uri.encode(item.target));
            this.overlay.showWebDialog(url);

        } else if (item.actionType != null && item.actionType.equals("out")) {
            // MessageFormat puts the String argument in unchanged. The pattern has no single
            // quotes, which MessageFormat would otherwise treat as escapes.
            String url = MessageFormat.format("https://www.facebook.com/sharer/sharer.php?u={0}&t=1234", Uri.encode(item.target));
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            this.overlay.getContext().startActivity(intent);
        }
    }
}
