/*
 * Runs on the UI thread when FadeOutTimerTask fires. It cancels that timer and clears the shared
 * reference, then, if the progress overlay is showing, fades it out and hides it, resets the
 * recommend board state and clears the highlight on the selected song row.
 */
package com.BribeRel;

import android.graphics.Color;
import android.view.View;
import android.view.animation.AlphaAnimation;

class FadeOutTask
  implements Runnable
{
  final   FadeOutTimerTask task;
  FadeOutTask(FadeOutTimerTask timerTask)
  {
    this.task = timerTask;
  }

  public void run()
    {
        // Cancelling stops any further runs of the timer task that queued this work.
        task.cancel();
        MainActivity.progressOverlayTimer = null;

        {
          // A hidden overlay is left as it is; only the timer reset above still happens.
          if (MainActivity.progressOverlay.getVisibility() == View.VISIBLE)
          {
        	  // Remove Background Color
	          MainActivity.progressOverlay.setBackgroundColor(Color.TRANSPARENT);

	          // Start Fade Out for Progress Overlay Viewer in 1000 ms (alpha 1.0 - 0.0)
	          MainActivity.fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
	          MainActivity.fadeAnimation.setDuration(1000);
	          MainActivity.progressOverlay.setAnimation(MainActivity.fadeAnimation);
	          // The animation is attached and started before the view is set INVISIBLE, and a view
	          // with a running animation is still drawn, so the fade shows over the 1000 ms.
	          MainActivity.fadeAnimation.startNow();

	          /* Set Visibility as INVISIBLE */
	          MainActivity.progressOverlay.setVisibility(View.INVISIBLE);

	          /* Reset RecommendBoard State */
	          MainActivity.recommendBoardState = 0;

	          /* Clear FocusedItem Background Tint */
	          if (MainActivity.listViewSong != null && MainActivity.listViewSong.getCount() > 0
	                  && MainActivity.selectSongPosition >= MainActivity.listViewSong.getFirstVisiblePosition()
	                  && MainActivity.selectSongPosition - MainActivity.listViewSong.getFirstVisiblePosition() < MainActivity.listViewSong.getChildCount())
	        	// Remove Focus Highlight
	        	MainActivity.listViewSong.getChildAt(MainActivity.selectSongPosition - MainActivity.listViewSong.getFirstVisiblePosition()).setBackgroundColor(Color.TRANSPARENT);
          }
        }
      }
}
