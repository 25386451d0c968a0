package com.BribeRel;

import android.content.DialogInterface;

class NeverShowAgainListener implements DialogInterface.OnClickListener
{
	final RecordButtonClickListener owner;
	
	NeverShowAgainListener(RecordButtonClickListener recordbuttonclicklistener){
		this.owner=recordbuttonclicklistener;
	}

	public void onClick(DialogInterface dialog, int which) 
	{
		// The flag is set before saving so the stored settings include it. saveSettings takes
		// every setting by position, so the argument order must match. The OK button has no
		// listener and leaves the hint enabled.
		MainActivity.recordHintDismissed = true;
		MainActivity.saveSettings(MainActivity.playMode, MainActivity.playableSongCount, MainActivity.savedSetting03, MainActivity.savedSetting04, MainActivity.savedSetting05, MainActivity.savedSetting06, MainActivity.savedSetting07, MainActivity.savedSetting08, MainActivity.savedSetting09, MainActivity.savedSetting10, MainActivity.adFreePrev, MainActivity.savedSetting12, MainActivity.savedSetting13, MainActivity.savedSetting14, MainActivity.savedSetting15, MainActivity.savedSetting16, MainActivity.savedSetting17, MainActivity.savedSetting18, MainActivity.savedSetting19, MainActivity.ghostMode, MainActivity.savedSetting21, MainActivity.savedSetting22, MainActivity.savedSetting23, MainActivity.savedSetting24, MainActivity.currentIndex, MainActivity.savedSetting26, MainActivity.savedSetting27, MainActivity.savedSetting28, MainActivity.savedSetting29, MainActivity.recordHintDismissed, MainActivity.savedSetting31);
	}
}
