/*
 * Shifts the shared recordStartPointDeviation in 300 ms steps each time a touch on the sync button
 * is released. The left half adds a step and the right half subtracts one, wrapping so the value
 * stays between -2700 and 2700. Every touch event also reschedules controller hiding, or shows the
 * controller when no hide timer exists. After each release, it logs the shift, shows a toast and
 * labels the button with the step count, coloured by sign.
 */
package com.BribeRel;

import android.view.MotionEvent;
import android.view.View;

class SyncShiftTouchListener implements View.OnTouchListener {
    final ACTPlayerActivity activity;
    
    SyncShiftTouchListener(ACTPlayerActivity act){
    	this.activity = act;
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {

        if(activity.hideTimer != null) {
            activity.scheduleHideController(2000);     						
        } else {
            activity.showController(true) ;
        }  
        
    	switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
        	// Left half: 2400 becomes 2700 and stays; 2700 becomes 3000, reaches the limit and
        	// wraps to -2700.
        	if(event.getX()<activity.syncPlayButton.getWidth()/2 && ACTPlayerActivity.recordStartPointDeviation<3000) {
        		ACTPlayerActivity.recordStartPointDeviation += 300;
        		if(ACTPlayerActivity.recordStartPointDeviation>=3000) ACTPlayerActivity.recordStartPointDeviation = -2700 ;  
        	}
        	// Right half mirrors this: -2700 becomes -3000 and wraps to 2700. A release exactly on
        	// the midpoint changes nothing.
        	if(event.getX()>activity.syncPlayButton.getWidth()/2 && ACTPlayerActivity.recordStartPointDeviation>-3000) {
        		ACTPlayerActivity.recordStartPointDeviation -= 300;
        		if(ACTPlayerActivity.recordStartPointDeviation<=-3000) ACTPlayerActivity.recordStartPointDeviation = 2700 ;  
        	}
        	activity.log("record Start Point is shifted for " + ACTPlayerActivity.recordStartPointDeviation + "ms");
        	
        	// The label shows steps as deviation/300 with the sign flipped: 900 shows "-3" in
        	// blue, while -600 shows "+2" in red. The colours are ARGB ints.
        	if(ACTPlayerActivity.recordStartPointDeviation>0 ) {
        		activity.showToast( (String) activity.getText(R.string.syncPlayRecordSlow)+ "-" + Math.abs(ACTPlayerActivity.recordStartPointDeviation/300) , true);
        		activity.syncPlayText.setText("-" + Math.abs(ACTPlayerActivity.recordStartPointDeviation/300)) ;
        		activity.syncPlayText.setTextColor(0xFF7777FF);	
        	} else if (ACTPlayerActivity.recordStartPointDeviation<0) {
        		activity.showToast((String) activity.getText(R.string.syncPlayRecordFast)+ "+" + Math.abs(ACTPlayerActivity.recordStartPointDeviation/300) , true);
        		activity.syncPlayText.setText("+" + Math.abs(ACTPlayerActivity.recordStartPointDeviation/300)) ;
        		activity.syncPlayText.setTextColor(0xFFFF7777);
        	} else { //Just in case
        		activity.showToast((String) activity.getText(R.string.syncPlayRecordNoChange)+ "+" + Math.abs(ACTPlayerActivity.recordStartPointDeviation/300) , true);
        		activity.syncPlayText.setText("+" + Math.abs(ACTPlayerActivity.recordStartPointDeviation/300)) ;
        		activity.syncPlayText.setTextColor(0xFF777777);
        	} 
        }
		// Always true, so this button receives every event of the gesture, including the ACTION_UP
		// handled above.
		return true;  
    }

}
