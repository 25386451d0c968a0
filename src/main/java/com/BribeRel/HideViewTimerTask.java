/*
 * Timer callback that posts HideViewTask to the UI thread, passing itself so it can be cancelled.
 */
package com.BribeRel;

import java.util.TimerTask;

class HideViewTimerTask extends TimerTask
{
  final MainActivity activity;
  HideViewTimerTask(MainActivity mainactivity)
  {
    super();
    this.activity = mainactivity;
  }

  public void run() {
        activity.runOnUiThread(new HideViewTask(this));
      }
}
