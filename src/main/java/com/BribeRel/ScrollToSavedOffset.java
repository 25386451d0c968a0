/*
 * Scrolls the group panel horizontally back to the saved groupScrollPosition, keeping the vertical
 * position at zero.
 */
package com.BribeRel;

class ScrollToSavedOffset implements Runnable {
  
  final MainActivity activity;
  
  ScrollToSavedOffset(MainActivity activity) {
    this.activity = activity;
  }
  
  public void run() {
    MainActivity.groupScrollView.scrollTo(MainActivity.groupScrollPosition, 0);
  }
  
}
