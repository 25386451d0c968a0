/*
 * Dialog button handler that copies the shared result extras into the launch intent, returns that
 * intent with RESULT_CANCELED and finishes the player activity.
 */
package com.BribeRel;

import android.app.Activity;
import android.content.DialogInterface;

class ResultDialogClickListener implements DialogInterface.OnClickListener {
	final YouTubePlayerActivity activity;
	ResultDialogClickListener(YouTubePlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		YouTubePlayerActivity.launchIntent.putExtras(YouTubePlayerActivity.resultExtras);
		this.activity.setResult(Activity.RESULT_CANCELED, YouTubePlayerActivity.launchIntent);
		this.activity.finish();
	}
}
