package com.BribeRel;

class AdCallbackListener
  implements com.velbetix.ad.c_2
{
  final   MainActivity activity;
  AdCallbackListener(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }

  /**
   * Every callback counts as a click, whatever the state flag holds.
   */
  public void a(boolean state)
    {
          activity.onAdClicked();
        }
}
