/*
 * On the UI thread, sends abPracticeButton a synthetic ACTION_DOWN at (10, 10) stamped with the
 * current uptime. This drives the button's touch handling as if it were pressed, with no matching
 * up event.
 */
package com.BribeRel;

import android.os.SystemClock;
import android.view.MotionEvent;

class TouchDispatchRunnable implements Runnable
{
	final TouchSimulateTimerTask timerTask;
	
	TouchDispatchRunnable(TouchSimulateTimerTask t) {
	    this.timerTask = t;
	}
	
	public void run()
	{
		timerTask.activity.abPracticeButton.dispatchTouchEvent(MotionEvent.obtain (SystemClock.uptimeMillis() , SystemClock.uptimeMillis() + 10,MotionEvent.ACTION_DOWN,10.0f,10.0f,0)); 
	}
}
