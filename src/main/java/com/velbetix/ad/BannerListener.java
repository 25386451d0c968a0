/*
 * Callback for banner state; VelbetixBannerAd.notifyAdsFound calls it with true.
 */
package com.velbetix.ad;

public interface BannerListener {
	public void onStateChanged(boolean foundAds);
}
