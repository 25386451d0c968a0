/*
 * Stand-in for the interstitial ad behind MainActivity.interstitialAd. The code names only its
 * calls, isLoaded(), loadAd() and show(), those of AdMob's interstitial, so it stands here beside
 * the legacy AdMob banner (no AdMob SDK is served by Maven Central). loadAd() becomes loaded on
 * the main looper; show() shows a full-screen grey placeholder once, closed by a tap or Back. It
 * reports no click.
 */
package com.google.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class InterstitialAd {
	private final Activity activity;
	private boolean loaded;

	/**
	 * adUnitId is ignored here; AdMob's interstitial requests its ad for that unit.
	 */
	public InterstitialAd(Activity activity, String adUnitId) {
		this.activity = activity;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(() -> loaded = true);
	}

	/** Shows the loaded ad once; without a loaded ad it does nothing. */
	public void show() {
		if (!loaded) return;
		loaded = false;
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
		TextView placeholder = new TextView(activity);
		placeholder.setBackgroundColor(0xFF37474F);
		placeholder.setTextColor(Color.WHITE);
		placeholder.setGravity(Gravity.CENTER);
		placeholder.setText("AdMob interstitial");
		placeholder.setOnClickListener(v -> dialog.dismiss());
		dialog.setContentView(placeholder);
		dialog.show();
	}
}
