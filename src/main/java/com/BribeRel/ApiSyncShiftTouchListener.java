/*
 * Shifts the static recordDeviation, the offset between a synced recording and the video, in 300
 * ms steps from a button on the YouTube player, and reports the result as a toast, a signed label
 * and a label colour. Only the release of a touch changes the value, and the half of the button it
 * lands on picks the direction. Because the value is static, it is shared by every instance of the
 * player.
 */
package com.BribeRel;

import android.view.MotionEvent;
import android.view.View;

/**
 *
 * Button is used to adjust the sync value between record and video. Touching the left half shifts
 * the record start point by +300ms, the right half by -300ms, wrapping around at +/-3000ms
 */
class ApiSyncShiftTouchListener implements View.OnTouchListener { 
	final YouTubePlayerActivity activity;

	ApiSyncShiftTouchListener(YouTubePlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any touch keeps the controller bar up: restart the 2000 ms auto-hide if it is running,
		// otherwise show the bar.
		if (activity.controllerHideTimer != null) {
			// This runs for every event, moves included, so a finger held on the button keeps
			// pushing the hide back.
			activity.scheduleAutoHide(2000);
		} else {
			activity.showControllerBar(true);
		}
		// Down and move are consumed with no change, so only a finished tap shifts the offset.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
	         break;
		case MotionEvent.ACTION_UP:
    		  // Left half adds 300 ms; reaching 3000 wraps to -2700.
    		  if (event.getX() <activity.syncPlayButton.getWidth()/2 && YouTubePlayerActivity.recordDeviation < 3000) {
    			  YouTubePlayerActivity.recordDeviation =YouTubePlayerActivity.recordDeviation+300;
    			  if (YouTubePlayerActivity.recordDeviation >= 3000) {
    				  YouTubePlayerActivity.recordDeviation = -2700;
    			  }
    		  }
    		  // Right half subtracts 300 ms; reaching -3000 wraps to 2700. A touch exactly at the
    		  // midpoint changes nothing.
    		  if (event.getX() > activity.syncPlayButton.getWidth()/2 && YouTubePlayerActivity.recordDeviation > -3000) {
    			  YouTubePlayerActivity.recordDeviation =YouTubePlayerActivity.recordDeviation-300;
    			  if (YouTubePlayerActivity.recordDeviation <= -3000) {
    				  YouTubePlayerActivity.recordDeviation = 2700;
    			  }
    		  }
              // The log and the display run after both checks on every release, so a tap exactly
              // at the midpoint still reports the unchanged value.
              activity.logDebug("record Start Point is shifted for "+YouTubePlayerActivity.recordDeviation+"ms");
              // Shown in 300 ms steps with the sign inverted: 900 shows -3 in blue, -600 shows +2
              // in red, 0 shows +0 in grey.
              if (YouTubePlayerActivity.recordDeviation>0) {
            	  // The step count is recordDeviation / 300 in integer division, e.g. 2700 gives 9
            	  // and the label reads -9; Math.abs only strips the sign.
            	  activity.showToast(activity.getText(R.string.syncPlayRecordSlow)+"-"+Math.abs(YouTubePlayerActivity.recordDeviation/300), true);
            	  activity.syncPlayText.setText("-"+Math.abs(YouTubePlayerActivity.recordDeviation/300));
            	  activity.syncPlayText.setTextColor(0xFF7777FF);
              } else if (YouTubePlayerActivity.recordDeviation<0) {
            	  activity.showToast(activity.getText(R.string.syncPlayRecordFast)+"+"+Math.abs(YouTubePlayerActivity.recordDeviation/300), true);
            	  activity.syncPlayText.setText("+"+Math.abs(YouTubePlayerActivity.recordDeviation/300));
            	  activity.syncPlayText.setTextColor(0xFFFF7777);
              } else {
            	  activity.showToast(activity.getText(R.string.syncPlayRecordNoChange)+"+"+Math.abs(YouTubePlayerActivity.recordDeviation/300), true);
            	  activity.syncPlayText.setText("+"+Math.abs(YouTubePlayerActivity.recordDeviation/300));
            	  activity.syncPlayText.setTextColor(0xFF777777);
              }
		      break;
		case MotionEvent.ACTION_MOVE:
		      break;
		}
		// Returning true consumes every event, so the button's own click handling never receives
		// it.
		return true;
	}
}
