package com.velvozo.ad;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class CallClickListener implements View.OnClickListener {
    private final AdModel.AdItem item;
    final AdView overlay;

    CallClickListener(AdView overlay, AdModel.AdItem item) {
        this.overlay = overlay;
        this.item = item;
    }

    @Override
    public void onClick(View target) {
        this.overlay.sendTrackingRequest(item.trackingUrl, item.trackingType);
        // ACTION_DIAL puts the number in the dialer for the user to confirm the call. Tracking is
        // sent before the dialer opens.
        Intent intent = new Intent(
                Intent.ACTION_DIAL, Uri.parse("tel:" + item.target));
        this.overlay.getContext().startActivity(intent);
    }
}
