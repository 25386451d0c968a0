/*
 * Opens a map app that searches for the ad's target text, after sending tracking. It uses a geo:
 * URI centred on 0,0 with the text as the query.
 */
package com.velvozo.ad;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class MapClickListener implements View.OnClickListener {
    private final AdModel.AdItem item;
    final AdView overlay;

    MapClickListener(AdView overlay, AdModel.AdItem item) {
        this.overlay = overlay;
        this.item = item;
    }

    @Override
    public void onClick(View target) {
        this.overlay.sendTrackingRequest(item.trackingUrl, item.trackingType);
        //Maps
        final String uriBegin = "geo:0,0?q=";
        // a "+" stays: in the geo query it already stands for a space
        String query = Uri.encode(item.target, "+");
        // Other reserved characters and spaces are percent-encoded. Example: "Main St & 5th"
        // becomes "Main%20St%20%26%205th".
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriBegin + query));
        this.overlay.getContext().startActivity(intent) ;
    }
}
