package com.BribeRel;

import android.content.DialogInterface;

/**
 * Dialog button that only bumps adFreePrev and saves it; it opens nothing.
 */
class IncrementClickListener
  implements DialogInterface.OnClickListener
{
  final   MainActivity activity;
  IncrementClickListener(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }

  /**
   * A value already above 3 is clamped down to 3, not left as is. The result goes straight into
   * the eleventh saveSettings slot.
   */
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
          // Increment BitAdFreePrev, capped at 3
          MainActivity.adFreePrev = (MainActivity.adFreePrev >= 3 ? 3 : 1 + MainActivity.adFreePrev);

          // Update Settings
          MainActivity.saveSettings(MainActivity.playMode, MainActivity.playableSongCount, MainActivity.savedSetting03,
                  MainActivity.savedSetting04, MainActivity.savedSetting05, MainActivity.savedSetting06,
                  MainActivity.savedSetting07, MainActivity.savedSetting08, MainActivity.savedSetting09,
                  MainActivity.savedSetting10, MainActivity.adFreePrev, MainActivity.savedSetting12,
                  MainActivity.savedSetting13, MainActivity.savedSetting14, MainActivity.savedSetting15,
                  MainActivity.savedSetting16, MainActivity.savedSetting17, MainActivity.savedSetting18,
                  MainActivity.savedSetting19, MainActivity.ghostMode, MainActivity.savedSetting21,
                  MainActivity.savedSetting22, MainActivity.savedSetting23, MainActivity.savedSetting24,
                  MainActivity.currentIndex, MainActivity.savedSetting26, MainActivity.savedSetting27,
                  MainActivity.savedSetting28, MainActivity.savedSetting29, MainActivity.recordHintDismissed,
                  MainActivity.savedSetting31);
        }
}
