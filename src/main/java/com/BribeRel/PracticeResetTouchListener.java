/*
 * Clears A-B practice state on any touch. If a hide timer exists, it reschedules hiding the
 * controller in two seconds. It then resets abPointMs to -123, hides both point markers and
 * restores the idle practice icon.
 */
package com.BribeRel;

import android.view.MotionEvent;
import android.view.View;

class PracticeResetTouchListener implements View.OnTouchListener 
{
	final ACTPlayerActivity activity;
    
    PracticeResetTouchListener(ACTPlayerActivity act){
    	this.activity = act;
    }
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
        if(activity.hideTimer != null) {
            activity.scheduleHideController(2000);     						
        } 
        ACTPlayerActivity.abPointMs = -123 ;
        activity.bpointText.setVisibility(View.INVISIBLE) ;
        activity.bpointText.invalidate(); 
        activity.apointText.setVisibility(View.INVISIBLE) ;
        activity.apointText.invalidate();
        activity.abPracticeButton.setImageResource(R.drawable.abpractice );
        activity.abPracticeButton.invalidate(); 
        // Returning false leaves the event unconsumed, so the view's own touch handling still runs
        // after this reset.
        return false;
	}
}
