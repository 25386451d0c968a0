/*
 * Stand-in for com.waystorm.ads.WSAdBanner, the Waystorm banner (not served by Maven Central). A
 * plain view that is 0 px tall until it is attached to a window; then, on the main looper, it
 * becomes a 320x50 dp solid teal placeholder with the network's name and reports onReceived. It
 * reports no click.
 */
package com.waystorm.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class WSAdBanner extends TextView {
	private WSAdListener listener;
	private boolean loaded;

	public WSAdBanner(Context context) {
		super(context);
		setBackgroundColor(0xFF00695C);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
	}

	public void setWSAdListener(WSAdListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (loaded) return;
		post(() -> {
			loaded = true;
			setText("Waystorm");
			requestLayout();
			if (listener != null) listener.onReceived();
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize(loaded ? Math.round(320 * density) : 0, widthMeasureSpec),
				resolveSize(loaded ? Math.round(50 * density) : 0, heightMeasureSpec));
	}
}
