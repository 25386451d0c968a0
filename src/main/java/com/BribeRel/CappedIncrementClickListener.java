package com.BribeRel;

import android.content.DialogInterface;

/**
 * Same as IncrementClickListener but with a ceiling of 6, so adFreePrev can go beyond the 3 that
 * listener allows.
 */
class CappedIncrementClickListener
  implements DialogInterface.OnClickListener
{
  final   MainActivity activity;
  CappedIncrementClickListener(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }

  /**
   * Values above 6 are clamped down to 6. The result is saved at once through the eleventh
   * saveSettings slot.
   */
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
          // Increment BitAdFreePrev, capped at 6
          MainActivity.adFreePrev = (MainActivity.adFreePrev >= 6 ? 6 : 1 + MainActivity.adFreePrev);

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
