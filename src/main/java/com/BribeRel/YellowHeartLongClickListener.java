/*
 * A long press on the yellow heart passes that button to handleHeartLongClick; returning true
 * consumes the press, so no click follows.
 */
package com.BribeRel;

import android.view.View;

class YellowHeartLongClickListener implements View.OnLongClickListener {
    final MainActivity activity;

    YellowHeartLongClickListener(MainActivity mainActivityHeartLongClick) {
        activity = mainActivityHeartLongClick;
    }

    @Override
    public boolean onLongClick(View v) {
    	MainActivity.handleHeartLongClick(activity, MainActivity.yellowHeartButton);
        return true;
    }
}
