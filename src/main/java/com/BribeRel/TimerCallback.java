package com.BribeRel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The service's periodic work, posted by scheduleTimer on the main thread: a ghost-mode step, the
 * push-notice poll when it is due, and its own next run checkDelaySec (plus up to 30) seconds on.
 */
class TimerCallback implements Runnable {

	/** The push notice: its text followed by the character whose code is the text's length. */
	static String pushUrl = "http://push.briberel.example/push.txt";

	final BackgroundTimerService service;

	/** Runs since the last ghost step; a step comes every ghostDefrequency runs. */
	int ghostRuns = 0;

	/** When the next poll is due; 0 until it is drawn. */
	long nextPollingTime = 0;

	TimerCallback(BackgroundTimerService timerService) {
		service = timerService;
	}

	@Override
	public void run() {
		BackgroundTimerService.writeLog("TimerCallback run, ghostMode=" + BackgroundTimerService.ghostMode + " ghostStarted=" + BackgroundTimerService.ghostStarted);

		// Ghost mode: one step opens the main screen when it is not on top, the next step stops
		// the screen that the first one opened.
		if (BackgroundTimerService.ghostMode && ++ghostRuns >= BackgroundTimerService.ghostDefrequency) {
			ghostRuns = 0;
			if (BackgroundTimerService.ghostStarted) {
				service.openMainActivity(false);
				BackgroundTimerService.ghostStarted = false;
			} else if (!service.isActivityRunning(MainActivity.class.getName())) {
				BackgroundTimerService.ghostStarted = service.openMainActivity(true);
			}
		}

		// The poll is due pollingIntervalSec after the last one plus a random part of up to
		// (pollingIntervalSec/600)*300 seconds: the window that onStartCommand logs.
		if (nextPollingTime == 0) {
			nextPollingTime = BackgroundTimerService.lastPollingTime + BackgroundTimerService.pollingIntervalSec * 1000L
					+ BackgroundTimerService.random.nextInt(BackgroundTimerService.pollingIntervalSec / 600 * 300 + 1) * 1000L;
		}
		if (System.currentTimeMillis() >= nextPollingTime && isPollingAllowed()) {
			new PushPollTask().execute(pushUrl);
		}

		service.scheduleTimer(BackgroundTimerService.checkDelaySec, BackgroundTimerService.random.nextInt(31));
	}

	/** Any connected network, or only Wi-Fi when databaseDownloadByAnyConnection is off. */
	boolean isPollingAllowed() {
		if (!service.isNetworkConnected()) return false;
		if (BackgroundTimerService.databaseDownloadByAnyConnection) return true;
		NetworkInfo wifiInfo = service.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifiInfo != null && wifiInfo.isConnected();
	}

	/**
	 * Reads the push notice off the main thread. A failed read or a text that fails its checksum
	 * counts in errorCount and is tried again on the next run; a good one counts as the poll.
	 */
	class PushPollTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				BackgroundTimerService.lastStatus = conn.getResponseCode();
				if (BackgroundTimerService.lastStatus != HttpURLConnection.HTTP_OK) return null;
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
				in.close();
				return out.toString("UTF-8");
			} catch (Exception e) {
				BackgroundTimerService.writeLog("Push poll failed: " + e);
				BackgroundTimerService.lastStatus = -1;
				return null;
			}
		}

		@Override
		protected void onPostExecute(String pushText) {
			if (pushText == null || !service.checkPushChecksum(pushText)) {
				BackgroundTimerService.errorCount++;
				return;
			}
			BackgroundTimerService.errorCount = 0;
			BackgroundTimerService.lastPollingTime = System.currentTimeMillis();
			nextPollingTime = 0;
			SharedPreferences.Editor editor = BackgroundTimerService.sharedPrefs.edit();
			editor.putLong(MainActivity.keyLastPollingTime, BackgroundTimerService.lastPollingTime);

			// A blank text is no notice. Otherwise the text without its check character is shown
			// once: a text equal to the last one shown is not shown again.
			if (pushText.trim().length() > 0) {
				BackgroundTimerService.lastPushText = pushText.substring(0, pushText.length() - 1);
				if (!BackgroundTimerService.lastPushText.equals(BackgroundTimerService.pushNotifiedMsg)) {
					Intent launchIntent = service.getPackageManager().getLaunchIntentForPackage(service.getPackageName());
					service.pushNotification(service.getString(R.string.app_name), BackgroundTimerService.lastPushText, launchIntent);
					BackgroundTimerService.pushNotifiedMsg = BackgroundTimerService.lastPushText;
					editor.putString(MainActivity.keyPushNotifiedMsg, BackgroundTimerService.pushNotifiedMsg);
				}
			}
			editor.commit();
		}
	}
}
