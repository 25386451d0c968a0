/*
 * Picks a point from mainLayout's current size and passes it to moveBannerTo.
 */
package com.BribeRel;

import com.google.ads.AdSize;

class BannerPositionRunnable implements Runnable {
	final BannerPositionTimerTask timerTask;

	BannerPositionRunnable(final BannerPositionTimerTask timerTask) {
		this.timerTask = timerTask;
	}

	@Override
	public void run() {
		// screenType 16 uses 50 px left of a centered banner's right edge, two thirds down: an
		// 800x480 layout with a 320 px banner gives (510, 320); other types use the center.
		if (MainActivity.screenType == 16) {
			MainActivity
					.moveBannerTo(
							(MainActivity.mainLayout.getWidth() - AdSize.BANNER
									.getWidthInPixels(MainActivity.adMobView.getContext())) / 2
									+ AdSize.BANNER
											.getWidthInPixels(MainActivity.adMobView
													.getContext()) - 50,
							MainActivity.mainLayout.getHeight() * 2 / 3);
		} else {
			MainActivity.moveBannerTo(MainActivity.mainLayout.getWidth() / 2,
					MainActivity.mainLayout.getHeight() / 2);
		}
	}
}
