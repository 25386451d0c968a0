/*
 * Touch listener for the YouTube player surface. A press shows the controller bar or delays its
 * hide, unless an ad is playing. A release drives a tap counter kept in static fields of
 * YouTubePlayerActivity, which shows the network type after a quick run of taps in the top-left
 * corner. Because those fields are static, the count is shared by every instance of the activity.
 */
package com.BribeRel;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch handler on the player surface. It always returns false, so the view still receives every
 * event.
 */
class PlayerViewTouchListener implements View.OnTouchListener {
	final YouTubePlayerActivity activity;
	PlayerViewTouchListener(YouTubePlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// While an ad plays, touches neither show the controls nor extend them.
			if (!YouTubePlayerActivity.adStarted) {
				// A live hide timer means the controls are showing, so their hide is pushed back 1
				// s; otherwise they are shown.
				if (activity.controllerHideTimer != null)
					activity.scheduleAutoHide(1000);
				else
					activity.showControllerBar(true);
			}

			break;
		case MotionEvent.ACTION_UP:
			// The corner is x and y below a fifth of the screen in integer pixels, e.g. under 216
			// by 384 on a 1080 by 1920 display.
			long now = System.currentTimeMillis();

			// Repeated taps in the top-left corner show the current network type
			if (now - YouTubePlayerActivity.infoTapStartMs < 3000
					&& event.getX() < (YouTubePlayerActivity.displayMetrics.widthPixels / 5)
					&& event.getY() < (YouTubePlayerActivity.displayMetrics.heightPixels / 5)) {
				// The toast fires on the tenth corner tap in a row. All taps must fall within 3 s
				// of the first, since infoTapStartMs is set only when a sequence restarts.
				if (YouTubePlayerActivity.infoTapCount >= 8) {
					// The network type is shown as its raw int code.
					TelephonyManager mTelephonyManager = (TelephonyManager) activity
							.getSystemService(Context.TELEPHONY_SERVICE);
					activity.showToast(
							"Currently Playing by API (NT-" + Integer.toString(mTelephonyManager.getNetworkType())
									+ ")",
							true);
					// The start time is kept, so the next corner tap counts only while still
					// within 3 s of the first tap; otherwise it starts a new sequence.
					YouTubePlayerActivity.infoTapCount = 0;
				} else
					YouTubePlayerActivity.infoTapCount++;
			} else {
				// A tap outside the corner, or after the window, starts a new sequence.
				YouTubePlayerActivity.infoTapStartMs = now;
				YouTubePlayerActivity.infoTapCount = 0;
			}

			break;
		}
		return false;
	}
}
