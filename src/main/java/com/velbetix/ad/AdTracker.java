/*
 * Sends ad impression and click reports in the background, but only when the device has a network
 * connection. Each call first loads the shared "VELBETIX_DATA" preferences and a new
 * HttpClientHelper into the static fields. It then starts an ImpressionSender or ClickSender
 * thread, which reads those statics to build and send its request. The statics must be set before
 * the thread starts, and a later call replaces them for any sender still running.
 */
package com.velbetix.ad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.velbetix.util.HttpClientHelper;

public class AdTracker extends Activity {

	public static SharedPreferences prefs;
	static HttpClientHelper velbetixHelper;
	private static Thread sendThread = null;

	public static void sendImpression(Context context, String adIndex,
			String advercueIndex, String appId) {
		// Without a connection nothing is stored or started, and the event is dropped.
		if (HttpClientHelper.isNetworkConnected(context)) {
			prefs = context.getSharedPreferences("VELBETIX_DATA", Context.MODE_PRIVATE);
			velbetixHelper = new HttpClientHelper();
			sendThread = new ImpressionSender(adIndex, advercueIndex);
			sendThread.start();
		}
	}

	public static void sendClick(Context context, String adIndex,
			String advercueIndex, String appId) {
		if (HttpClientHelper.isNetworkConnected(context)) {
			prefs = context.getSharedPreferences("VELBETIX_DATA", Context.MODE_PRIVATE);
			velbetixHelper = new HttpClientHelper();
			sendThread = new ClickSender(adIndex, advercueIndex);
			sendThread.start();
		}
	}

}
