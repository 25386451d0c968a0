/*
 * A key listener that passes every key event on its view to the player activity's handleKeyDown
 * and returns that method's result as handled or not.
 */
package com.BribeRel;

import android.view.KeyEvent;
import android.view.View;

class PlayerKeyListener implements View.OnKeyListener {
  
  final ACTPlayerActivity activity;
  
  PlayerKeyListener(ACTPlayerActivity activity) {
    this.activity = activity;
  }
  
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    return activity.handleKeyDown(keyCode, event);
  }
  
}
