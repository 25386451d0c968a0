package com.BribeRel;

import android.content.DialogInterface;

/**
 * OK handler of the confirm setting: copies the checkbox into confirmEnabled, then saves all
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
            MainActivity.confirmEnabled = true;
        } else {
            MainActivity.confirmEnabled = false;
        }

        // Arguments must follow saveSettings' parameter order. Every position passes its
        // savedSetting value except position 12 (lastPosition), 24 (confirmEnabled) and 28
        // (emailStatus), which pass the live fields.
        MainActivity.saveSettings(MainActivity.savedSetting1, MainActivity.savedSetting2, MainActivity.savedSetting3, MainActivity.savedSetting4, MainActivity.savedSetting5, MainActivity.savedSetting6, MainActivity.savedSetting7, MainActivity.savedSetting8, MainActivity.savedSetting9,
                        MainActivity.savedSetting10, MainActivity.savedSetting11, MainActivity.lastPosition, MainActivity.savedSetting13, MainActivity.savedSetting14, MainActivity.savedSetting15, MainActivity.savedSetting16, MainActivity.savedSetting17, MainActivity.savedSetting18,
                        MainActivity.savedSetting19, MainActivity.savedSetting20, MainActivity.savedSetting21, MainActivity.savedSetting22, MainActivity.savedSetting23, MainActivity.confirmEnabled, MainActivity.savedSetting25, MainActivity.savedSetting26,
                        MainActivity.savedSetting27, MainActivity.emailStatus, MainActivity.savedSetting29, MainActivity.savedSetting30, MainActivity.savedSetting31);
    }
}
