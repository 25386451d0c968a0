package com.velvozo.ad;

/**
 * The velvozo SDK's ad-loaded listener (com.velvozo.ad.AdView.adLoadedListener), which the app's
 * VelvoZoBannerListener implements. AdDisplayHandler calls it with the code of every ad it shows.
 */
public interface AdLoadedListener {
    void onAdEvent(String code);
}
