package com.velbetix.ad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the banner's view work on the main thread: 5 draws the ad that rotateAd picked, 1 tells the
 * listener that a shown ad was opened. The 0 that follows each drawn ad needs nothing more.
 */
final class AdViewHandler extends Handler {

	static final int ADS_FOUND = 1;
	static final int SHOW_AD = 5;

	private final VelbetixBannerAd banner;

	AdViewHandler(VelbetixBannerAd banner) {
		super(Looper.getMainLooper());
		this.banner = banner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case SHOW_AD:
			banner.showBannerWebView();
			break;
		case ADS_FOUND:
			banner.notifyAdsFound();
			break;
		}
	}
}
