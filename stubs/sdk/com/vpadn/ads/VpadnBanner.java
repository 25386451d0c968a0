/*
 * Stand-in for com.vpadn.ads.VpadnBanner, the Vpon banner (not served by Maven Central). A plain
 * view that is 0 px tall until loadAd(); then, on the main looper, it becomes a 320x50 dp solid
 * blue placeholder with the network's name and reports onVpadnReceiveAd. It reports no click.
 */
package com.vpadn.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class VpadnBanner extends TextView implements VpadnAd {
	private VpadnAdListener listener;
	private boolean loaded;

	/**
	 * bannerId, and later loadAd's request, are ignored; the SDK's banner uses both to fetch an ad
	 * over the network.
	 */
	public VpadnBanner(Context context, String bannerId) {
		super(context);
		setBackgroundColor(0xFF1565C0);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
	}

	public void setAdListener(VpadnAdListener listener) {
		this.listener = listener;
	}

	public void loadAd(VpadnAdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			loaded = true;
			setText("Vpon");
			requestLayout();
			if (listener != null) listener.onVpadnReceiveAd(this);
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize(loaded ? Math.round(320 * density) : 0, widthMeasureSpec),
				resolveSize(loaded ? Math.round(50 * density) : 0, heightMeasureSpec));
	}
}
