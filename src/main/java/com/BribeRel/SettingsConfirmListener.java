package com.BribeRel;

import android.content.DialogInterface;

/**
 * OK handler of the confirm setting: copies the checkbox into savedSetting24, then saves all
 * settings.
 */
class SettingsConfirmListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    SettingsConfirmListener(MainActivity ac) {
        activity = ac;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        if (MainActivity.confirmCheckBox.isChecked()) {
            MainActivity.savedSetting24 = true;
        } else {
            MainActivity.savedSetting24 = false;
        }

        // Arguments must follow saveSettings' parameter order. Every position passes its
        // slot's field; position 24 carries the checkbox copied above.
        MainActivity.saveSettings(MainActivity.playMode, MainActivity.playableSongCount, MainActivity.savedSetting03, MainActivity.savedSetting04, MainActivity.savedSetting05, MainActivity.savedSetting06, MainActivity.savedSetting07, MainActivity.savedSetting08, MainActivity.savedSetting09,
                        MainActivity.savedSetting10, MainActivity.adFreePrev, MainActivity.savedSetting12, MainActivity.savedSetting13, MainActivity.savedSetting14, MainActivity.savedSetting15, MainActivity.savedSetting16, MainActivity.savedSetting17, MainActivity.savedSetting18,
                        MainActivity.savedSetting19, MainActivity.ghostMode, MainActivity.savedSetting21, MainActivity.savedSetting22, MainActivity.savedSetting23, MainActivity.savedSetting24, MainActivity.currentIndex, MainActivity.savedSetting26,
                        MainActivity.savedSetting27, MainActivity.savedSetting28, MainActivity.savedSetting29, MainActivity.recordHintDismissed, MainActivity.savedSetting31);
    }
}
