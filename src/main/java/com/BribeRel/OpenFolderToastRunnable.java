/*
 * Shows a long toast whose text has every XXX replaced by the recordings folder path, storagePath
 * followed by /SingerKing/Rec/.
 */
package com.BribeRel;

import android.widget.Toast;

class OpenFolderToastRunnable implements Runnable {
	final OpenFolderTimerTask timerTask;

	OpenFolderToastRunnable(final OpenFolderTimerTask timerTask) {
		this.timerTask = timerTask;
	}

	@Override
	public void run() {
		Toast.makeText(timerTask.activity.getApplicationContext(),
				((String) timerTask.activity
						.getText(R.string.postToastRecOpenFolder)).replace("XXX",
						MainActivity.storagePath + "/SingerKing/Rec/"), Toast.LENGTH_LONG).show();
	}
}
