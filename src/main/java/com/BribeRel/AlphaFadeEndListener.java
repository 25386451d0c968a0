/*
 * When the animation this listener watches ends, it fades fadeView out over 500 ms and places the
 * drawer handle beside the content panel, then tells the activity through onFadeOutEnd.
 */
package com.BribeRel;

import android.content.res.Configuration;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

class AlphaFadeEndListener implements Animation.AnimationListener {
  
  final MainActivity activity;
  
  AlphaFadeEndListener(MainActivity activity) {
    this.activity = activity;
  }
  
  public void onAnimationEnd(Animation animation) {
    // A new alpha animation from 1 to 0 replaces the shared fadeAnimation; hiding the view while
    // an animation is attached lets the fade play and leaves the view invisible afterwards.
    MainActivity.fadeAnimation = new AlphaAnimation(1.0F, 0.0F);
    MainActivity.fadeAnimation.setDuration(500);
    MainActivity.fadeView.setVisibility(View.INVISIBLE);
    MainActivity.fadeView.setAnimation(MainActivity.fadeAnimation);
    MainActivity.fadeAnimation.startNow();
    MainActivity.layoutParams =
        (RelativeLayout.LayoutParams) MainActivity.drawerHandle.getLayoutParams();
    // The handle takes the content panel's current height, so this only gives a useful value once
    // contentPanel has been laid out.
    MainActivity.sidePanelHeight = MainActivity.contentPanel.getHeight();
    MainActivity.layoutParams.height = MainActivity.sidePanelHeight;
    // 89 dp is turned into pixels by the screen density and made negative, so the handle shifts
    // left by that amount; at density 2.0 the margin is -178 px.
    MainActivity.drawerMargin =
        -(int) (89 * (activity.getResources().getDisplayMetrics().density));
    MainActivity.layoutParams.leftMargin = MainActivity.drawerMargin;
    MainActivity.drawerHandle.setLayoutParams(MainActivity.layoutParams);
    // The handle is only made visible in landscape; in portrait its visibility is left unchanged.
    if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
      MainActivity.drawerHandle.setVisibility(View.VISIBLE);
    activity.onFadeOutEnd();
  }
  
  public void onAnimationRepeat(Animation animation) {
    
  }
  
  public void onAnimationStart(Animation animation) {
    
  }
  
}
