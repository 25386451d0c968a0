/*
 * Restores the singer panel's horizontal scroll to the offset saved for the current category; a
 * category of 0 or below returns to the start.
 */
package com.BribeRel;

class ScrollToCurrentItem implements Runnable {
  
  final MainActivity activity;
  
  ScrollToCurrentItem(MainActivity activity) {
    this.activity = activity;
  }
  
  public void run() {
    if (MainActivity.currentCategory > 0)
      MainActivity.singerScrollView.scrollTo(MainActivity.singerPanelScrollX[MainActivity.currentCategory], 0);
    else
      MainActivity.singerScrollView.scrollTo(0, 0);
  }
  
}
