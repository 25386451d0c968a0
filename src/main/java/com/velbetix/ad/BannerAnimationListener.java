package com.velbetix.ad;

import android.view.animation.Animation;

/**
 * Once the banner label has slid in, it is taken away so that the next animateBannerImage makes a
 * new one.
 */
final class BannerAnimationListener implements Animation.AnimationListener {

	private final VelbetixBannerAd banner;

	BannerAnimationListener(VelbetixBannerAd banner) {
		this.banner = banner;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		banner.container.removeView(banner.bannerImage);
		banner.clearBannerImage(banner.bannerImage);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
