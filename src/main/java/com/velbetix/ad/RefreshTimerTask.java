package com.velbetix.ad;

import java.util.TimerTask;

/**
 * The banner's one-second tick; skipped while paused.
 */
final class RefreshTimerTask extends TimerTask {

	private final VelbetixBannerAd banner;

	RefreshTimerTask(VelbetixBannerAd banner) {
		this.banner = banner;
	}

	@Override
	public void run() {
		if (!banner.stopped) {
			banner.rotateAd();
		}
	}
}
