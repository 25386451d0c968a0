/*
 * Stand-in for com.ad2iction.mobileads.Ad2ictionView, the Ad2iction banner (not served by Maven
 * Central). A plain view that is 0 px tall until loadAd(); then, on the main looper, it becomes a
 * 320x50 dp solid orange placeholder with the network's name and reports onBannerLoaded. A click
 * is reported only when the shown banner is tapped (performClick).
 */
package com.ad2iction.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class Ad2ictionView extends TextView {
	public interface BannerAdListener {
		void onBannerLoaded(Ad2ictionView banner);

		void onBannerFailed(Ad2ictionView banner, Ad2ictionErrorCode errorCode);

		void onBannerClicked(Ad2ictionView banner);

		void onBannerExpanded(Ad2ictionView banner);

		void onBannerCollapsed(Ad2ictionView banner);
	}

	private BannerAdListener listener;
	private boolean loaded;

	public Ad2ictionView(Context context) {
		super(context);
		setBackgroundColor(0xFFE65100);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setClickable(true);
	}

	/**
	 * The id is ignored here, so every view shows the same placeholder; the Ad2iction view sends
	 * it with its ad request.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void setBannerAdListener(BannerAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(() -> {
			loaded = true;
			setText("Ad2iction");
			requestLayout();
			if (listener != null) listener.onBannerLoaded(this);
		});
	}

	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		if (loaded && listener != null) {
			listener.onBannerClicked(this);
			return true;
		}
		return handled;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize(loaded ? Math.round(320 * density) : 0, widthMeasureSpec),
				resolveSize(loaded ? Math.round(50 * density) : 0, heightMeasureSpec));
	}
}
