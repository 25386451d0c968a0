/*
 * Stand-in for com.google.ads.AdView, the legacy AdMob banner (not served by Maven Central). A
 * plain view of the banner's size: a solid green placeholder with the network's name. It
 * fetches no ad and reports nothing.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	private final AdSize adSize;

	/**
	 * adUnitId is ignored here; AdMob's AdView requests its ads for that unit.
	 */
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adSize = adSize;
		setBackgroundColor(0xFF2E7D32);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setText("AdMob");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(adSize.getWidthInPixels(getContext()), widthMeasureSpec),
				resolveSize(adSize.getHeightInPixels(getContext()), heightMeasureSpec));
	}
}
