/*
 * Hides the activity's banner view when run and marks it not visible, and does nothing if the
 * activity has no banner view.
 */
package com.ixvinix.pt.adp.view;

import android.view.View;

class BannerHideRunnable implements Runnable {
    final BannerController owner;

    BannerHideRunnable(BannerController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.activity.bannerView != null) {
            this.owner.activity.bannerView.setVisibility(View.GONE);
            this.owner.activity.bannerVisible = false;
        }
    }
}
