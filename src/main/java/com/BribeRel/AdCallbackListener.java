/*
 * Forwards every banner state change to the activity as an ad click; the boolean state is ignored.
 */
package com.BribeRel;

class AdCallbackListener
  implements com.velbetix.ad.BannerListener
{
  final   MainActivity activity;
  AdCallbackListener(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }

  public void onStateChanged(boolean state)
    {
          activity.onAdClicked();
        }
}
