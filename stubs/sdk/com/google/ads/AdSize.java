/*
 * Stand-in for com.google.ads.AdSize of the legacy AdMob SDK (not served by Maven Central): the
 * standard banner size in dp and its width in pixels on a given screen.
 */
package com.google.ads;

import android.content.Context;

public final class AdSize {
	/** The 320x50 dp banner. */
	public static final AdSize BANNER = new AdSize(320, 50);

	private final int widthDp, heightDp;

	private AdSize(int widthDp, int heightDp) {
		this.widthDp = widthDp;
		this.heightDp = heightDp;
	}

	public int getWidthInPixels(Context context) {
		return Math.round(widthDp * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * This is package-private here; the legacy AdMob AdSize offers it publicly.
	 */
	int getHeightInPixels(Context context) {
		return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
	}
}
