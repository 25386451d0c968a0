package com.velbetix.ad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the banner's view work on the main thread: 5 draws the ad that rotateAd picked, 0 (after
 * each drawn ad) puts the icon and the sliding banner image over it, 1 tells the listener that a
 * shown ad was opened.
 */
final class AdViewHandler extends Handler {

	static final int AD_SHOWN = 0;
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
			// The ad that a queued 0 was for is replaced: only the newly drawn ad gets the icon.
			removeMessages(AD_SHOWN);
			banner.showBannerWebView();
			break;
		case AD_SHOWN:
			banner.showIconImage();
			banner.animateBannerImage();
			break;
		case ADS_FOUND:
			banner.notifyAdsFound();
			break;
		}
	}
}
