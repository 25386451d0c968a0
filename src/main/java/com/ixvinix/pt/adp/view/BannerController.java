package com.ixvinix.pt.adp.view;

// The banner of a TWMAdActivity, which shows while the ad starts.
class BannerController {
    final TWMAdActivity activity;

    BannerController(TWMAdActivity activity) {
        this.activity = activity;
    }

    void hideAfter(long showMs) {
        activity.rootLayout.postDelayed(new BannerHideRunnable(this), showMs);
    }
}
