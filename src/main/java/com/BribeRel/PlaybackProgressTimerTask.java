/*
 * Timer callback that runs PlaybackProgressUpdater2 on the UI thread on each tick, passing itself
 * along.
 */
package com.BribeRel;

import java.util.TimerTask;

class PlaybackProgressTimerTask extends TimerTask
{
  final MainActivity activity;
  PlaybackProgressTimerTask(MainActivity mainactivity)
  {
    super();
    this.activity = mainactivity;
  }

  public void run()
  {
    activity.runOnUiThread(new PlaybackProgressUpdater2(this));
  }
}
