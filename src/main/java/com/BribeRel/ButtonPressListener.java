/*
 * Touch listener that shows the buttonpressed drawable on actionButton while a finger is down and
 * clears the background when it lifts.
 */
package com.BribeRel;

import android.view.MotionEvent;
import android.view.View;

	class ButtonPressListener implements View.OnTouchListener {
		final MainActivity activity;

		ButtonPressListener(MainActivity mainActivity) {
			activity = mainActivity;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				MainActivity.actionButton.setBackgroundResource(R.drawable.buttonpressed);
				break;
			case MotionEvent.ACTION_UP:
				MainActivity.actionButton.setBackgroundResource(0);
				break;
			}
			// Returning false leaves the event unconsumed, so the view's normal click handling
			// still runs.
			return false;
		}
	}
