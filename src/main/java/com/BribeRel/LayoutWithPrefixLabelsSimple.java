/*
 * Does the same row layout as LayoutWithPrefixLabels. Buttons are centred in the scroll view, and
 * each row takes its widest button's width. A square label is laid over a button wherever the
 * singer prefix changes. Labels anchor to the view with id i + 5000 in row container singerRows[i
 * / singersPerRow], and singerPrefixes is discarded after the pass.
 */
package com.BribeRel;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

class LayoutWithPrefixLabelsSimple implements Runnable {
  
  final MainActivity activity;
  
  LayoutWithPrefixLabelsSimple(MainActivity activity) {
    this.activity = activity;
  }
  
  public void run() {
    // iconHeight, two thirds of the first button's height, is reused as the row top margin and as
    // the label's width and height.
    int iconHeight = MainActivity.singerButtons[0].getHeight() * 2 / 3;
    int rowWidth = 0;
    // LabelPrefix remembers the prefix of the last label added, so consecutive equal prefixes
    // share one label.
    String LabelPrefix = "";
    if (MainActivity.singerScrollView.getWidth() > MainActivity.singerLayout.getWidth())
      MainActivity.singerLayout
          .setPadding((MainActivity.singerScrollView.getWidth() - MainActivity.singerLayout.getWidth()) / 2, 0, 0, 0);
    else
      MainActivity.singerLayout.setPadding(0, 0, 0, 0);
    // singerCount must not exceed the lengths of singerButtons or singerPrefixes, since both are
    // indexed by i.
    for (int i = 0; i < MainActivity.singerCount; i++) {
      MainActivity.layoutParams =
          (RelativeLayout.LayoutParams) MainActivity.singerButtons[i].getLayoutParams();
      if ((i % MainActivity.singersPerRow) == 0) {
        rowWidth = MainActivity.singerButtons[i].getWidth();
        MainActivity.layoutParams.setMargins(0, iconHeight / 2, 0, 0);
      } else if ((MainActivity.singerButtons[i].getWidth()) > rowWidth)
        rowWidth = MainActivity.singerButtons[i].getWidth();
      MainActivity.layoutParams.height = MainActivity.singerButtons[i].getHeight() * 9 / 10;
      MainActivity.singerButtons[i].setLayoutParams(MainActivity.layoutParams);
      // At the end of a row (or of the list) give every button in that row the widest width
      if ((i % MainActivity.singersPerRow) == (MainActivity.singersPerRow - 1) || i >= (MainActivity.singerCount - 1))
        for (int j = i - (i % MainActivity.singersPerRow), k = (i >= (MainActivity.singerCount - 1)) ?
            (MainActivity.singerCount - 1) : i; j <= k; j++)
          MainActivity.singerButtons[j].setWidth(rowWidth);
      // Entries that are null, or a missing array, add no label and leave LabelPrefix as it was;
      // with prefixes B, B, C, labels go on buttons 0 and 2.
      if ((MainActivity.singerPrefixes != null && MainActivity.singerPrefixes[i] != null)
          && !LabelPrefix.equalsIgnoreCase(MainActivity.singerPrefixes[i])) {
        LabelPrefix = MainActivity.singerPrefixes[i];
        TextView textview = new TextView(activity);
        // Multi-character prefixes are passed through formatLabel; a single character is used
        // directly.
        textview.setText((LabelPrefix.length() > 1) ? activity.formatLabel(
            LabelPrefix, false) : LabelPrefix);
        textview.setTextColor(Color.WHITE);
        textview.setTextSize(18);
        textview.setSingleLine();
        textview.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        textview.setBackgroundResource(R.drawable.prefixsinger);
        textview.setGravity(Gravity.CENTER);
        // The square label is pulled up by half its size against the button's top, so half of it
        // sits above the button.
        MainActivity.layoutParams = new RelativeLayout.LayoutParams(iconHeight, iconHeight);
        MainActivity.layoutParams.setMargins(0, -(iconHeight / 2), 0, 0);
        MainActivity.layoutParams.addRule(RelativeLayout.ALIGN_TOP, i + 5000);
        MainActivity.layoutParams.addRule(RelativeLayout.ALIGN_LEFT, i + 5000);
        // Integer division maps the button to its row; with 4 per row, button 9 goes into row 2.
        MainActivity.singerRows[i / MainActivity.singersPerRow].addView(textview, MainActivity.layoutParams);
      }
    }
    // With singerPrefixes cleared, running this again would only resize the buttons and add no
    // labels.
    MainActivity.singerPrefixes = null;
    System.gc();
  }
  
}
