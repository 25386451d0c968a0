/*
 * A touch listener that returns true for every event, so the view it is attached to swallows all
 * touches.
 */
package com.BribeRel;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
  
  final MainActivity activity;
  
  ConsumeTouchListener(MainActivity activity) {
    this.activity = activity;
  }
  
  public boolean onTouch(View v, MotionEvent event) {
    return true;
  }
  
}
