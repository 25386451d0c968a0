/*
 * Turns overlay gestures into taps for MainActivity. onGestureStarted resets the start point,
 * start time and maximum movement, which are stored on the activity. onGesture updates them on
 * each move. onGestureEnded calls handleTap only for a short, quick gesture that never moved back
 * toward its start.
 */
package com.BribeRel;

import android.gesture.GestureOverlayView;
import android.view.MotionEvent;

class GestureListener implements GestureOverlayView.OnGestureListener {
	final MainActivity activity;

	GestureListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public void onGesture(GestureOverlayView overlay, MotionEvent event) {

		// track the largest movement, flag a gesture that turns back
		float dx = Math.abs(event.getX() - activity.gestureStartX);
		float dy = Math.abs(event.getY() - activity.gestureStartY);
		// A distance below the largest seen on either axis means the finger moved back. Once both
		// distances grow past their maxima, the flag clears again.
		if (activity.gestureMaxDx > dx || activity.gestureMaxDy > dy) {
			activity.gestureReversed = true;
		} else {
			activity.gestureMaxDx = dx;
			activity.gestureMaxDy = dy;
			activity.gestureReversed = false;
		}
	}

	public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {
	}

	public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {

		// length of the gesture
		float length = overlay.getGesture().getLength();

		// No tap is detected when gestureMode is 0 or playerState is 16, 4 or 256.
		if (activity.gestureMode != 0 && activity.playerState != 16
				&& activity.playerState != 4
				&& activity.playerState != 256) {
			// the tap threshold depends on the screen width
			if (activity.displayMetrics.widthPixels > 320) {
				// Screens wider than 320 pixels allow a tap length under 30, and narrower ones
				// under 7. For example, on a 480-pixel-wide screen a gesture of length 20 still
				// counts as a tap.
				activity.tapThreshold = 30;
			} else {
				activity.tapThreshold = 7;
			}

			// detect the gesture
			if (length < activity.tapThreshold && !activity.gestureReversed
					&& System.currentTimeMillis() - activity.gestureStartTime < 1000) {

				activity.handleTap();
			}
		}
	}

	public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {

		// initialization value for detection
		activity.gestureStartTime = System.currentTimeMillis();
		activity.gestureStartX = event.getX();
		activity.gestureStartY = event.getY();
		activity.gestureMaxDx = 0;
		activity.gestureMaxDy = 0;
		activity.gestureReversed = false;
	}
}
