/*
 * Ends A-B practice in the YouTube player on any touch of its view: it resets the static
 * abPracticePoint, hides both point labels, restores the plain practice icon and redraws each,
 * keeping the controller's auto-hide running if one is already scheduled.
 */
package com.BribeRel;

import android.view.MotionEvent;
import android.view.View;

/**
 *
 * Touch listener that turns off AB practice  
 */
class ApiPracticeResetTouchListener implements View.OnTouchListener { 
  final YouTubePlayerActivity activity;

  ApiPracticeResetTouchListener(YouTubePlayerActivity activity) {
	  this.activity = activity;
  }

  @Override		
  public boolean onTouch(View v, MotionEvent event) {
	  // Restarts the auto-hide only if it is already scheduled; unlike the sync button it never
	  // shows the bar.
	  if (activity.controllerHideTimer != null) {
			activity.scheduleAutoHide(2000);
		}
		// The same fixed value is written on every event, down, move and up alike, so repeated
		// touches change nothing further.
		YouTubePlayerActivity.abPracticePoint = -123;
		activity.bPointText.setVisibility(View.INVISIBLE);
		activity.bPointText.invalidate();
		activity.aPointText.setVisibility(View.INVISIBLE);
		activity.aPointText.invalidate();
		activity.abPracticeButton.setImageResource(R.drawable.abpractice);
		activity.abPracticeButton.invalidate();
	    // Returns false so the view's own touch handling still runs.
	    return false;
	}
}
