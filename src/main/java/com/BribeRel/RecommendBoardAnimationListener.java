package com.BribeRel;

import android.view.animation.Animation;

class RecommendBoardAnimationListener
  implements Animation.AnimationListener
{
  final   MainActivity activity;
  RecommendBoardAnimationListener(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }

  public void onAnimationEnd(Animation paramAnimation)
    {
	  // Status Update
	  MainActivity.log("RecommendBoard Animation End, re-Enable RecommendBoardItem Click Listener");

	  // Only slots holding both a view and an item are re-enabled. Both arrays need at least
	  // recommendCount entries.
	  for (int i = 0; i < MainActivity.recommendCount; i++)
      if (MainActivity.recommendViews[i] != null && MainActivity.recommendSongs[i] != null)
          MainActivity.recommendViews[i].setEnabled(true);

	  return;
    }

  public void onAnimationRepeat(Animation paramAnimation) {
    }

  public void onAnimationStart(Animation paramAnimation) {
    }
}
