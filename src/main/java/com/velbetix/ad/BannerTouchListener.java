package com.velbetix.ad;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

/**
 * A tap on the banner reports the click (when the host's CPC setting is on) and opens the shown
 * ad's link in VelbetixWebViewActivity.
 */
final class BannerTouchListener implements View.OnTouchListener {

	private final VelbetixBannerAd banner;

	BannerTouchListener(VelbetixBannerAd banner) {
		this.banner = banner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			openAd(banner);
		}
		return true;
	}

	static void openAd(VelbetixBannerAd banner) {
		if (VelbetixAdInstance.isCpcEnabled()) {
			AdTracker.sendClick(banner.context, banner.adId, banner.adLink,
					banner.prefs.getString("VELBETIX_APPID", "0"));
		}
		Intent intent = new Intent(banner.context, VelbetixWebViewActivity.class);
		intent.putExtra("url", banner.adLink);
		intent.putExtra("adid", banner.adId);
		banner.context.startActivity(intent);
		// The app's listener counts every call as a click (AdCallbackListener), so it is told at the
		// tap on a shown ad, not when the list arrives.
		banner.handler.sendEmptyMessage(AdViewHandler.ADS_FOUND);
	}
}
