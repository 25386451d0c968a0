/*
 * Runs on the UI thread, posted by AdCheckTimerTask 3000 ms after an ad arrives, and turns a
 * snapshot of the ad view into bit 2 of pendingFlags, which AvailableAdsDialogListener later
 * reports. When an ad is seen, it also gives the ad view full-parent params with a left margin
 * computed from the display size. The drawing cache is freed after every non-null snapshot.
 */
package com.BribeRel;

import android.content.res.Configuration;
import android.graphics.Color;
import android.widget.RelativeLayout;

/**
 * Samples three pixels of the ad view's drawing cache to set or clear bit value 2 of
 * pendingFlags.
 */
class AdCheckRunnable implements Runnable {
	final AdCheckTimerTask timerTask;

	AdCheckRunnable(final AdCheckTimerTask timerTask) {
		this.timerTask = timerTask;
	}

	@Override
	public void run() {
		// A null snapshot clears bit 2 in the final else branch.
		MainActivity.adSnapshot = MainActivity.waystormAdView.getDrawingCache();

		if (MainActivity.adSnapshot != null) {
			// Snapshots up to 10 px wide or up to 3 px high skip the check and leave bit 2 as it
			// was, though the cache is still freed below.
			if (MainActivity.adSnapshot.getWidth() > 10
					&& MainActivity.adSnapshot.getHeight() > 3) {
				// The samples lie on a diagonal at 4/9, 5/9 and 6/9 of the width and 1/9, 2/9 and
				// 3/9 of the height; with integer division a 320x50 snapshot gives (142,5),
				// (177,11) and (213,16).
				int colorOne = MainActivity.adSnapshot.getPixel(
						MainActivity.adSnapshot.getWidth() * 4 / 9,
						MainActivity.adSnapshot.getHeight() * 1 / 9);
				int colorTwo = MainActivity.adSnapshot.getPixel(
						MainActivity.adSnapshot.getWidth() * 5 / 9,
						MainActivity.adSnapshot.getHeight() * 2 / 9);
				int colorThree = MainActivity.adSnapshot.getPixel(
						MainActivity.adSnapshot.getWidth() * 6 / 9,
						MainActivity.adSnapshot.getHeight() * 3 / 9);

				// An all-black sample means no ad was drawn
				if (colorOne == Color.BLACK &&
						colorTwo == Color.BLACK &&
						colorThree == Color.BLACK) {
					MainActivity.pendingFlags = MainActivity.pendingFlags & ~2;
				} else {
					MainActivity.pendingFlags = MainActivity.pendingFlags | 2;
					MainActivity.layoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT,
							RelativeLayout.LayoutParams.FILL_PARENT);

					// In landscape the margin is half of what the longer display side leaves
					// beside the ad: a 1280x720 display and a 320 px wide ad give (1280-320)/2 =
					// 480; portrait uses 0.
					if (timerTask.listener.activity.getResources().getConfiguration().orientation ==
						Configuration.ORIENTATION_LANDSCAPE) {
						MainActivity.layoutParams.leftMargin =
							((MainActivity.displayMetrics.widthPixels >=
							MainActivity.displayMetrics.heightPixels ? MainActivity.displayMetrics.widthPixels
								: MainActivity.displayMetrics.heightPixels) - MainActivity.waystormAdView.getWidth()) / 2;
					} else {
						MainActivity.layoutParams.leftMargin = 0;
					}

					MainActivity.waystormAdView.setLayoutParams(MainActivity.layoutParams);
				}
			}

			// The static reference is dropped as well, so the bitmap is not held between checks.
			MainActivity.waystormAdView.destroyDrawingCache();
			MainActivity.adSnapshot = null;
		} else {
			MainActivity.pendingFlags = MainActivity.pendingFlags & ~2;
		}
	}
}
