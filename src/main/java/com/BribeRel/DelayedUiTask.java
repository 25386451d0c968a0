package com.BribeRel;

import java.util.TimerTask;

class DelayedUiTask extends TimerTask {
  
  final MainActivity activity;
  
  DelayedUiTask(MainActivity activity) {
    this.activity = activity;
  }
  
  /**
   * Timer thread: the ad pixel check (AdCheckRunnable) is run on the UI thread.
   */
  public void run() {
    activity.runOnUiThread(new AdCheckRunnable(new AdCheckTimerTask(new AdReceiveListener(activity))));
  }
  
}
