/*
 * Opens the messaging app addressed to item.target, with item.body prefilled through the sms_body
 * extra, after sending the tracking request. ACTION_SENDTO only opens the composer; the user still
 * sends the message.
 */
package com.velvozo.ad;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class SmsClickListener implements View.OnClickListener {
    private final AdModel.AdItem item;
    final AdView overlay;

    SmsClickListener(AdView overlay, AdModel.AdItem item) {
        this.overlay = overlay;
        this.item = item;
    }

    @Override
    public void onClick(View target) {
        this.overlay.sendTrackingRequest(item.trackingUrl, item.trackingType);
        Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + item.target));
        it.putExtra("sms_body", item.body);
        this.overlay.getContext().startActivity(it);
    }
}
