/*
 * Shows buttonOne with its pressed drawable on finger down and calls MainActivity.releaseButtons
 * on finger up.
 */
package com.BribeRel;

import android.view.MotionEvent;
import android.view.View;

class ButtonPressTouchListener1 implements View.OnTouchListener {
	final MainActivity activity;
	
	ButtonPressTouchListener1(MainActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	            MainActivity.buttonOne.setBackgroundResource(R.drawable.buttonpressed);
	
	            break;
	        case MotionEvent.ACTION_UP:
	            MainActivity.releaseButtons();
	            break;
        }
        // Returning false leaves the event unconsumed, so the button's own click handling still
        // runs.
        return false;
    }

}
