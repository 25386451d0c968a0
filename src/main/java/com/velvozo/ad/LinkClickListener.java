/*
 * Sends the item's tracking request, then opens item.target with an ACTION_VIEW intent. The system
 * picks the app by URI scheme, and startActivity throws if no activity can handle it.
 */
package com.velvozo.ad;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class LinkClickListener implements View.OnClickListener {
    private final AdModel.AdItem item;
    final AdView overlay;

    LinkClickListener(AdView overlay, AdModel.AdItem item) {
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
