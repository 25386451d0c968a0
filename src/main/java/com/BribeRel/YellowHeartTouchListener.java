/*
 * Gives the yellow heart the pressed background while a finger is down and resets button
 * backgrounds on release. Returning false keeps the view's own click and long-click handling
 * working.
 */
package com.BribeRel;

import android.view.MotionEvent;
import android.view.View;

class YellowHeartTouchListener implements View.OnTouchListener {
    final MainActivity activity;

    YellowHeartTouchListener(MainActivity mainActivityHeartTouch) {
        activity = mainActivityHeartTouch;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            	MainActivity.yellowHeartButton.setBackgroundResource(R.drawable.buttonpressed);break;
            case MotionEvent.ACTION_UP:
            	MainActivity.resetButtonBackgrounds();
            	break;
        }
        return false;
    }
}
