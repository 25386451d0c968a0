package com.velbetix.ad;

import android.os.Message;

/**
 * Fetches the app's settings from the host; the reply's "cpc=" line becomes VELBETIX_CPC.
 */
final class ServerSyncThread extends Thread {

	private final VelbetixAdInstance instance;

	ServerSyncThread(VelbetixAdInstance instance) {
		this.instance = instance;
	}

	@Override
	public void run() {
		String reply = instance.velbetixHelper.request(instance.hostValue + "Sync?",
				"channel_apikey=" + VelbetixAdInstance.prefs.getString("VELBETIX_APPID", "0")
				+ "&device_id=" + VelbetixAdInstance.prefs.getString("VELBETIX_DEVICEID", "0"));
		if (reply == null) {
			return;
		}
		for (String line : reply.split("\n")) {
			if (line.startsWith("cpc=")) {
				Message msg = new Message();
				msg.what = DataSaveHandler.SAVE_SETTINGS;
				msg.obj = line.substring(4).trim();
				instance.handler.sendMessage(msg);
			}
		}
	}
}
