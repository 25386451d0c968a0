package com.ixvinix.pt.adp.view;

import android.view.MotionEvent;
import android.view.View;

class PerformClickTouchListener implements View.OnTouchListener {
    final VideoAdState state;

    PerformClickTouchListener(VideoAdState state) {
        this.state = state;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Treat a touch-up as a click and consume every touch event
        switch (event.getAction()) {
            // Returning true keeps the view's own touch handling from running, so
            // clicks come only from here.
            case MotionEvent.ACTION_UP:
                v.performClick();
                break;
        }
        return true;
    }
}
