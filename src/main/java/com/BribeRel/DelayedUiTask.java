/*
 * A timer task that runs an AdPixelCheck on the UI thread when it fires.
 */
package com.BribeRel;

import java.util.TimerTask;

class DelayedUiTask extends TimerTask {
  
  final MainActivity activity;
  
  DelayedUiTask(MainActivity activity) {
    this.activity = activity;
  }
  
  public void run() {
    activity.runOnUiThread(new AdPixelCheck(this));
  }
  
}
