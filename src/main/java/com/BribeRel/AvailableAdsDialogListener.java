package com.BribeRel;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.Timer;

/**
 * On confirm, logs and tracks the ad network bits and ends the tracking session. It then either
 * awards rebate points and finishes 3 s later, or finishes at once.
 */
class AvailableAdsDialogListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	AvailableAdsDialogListener(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Padded so the last 12 bits can always be cut out
		String binaryString = "000000000000" + Integer.toBinaryString(MainActivity.availableAdNetworks);

		MainActivity.log("Available Ads Network: [..HD-LBTA-VMKC] "
				+ binaryString.substring(binaryString.length() - 12,
						binaryString.length() - 8)
				+ "-"
				+ binaryString.substring(binaryString.length() - 8,
						binaryString.length() - 4)
				+ "-"
				+ binaryString.substring(binaryString.length() - 4,
						binaryString.length()));

		if (!MainActivity.trackingDisabled) {
			MainActivity.tracker.trackEvent("Available Ads Network", "[..HD-LBTA-VMKC] ".trim(),
									  binaryString.substring(binaryString.length() - 12, binaryString.length() - 8) + "-" +
									  binaryString.substring(binaryString.length() - 8,  binaryString.length() - 4) + "-" +
									  binaryString.substring(binaryString.length() - 4), 0);

			MainActivity.tracker.dispatch();
			MainActivity.tracker.stopSession();
		}

		MainActivity.finishing = true;

		// A negative rebateStatus suppresses the gift even after three songs.
		if (MainActivity.playedSongCount >= 3 && MainActivity.rebateStatus >= 0) {
			// One point per three played songs, rounded down. Seven songs give 2 points.
			int point = MainActivity.playedSongCount / 3;

			MainActivity.log("Played " + Integer.toString(MainActivity.playedSongCount)
					+ " Songs, Rebate " + Integer.toString(point) + " Points");
			// playGiftMsg must contain '_', which is replaced by the point count. Without it,
			// indexOf returns -1 and substring(0, -1) throws.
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
			MainActivity.points += point;

			// Points are saved at once, before the delayed finish.
			MainActivity.saveSettings(MainActivity.firstSetting, MainActivity.points, MainActivity.thirdSetting, MainActivity.fourthSetting,
					MainActivity.fifthSetting, MainActivity.sixthSetting, MainActivity.seventhSetting, MainActivity.eighthSetting,
					MainActivity.ninthSetting, MainActivity.tenthSetting, MainActivity.eleventhSetting, MainActivity.twelfthSetting,
					MainActivity.thirteenthSetting, MainActivity.fourteenthSetting, MainActivity.fifteenthSetting,
					MainActivity.sixteenthSetting, MainActivity.seventeenthSetting, MainActivity.eighteenthSetting, MainActivity.nineteenthSetting,
					MainActivity.twentiethSetting, MainActivity.twentyFirstSetting, MainActivity.twentySecondSetting, MainActivity.twentyThirdSetting,
					MainActivity.twentyFourthSetting, MainActivity.twentyFifthSetting, MainActivity.twentySixthSetting, MainActivity.twentySeventhSetting,
					MainActivity.twentyEighthSetting, MainActivity.twentyNinthSetting, MainActivity.thirtiethSetting, MainActivity.thirtyFirstSetting);

			// finishMain runs 3 s later, so the gift dialog stays visible until then.
			new Timer().schedule(new RebateTimerTask(this), 3000);
		} else {
			activity.finishMain();
		}
	}
}
