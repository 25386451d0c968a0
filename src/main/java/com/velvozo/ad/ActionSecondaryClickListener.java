/*
 * Handles a click on an ad's secondary target, with the same branching as ActionClickListener.
 * Type 7 items use altUrl and the other types use secondaryUrl. actionType "1" opens the overlay's
 * web dialog and "2" an external browser. Afterwards it calls the overlay's click handling and
 * tracking request; unlike the main listener, no DMP receipt is sent here.
 */
package com.velvozo.ad;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class ActionSecondaryClickListener implements View.OnClickListener {
    private final AdModel.AdItem item;
    final AdView overlay;

    ActionSecondaryClickListener(AdView overlay, AdModel.AdItem item) {
        this.overlay = overlay;
        this.item = item;
    }

    @Override
    public void onClick(View target) {
        if (item.type == 7) {
            //load alt url
            if (item.altUrl != null && item.actionType != null && item.actionType.equals("1")) {
                this.overlay.showWebDialog(item.altUrl);
            } else if (item.altUrl != null && item.actionType != null && item.actionType.equals("2")) {
                //openExtenalBrowser
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.altUrl));
                this.overlay.getContext().startActivity(intent);
            }
        } else {
            //load secondary url
            if (item.actionType != null && item.actionType.equals("1")) {
                this.overlay.showWebDialog(item.secondaryUrl);
            } else if (item.actionType != null && item.actionType.equals("2")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.secondaryUrl));
                this.overlay.getContext().startActivity(intent);
            }
        }
        // Also reached when actionType matched neither "1" nor "2", so the click is handled and
        // tracked without any page being opened.
        this.overlay.handleAdClick(item);
        this.overlay.sendTrackingRequest(item.trackingUrl, item.trackingType);
    }
}
