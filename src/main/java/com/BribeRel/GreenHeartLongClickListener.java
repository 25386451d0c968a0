/*
 * A long press on the green heart hands that button to handleHeartLongClick; returning true marks
 * the press as consumed, so no click follows.
 */
package com.BribeRel;

import android.view.View;

class GreenHeartLongClickListener implements View.OnLongClickListener {
    final MainActivity activity;

    GreenHeartLongClickListener(MainActivity mainActivityHeartLongClick) {
        activity = mainActivityHeartLongClick;
    }

    @Override
    public boolean onLongClick(View v) {
    	MainActivity.handleHeartLongClick(activity, MainActivity.greenHeartButton);
        return true;
    }
}
