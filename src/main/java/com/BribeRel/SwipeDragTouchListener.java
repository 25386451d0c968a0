/*
 * Lets the user pull drawerHandle rightward by a limited amount. Touch-down stores the start x,
 * each move shifts the handle's left margin from drawerMargin, and release may click the handle.
 */
package com.BribeRel;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

class SwipeDragTouchListener implements View.OnTouchListener {

	final MainActivity activity;

	SwipeDragTouchListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public boolean onTouch(View v, MotionEvent me) {

		activity.drawerParams = (RelativeLayout.LayoutParams) activity.drawerHandle.getLayoutParams();
		boolean consumed = false;

		switch (me.getAction()) {

		case MotionEvent.ACTION_DOWN:
			activity.dragStartX = (int) me.getX();
			activity.dragOffset = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			activity.dragOffset = (int) me.getX() - activity.dragStartX;
			// The drag is clamped to 0 through |drawerMargin/3|. With drawerMargin -300, a
			// 150-pixel drag becomes 100, giving a left margin of -200.
			activity.dragOffset = (activity.dragOffset < 0) ? 0
					: (activity.dragOffset > Math.abs(activity.drawerMargin / 3)) ? Math
							.abs(activity.drawerMargin / 3) : activity.dragOffset;
			activity.drawerParams.leftMargin = activity.drawerMargin + activity.dragOffset;
			activity.drawerHandle.setLayoutParams(activity.drawerParams);
			break;
		case MotionEvent.ACTION_UP:
			// Any rightward drag, or a release past |drawerMargin| in x, shows the board container
			// and clicks the handle. Only the release is consumed.
			if (activity.dragOffset > 0
					|| (int) me.getX() > Math.abs(activity.drawerMargin)) {
				activity.boardContainer.setVisibility(View.VISIBLE);
				activity.drawerHandle.performClick();
			}
			consumed = true;
			break;
		}

		return consumed;
	}
}
