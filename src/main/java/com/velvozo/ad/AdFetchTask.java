package com.velvozo.ad;

import java.util.TimerTask;

/**
 * The refresh timer's task: fetches the next ad.
 */
class AdFetchTask extends TimerTask {
    final AdView overlay;

    AdFetchTask(AdView overlay) {
        this.overlay = overlay;
    }

    @Override
    public void run() {
        overlay.fetchAd();
    }
}
