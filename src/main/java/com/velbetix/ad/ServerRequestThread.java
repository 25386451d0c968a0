package com.velbetix.ad;

import android.util.Log;

/**
 * Asks the SDK's home server which host this app's ads and reports go to; the reply is that host's
 * base URL (ending in "/"), which DataSaveHandler stores as VELBETIX_HOST.
 */
final class ServerRequestThread extends Thread {

	static final String HOME_URL = "http://ad.velbetix.example/";

	private final VelbetixAdInstance instance;

	ServerRequestThread(VelbetixAdInstance instance) {
		this.instance = instance;
	}

	@Override
	public void run() {
		String reply = instance.velbetixHelper.request(HOME_URL + "Host?",
				"channel_apikey=" + instance.appId);
		Log.v("VelbetixADInstance", "host = " + reply);
		if (reply != null && reply.trim().contains("http")) {
			instance.hostValue = reply.trim();
			instance.handler.sendEmptyMessage(DataSaveHandler.SAVE_HOST);
		}
	}
}
