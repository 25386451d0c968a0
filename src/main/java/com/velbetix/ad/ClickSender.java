/*
 * Background thread that reports one ad click. It appends "Click?" to the stored host to form the
 * URL. It builds a form-style string from the two ad indexes and the app id, device identifiers
 * and coordinates read from AdTracker.prefs, then passes both to AdTracker.velbetixHelper.
 * AdTracker must have set both statics before this thread starts.
 */
package com.velbetix.ad;

import android.os.Looper;
import android.util.Log;

final class ClickSender extends Thread {

	private final String adIndex;
	private final String advercueIndex;

	ClickSender(String adIndex, String advercueIndex) {
		this.adIndex = adIndex;
		this.advercueIndex = advercueIndex;
	}

	@Override
	public final void run() {

		// Gives this thread its own Looper; Looper.prepare may be called only once per thread.
		Looper.prepare();

		// Every missing key falls back to "0", so with no host saved the URL becomes "0Click?".
		String url = AdTracker.prefs.getString("VELBETIX_HOST", "0") + "Click?";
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
		
		// Only the URL is logged, not the identifier string sent with it.
		Log.v("VelbetixSendData", "url = "+url);
		
		AdTracker.velbetixHelper.request(url, data);
		
	}
}
