/*
 * Timer task that posts a PlaybackStepTask, given this task and so its activity, to the UI thread
 * on every run.
 */
package com.BribeRel;

import java.util.TimerTask;

class PlaybackStepTimerTask extends TimerTask
{
  final MainActivity activity;
  PlaybackStepTimerTask(MainActivity mainactivity)
  {
    super();
    this.activity = mainactivity;
  }

  public void run()
  {
    // Each tick posts a PlaybackStepTask to the UI thread.
    activity.runOnUiThread(new PlaybackStepTask(this));
  }
}
