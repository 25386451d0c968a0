/*
 * Touch handler for ACTPlayerActivity's black overlay: a press delays or brings back the controls,
 * and a quick second release clicks displayOffButton. It holds no state of its own; the hide timer
 * and the last release time live on the activity.
 */
package com.BribeRel;

import android.view.MotionEvent;
import android.view.View;

class BlackOverlayTouchListener implements View.OnTouchListener {
    final ACTPlayerActivity activity;

    BlackOverlayTouchListener(ACTPlayerActivity ac) {
    	activity = ac;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // While a hide timer exists, a touch pushes hiding back by 1000 ms. Otherwise it
                // shows the controller.
                if(activity.hideTimer != null) {
                    activity.scheduleUiHide(1000);
                } else {
                    activity.showController(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            	// Example: releases at 10,000 and 10,600 ms are 600 ms apart, so the second one
            	// clicks; a third at 11,500 is 900 ms after the second and clicks again, since
            	// every release becomes the new reference.
            	long curTime = System.currentTimeMillis();
            	// Two releases less than 1000 ms apart click the display-off button. lastOverlayTapMs
            	// is static, so it is shared across instances.
            	if ((curTime - ACTPlayerActivity.lastOverlayTapMs) < 1000) { //If two continuous touches less than 1 sec, click.
					activity.displayOffButton.performClick();
            	}
            	ACTPlayerActivity.lastOverlayTapMs = curTime;
                break;
            default:
                break;
        }
        // Every touch is consumed.
        return true;
    }
}
