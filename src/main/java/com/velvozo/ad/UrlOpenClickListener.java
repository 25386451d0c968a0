/*
 * Sends the tracking request first, then hands item.target to an ACTION_VIEW intent. The target's
 * URI scheme decides which app opens it, and with no matching activity startActivity throws.
 */
package com.velvozo.ad;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class UrlOpenClickListener implements View.OnClickListener {
    private final AdModel.AdItem item;
    final AdView overlay;

    UrlOpenClickListener(AdView overlay, AdModel.AdItem item) {
        this.overlay = overlay;
        this.item = item;
    }

    @Override
    public void onClick(View target) {
        this.overlay.sendTrackingRequest(item.trackingUrl, item.trackingType);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.target));
        this.overlay.getContext().startActivity(intent);
    }
}
