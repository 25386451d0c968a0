/*
 * Lays out the group buttons after they have been measured. It centres the grid inside its scroll
 * view, then walks the buttons row by row. Every button in a row is widened to the widest one.
 * groupsPerRow sets the row length, and groupItems.length sets how many buttons are handled.
 */
package com.BribeRel;

import android.widget.RelativeLayout;

class LayoutGridWidths implements Runnable {
  
  final MainActivity activity;
  
  LayoutGridWidths(MainActivity activity) {
    this.activity = activity;
  }
  
  public void run() {
    // Two thirds of the first button's height sets the top margin of each row's first button, so
    // groupButtons must hold at least one button.
    int iconHeight = MainActivity.groupButtons[0].getHeight() * 2 / 3;
    int rowWidth = 0;
    // When the scroll view is wider than the content, half the gap becomes left padding; widths
    // 720 and 600 give 60.
    if (MainActivity.groupScrollView.getWidth() > MainActivity.groupLayout.getWidth())
      MainActivity.groupLayout.setPadding((MainActivity.groupScrollView.getWidth() -
          MainActivity.groupLayout.getWidth()) / 2, 0, 0, 0);
    else
      MainActivity.groupLayout.setPadding(0, 0, 0, 0);
    for (int i = 0; i < MainActivity.groupItems.length; i++) {
      MainActivity.layoutParams =
          (RelativeLayout.LayoutParams) MainActivity.groupButtons[i].getLayoutParams();
      if ((i % MainActivity.groupsPerRow) == 0) {
        rowWidth = MainActivity.groupButtons[i].getWidth();
        MainActivity.layoutParams.setMargins(0, iconHeight / 2, 0, 0);
      } else if ((MainActivity.groupButtons[i].getWidth()) > rowWidth)
        rowWidth = MainActivity.groupButtons[i].getWidth();
      // The height is set to 90% of the measured height, for example 100 becomes 90.
      MainActivity.layoutParams.height = MainActivity.groupButtons[i].getHeight() * 9 / 10;
      MainActivity.groupButtons[i].setLayoutParams(MainActivity.layoutParams);
      // At a row's last column or at the last button, j runs from the row's first index to k, the
      // current index; with 4 per row and 10 buttons the last pass widens buttons 8 and 9.
      if ((i % MainActivity.groupsPerRow) == (MainActivity.groupsPerRow - 1) || i >= (MainActivity.groupItems.length - 1))
        for (int j = i - (i % MainActivity.groupsPerRow), k = (i >= (
            MainActivity.groupItems.length - 1)) ? (MainActivity.groupItems.length - 1) : i; j <= k; j++)
          MainActivity.groupButtons[j].setWidth(rowWidth);
    }
  }
  
}
