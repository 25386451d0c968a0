/*
 * Shows the long-click hint string through the activity's showHint; the activity is reached
 * through owner.runnable.timerTask.
 */
package com.BribeRel;

class LongClickHintTask implements Runnable {
  
  final HintClearTimerTask owner;
  
  LongClickHintTask(HintClearTimerTask owner) {
    this.owner = owner;
  }
  
  public void run() {
    owner.runnable.timerTask.activity.showHint(
        (String)(owner.runnable.timerTask.activity).getText(R.string.HintForItemLongclick), false, true);
  }
  
}
