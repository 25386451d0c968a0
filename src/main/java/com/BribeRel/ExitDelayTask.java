/*
 * A timer task scheduled 2000 ms after a bulletin link opens; it posts ExitRunnable to the UI
 * thread to close the app.
 */
package com.BribeRel;

import java.util.TimerTask;

class ExitDelayTask extends TimerTask {
  
  final BulletinLinkClickListener linkListener;
  
  ExitDelayTask(BulletinLinkClickListener linkListener) {
    this.linkListener = linkListener;
  }
  
  public void run() {
    linkListener.bulletin.task.activity.runOnUiThread(new ExitRunnable(this));
  }
  
}
