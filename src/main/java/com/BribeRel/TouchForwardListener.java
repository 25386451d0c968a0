/*
 * Forwards each touch on the attached view to the black overlay while it is visible, and to the
 * video view otherwise; returning false leaves the event unconsumed by this listener.
 */
package com.BribeRel;

import android.view.MotionEvent;
import android.view.View;

class TouchForwardListener implements View.OnTouchListener {

	final ACTPlayerActivity activity;
	
	
	TouchForwardListener(ACTPlayerActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (ACTPlayerActivity.blackOverlay.getVisibility() == View.VISIBLE) {
			ACTPlayerActivity.blackOverlay.dispatchTouchEvent(event);
		} else {
			ACTPlayerActivity.videoView.dispatchTouchEvent(event);
		}
		
		return false;
	}

}
