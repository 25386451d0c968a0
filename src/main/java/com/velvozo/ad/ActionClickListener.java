/*
 * Handles a click on an ad's main content by opening a link, then reports the click. Type 7 items
 * use altUrl and every other type uses url. actionType "1" opens the link in the overlay's in-app
 * web dialog, and "2" opens it in an external browser through an ACTION_VIEW intent. Any other
 * actionType opens nothing, but the click handling, tracking and receipt calls at the end still
 * run.
 */
package com.velvozo.ad;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class ActionClickListener implements View.OnClickListener {
    private final AdModel.AdItem item;
    final AdView overlay;

    ActionClickListener(AdView overlay, AdModel.AdItem item) {
        this.overlay = overlay;
        this.item = item;
    }

    @Override
    public void onClick(View target) {
        // For type 7 the branches also need a non-null altUrl; if it is null, no link is opened.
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
            //load target
            if (item.actionType != null && item.actionType.equals("1")) {
                this.overlay.showWebDialog(item.url);
            } else if (item.actionType != null && item.actionType.equals("2")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.url));
                this.overlay.getContext().startActivity(intent);
            }
        }

        // These three calls run whether or not a link was opened. Receipt code 2 is used for this
        // click, while AdDisplayHandler sends code 1 after showing the ad.
        this.overlay.handleAdClick(item);
        this.overlay.sendTrackingRequest(item.trackingUrl, item.trackingType);
        this.overlay.sendDmpReceipt(item, 2);
    }
}
