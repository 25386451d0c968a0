/*
 * Stand-in for com.adlocus.AdLocusLayout, the AdLocus ad view (not served by Maven Central). A
 * plain 300x250 dp view, shown as built: a solid purple placeholder with the network's name. It
 * fetches no ad and reports nothing.
 */
package com.adlocus;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdLocusLayout extends TextView {
	/** adType 1 is the 300x250 ad, the only one the app asks for; refreshSec is the refresh period. */
	public AdLocusLayout(Context context, int adType, String appKey, int refreshSec) {
		super(context);
		setBackgroundColor(0xFF6A1B9A);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setText("AdLocus");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize(Math.round(300 * density), widthMeasureSpec),
				resolveSize(Math.round(250 * density), heightMeasureSpec));
	}
}
