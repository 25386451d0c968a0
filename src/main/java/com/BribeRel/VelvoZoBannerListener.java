/*
 * Any VelvoZo ad event, whatever its string, sets bit 1 of pendingFlags, the last digit of the
 * grouped ad report; nothing here clears it.
 */
package com.BribeRel;

class VelvoZoBannerListener implements com.velvozo.ad.AdLoadedListener {
	final MainActivity activity;

	VelvoZoBannerListener(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdEvent(String str) {
		MainActivity.pendingFlags = MainActivity.pendingFlags | 1;
		MainActivity.log("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$VelvoZo Receive Banner Ads");
	}
}
