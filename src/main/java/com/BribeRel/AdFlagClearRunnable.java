/*
 * Runs on the UI thread and clears bit 0x8 of pendingFlags, the bit VpadnAdStateListener sets, but
 * only if adView exists and is at most 20 pixels tall.
 */
package com.BribeRel;

class AdFlagClearRunnable implements Runnable {
  
  final AdFlagResetTask task;
  
  AdFlagClearRunnable(AdFlagResetTask task) {
    this.task = task;
  }
  
  public void run() {
    if ((MainActivity.adView != null) && (MainActivity.adView.getHeight() <= 20))
      MainActivity.pendingFlags &= ~0x8;
  }
  
}
