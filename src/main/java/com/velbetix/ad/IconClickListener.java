package com.velbetix.ad;

import android.view.View;

/**
 * The ad mark opens the shown ad, like a tap on the banner.
 */
final class IconClickListener implements View.OnClickListener {

	private final VelbetixBannerAd banner;

	IconClickListener(VelbetixBannerAd banner) {
		this.banner = banner;
	}

	@Override
	public void onClick(View v) {
		BannerTouchListener.openAd(banner);
	}
}
