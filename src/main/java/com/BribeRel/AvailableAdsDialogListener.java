/*
 * Handles a dialog button click: reports the ad-network bits in pendingFlags, ends the tracking
 * session, and then either grants a rebate for played songs or finishes the main activity at once.
 * With a rebate, the points are shown in a dialog, added to playableSongCount and saved, and
 * finishMain follows 3000 ms later through RebateTimerTask and RebateRunnable.
 */
package com.BribeRel;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.Timer;

class AvailableAdsDialogListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	AvailableAdsDialogListener(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Padded so the last 12 bits can always be cut out
		String binaryString = "000000000000" + Integer.toBinaryString(MainActivity.pendingFlags);

		// The low 12 bits are shown as three groups of four: pendingFlags 3, with bits 1 and 2
		// set, gives 0000-0000-0011.
		MainActivity.log("Available Ads Network: [..HD-LBTA-VMKC] "
				+ binaryString.substring(binaryString.length() - 12,
						binaryString.length() - 8)
				+ "-"
				+ binaryString.substring(binaryString.length() - 8,
						binaryString.length() - 4)
				+ "-"
				+ binaryString.substring(binaryString.length() - 4,
						binaryString.length()));

		// The same grouped string is sent as the event label and dispatched before the session
		// stops.
		if (!MainActivity.trackingDisabled) {
			MainActivity.tracker.trackEvent("Available Ads Network", "[..HD-LBTA-VMKC] ".trim(),
									  binaryString.substring(binaryString.length() - 12, binaryString.length() - 8) + "-" +
									  binaryString.substring(binaryString.length() - 8,  binaryString.length() - 4) + "-" +
									  binaryString.substring(binaryString.length() - 4), 0);

			MainActivity.tracker.dispatch();
			MainActivity.tracker.stopSession();
		}

		MainActivity.finishing = true;

		// Every full three songs earn one point, so 7 played songs give 7/3 = 2; fewer than 3
		// songs or a negative rebateStatus skip the rebate.
		if (MainActivity.playedSongCount >= 3 && MainActivity.rebateStatus >= 0) {
			int point = MainActivity.playedSongCount / 3;

			MainActivity.log("Played " + Integer.toString(MainActivity.playedSongCount)
					+ " Songs, Rebate " + Integer.toString(point) + " Points");
			// The message keeps the text before and after its first underscore, and the underscore
			// itself is replaced by the point count.
			new AlertDialog.Builder(activity).setIcon(R.drawable.smile)
					.setTitle((String) activity.getText(R.string.playGift))
					.setMessage(
							((java.lang.String) activity
									.getText(R.string.playGiftMsg))
									.substring(
											0,
											((java.lang.String) activity
													.getText(R.string.playGiftMsg))
													.indexOf("_"))

									+ Integer.toString(point)

									+ ((java.lang.String) activity
											.getText(R.string.playGiftMsg))
											.substring(((java.lang.String) activity
													.getText(R.string.playGiftMsg))
													.indexOf("_") + 1))
					.show();
			MainActivity.playableSongCount += point;

			// Persists the raised playableSongCount, passing every other setting with its current
			// value.
			MainActivity.saveSettings(MainActivity.playMode, MainActivity.playableSongCount, MainActivity.installCode, MainActivity.savedSetting04,
					MainActivity.savedSetting05, MainActivity.showThumbnails, MainActivity.savedSetting07, MainActivity.savedSetting08,
					MainActivity.savedSetting09, MainActivity.savedSetting10, MainActivity.youTubePromptCount, MainActivity.lastPlayPosition,
					MainActivity.savedSetting13, MainActivity.savedSetting14, MainActivity.lastSongVersion,
					MainActivity.couponNoticeCount, MainActivity.savedSetting17, MainActivity.savedSetting18, MainActivity.savedSetting19,
					MainActivity.ghostMode, MainActivity.savedSetting21, MainActivity.savedSetting22, MainActivity.savedSetting23,
					MainActivity.confirmExit, MainActivity.currentIndex, MainActivity.savedSetting26, MainActivity.savedSetting27,
					MainActivity.emailStatus, MainActivity.savedSetting29, MainActivity.recordHintDismissed, MainActivity.savedSetting31);

			// finishMain waits 3000 ms, and meanwhile the rebate dialog shown above stays up.
			new Timer().schedule(new RebateTimerTask(this), 3000);
		} else {
			activity.finishMain();
		}
	}
}
