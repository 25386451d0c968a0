/*
 * Background thread that reports one ad impression. It has the same shape as ClickSender but posts
 * to the host's "Impression?" endpoint. It reads AdTracker.prefs and AdTracker.velbetixHelper, so
 * those must be set before start.
 */
package com.velbetix.ad;

import android.os.Looper;

final class ImpressionSender extends Thread {

	private final String adIndex;
	private final String advercueIndex;

	ImpressionSender(String adIndex, String advercueIndex) {
		this.adIndex = adIndex;
		this.advercueIndex = advercueIndex;
	}

	@Override
	public final void run() {

		// Looper.prepare may run only once per thread, which holds because each sender is a new
		// Thread.
		Looper.prepare();

		// Missing keys become "0"; for example, an unset host yields the URL "0Impression?".
		String url = AdTracker.prefs.getString("VELBETIX_HOST", "0") + "Impression?";
		String data = "adver_idx=" + adIndex
				+ "&advercue_idx=" + advercueIndex
				+ "&channel_apikey=" + AdTracker.prefs.getString("VELBETIX_APPID", "0")
				+ "&device_id=" + AdTracker.prefs.getString("VELBETIX_DEVICEID", "0")
				+ "&google_ad_id=" + AdTracker.prefs.getString("VELBETIX_GOOGLEADID", "0") 
				+ "&imei=" + AdTracker.prefs.getString("VELBETIX_IMEI", "0")
				+ "&android_id=" + AdTracker.prefs.getString("VELBETIX_UUID", "0")
				+ "&mac=" + AdTracker.prefs.getString("VELBETIX_MAC", "0")
				+ "&coord_x=" + AdTracker.prefs.getString("VELBETIX_LNG", "0")
				+ "&coord_y=" + AdTracker.prefs.getString("VELBETIX_LAT", "0");
		
		// Unlike ClickSender, nothing is logged before sending.
		AdTracker.velbetixHelper.request(url, data);

	}
}
