/*
 * Timer callback that hands its work to the UI thread through FadeOutTask, passing itself for
 * cancellation.
 */
package com.BribeRel;

import java.util.TimerTask;

class FadeOutTimerTask extends TimerTask
{
  final MainActivity activity;
  FadeOutTimerTask(MainActivity mainactivity)
  {
    super();
    this.activity = mainactivity;
  }

  public void run() {
        activity.runOnUiThread(new FadeOutTask(this));
      }
}
