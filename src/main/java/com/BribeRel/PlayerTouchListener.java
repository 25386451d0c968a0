package com.BribeRel;

import android.view.MotionEvent;
import android.view.View;

class PlayerTouchListener
  implements View.OnTouchListener
{
  final   ACTPlayerActivity activity;
  PlayerTouchListener(ACTPlayerActivity activity)
  {
    this.activity = activity;
  }

  public boolean onTouch(View view, MotionEvent event)
  {
    // Extend Hide Timer since this is touch activity (for every 2000 ms)
    if (activity.hideTimer != null) activity.scheduleHideController(2000);
    // Returning false leaves the touch unconsumed, so the view still handles it.
    return false;
  }
}
