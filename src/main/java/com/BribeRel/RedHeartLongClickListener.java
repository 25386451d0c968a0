/*
 * A long press on the red heart passes that button to handleHeartLongClick; returning true
 * consumes the press, so no click follows.
 */
package com.BribeRel;

import android.view.View;

class RedHeartLongClickListener implements View.OnLongClickListener {
    final MainActivity activity;
    
    RedHeartLongClickListener(MainActivity mainActivityHeartLongClick) {
        activity = mainActivityHeartLongClick;
    }

    @Override
    public boolean onLongClick(View v) {
    	MainActivity.handleHeartLongClick(activity, MainActivity.redHeartButton);
        return true;
    }
}
