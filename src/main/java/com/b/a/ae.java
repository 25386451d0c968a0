package com.b.a;

/**
 * The velvozo SDK's ad-loaded listener (com.velvozo.ad.AdView.adLoadedListener), under the name
 * that the app's VelvoZoBannerListener was written against. AdDisplayHandler calls it with the
 * code of every ad it shows.
 */
public interface ae {
    void onAdEvent(String code);
}
