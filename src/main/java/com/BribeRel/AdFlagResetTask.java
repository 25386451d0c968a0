/*
 * A timer task fired 3000 ms after VpadnAdStateListener sets bit 0x8; it posts AdFlagClearRunnable
 * to the UI thread so the ad view is read there.
 */
package com.BribeRel;

import java.util.TimerTask;

class AdFlagResetTask extends TimerTask {
  
  final VpadnAdStateListener listener;
  
  AdFlagResetTask(VpadnAdStateListener listener) {
    this.listener = listener;
  }
  
  public void run() {
    listener.activity.runOnUiThread(new AdFlagClearRunnable(this));
  }
  
}
