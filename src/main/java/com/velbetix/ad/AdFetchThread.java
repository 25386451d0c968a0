package com.velbetix.ad;

import android.util.Log;

import com.velbetix.model.AdItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the ad list from the host, a JSON array of {id, title, image, link}; with ads in hand it
 * starts the rotation.
 */
final class AdFetchThread extends Thread {

	private final VelbetixBannerAd banner;

	AdFetchThread(VelbetixBannerAd banner) {
		this.banner = banner;
	}

	@Override
	public void run() {
		// On a first start VelbetixAdInstance may still be registering; its host comes within seconds.
		String host = banner.prefs.getString("VELBETIX_HOST", "");
		for (int i = 0; i < 30 && !host.contains("http"); i++) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
			host = banner.prefs.getString("VELBETIX_HOST", "");
		}
		String reply = banner.velbetixHelper.request(host + "AdList?",
				"channel_apikey=" + banner.prefs.getString("VELBETIX_APPID", "0")
				+ "&device_id=" + banner.prefs.getString("VELBETIX_DEVICEID", "0"));
		if (reply == null) {
			return;
		}
		List<AdItem> list = new ArrayList<AdItem>();
		try {
			JSONArray array = new JSONArray(reply);
			for (int i = 0; i < array.length(); i++) {
				JSONObject ad = array.getJSONObject(i);
				list.add(new AdItem(ad.getString("id"), ad.getString("title"),
						ad.getString("image"), ad.getString("link")));
			}
		} catch (JSONException e) {
			Log.v("VelbetixBannerAD", "JSONException = " + e);
			return;
		}
		banner.ads = list;
		if (list.size() > 0) {
			// A tick that came before the list ended the rotation: stop() then resume() starts it anew.
			banner.stop();
			banner.resume();
		}
	}
}
