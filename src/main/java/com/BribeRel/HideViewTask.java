/*
 * On the UI thread, cancels its timer, clears overlayHideTimer, and hides a visible overlayView,
 * fading it over 1000 ms unless fadeOutDisabled is set.
 */
package com.BribeRel;

import android.view.View;

class HideViewTask
  implements Runnable
{
  final   HideViewTimerTask task;
  HideViewTask(HideViewTimerTask timerTask)
  {
    this.task = timerTask;
  }

  public void run()
    {
        task.cancel();
        MainActivity.overlayHideTimer = null;

        {
          // An overlay that is already hidden is left untouched.
          if (MainActivity.overlayView.getVisibility() == View.VISIBLE)
          {
        	  // If Fadeout Support is ON, fade out in 1000 ms, otherwise hide in zero
        	  if (!MainActivity.fadeOutDisabled) MainActivity.fadeOutView(task.activity, MainActivity.overlayView, null, 1000);
        	  else
        	      MainActivity.overlayView.setVisibility(View.INVISIBLE);
          }
        }
      }
}
