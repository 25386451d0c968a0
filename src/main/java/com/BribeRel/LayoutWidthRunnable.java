/*
 * Sets favorHeartsLayout to five eighths of mainLayout's width at full height, aligned left.
 */
package com.BribeRel;

import android.widget.RelativeLayout;

class LayoutWidthRunnable implements Runnable
{
  final   MainActivity activity;
  LayoutWidthRunnable(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }

  public void run()
    {
          // Multiplying before dividing keeps precision: 1080 px gives 5400 / 8 = 675 px; an
          // unmeasured width of 0 gives 0.
          MainActivity.layoutParams = new RelativeLayout.LayoutParams((MainActivity.mainLayout.getWidth() * 5) / 8, RelativeLayout.LayoutParams.FILL_PARENT);
          MainActivity.layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
          MainActivity.favorHeartsLayout.setLayoutParams(MainActivity.layoutParams);
        }
}
