package com.velbetix.ad;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Registers the device with the host: its ids, maker, model and real screen size.
 */
final class DeviceReportThread extends Thread {

	private final VelbetixAdInstance instance;
	private final String manufacturer;
	private final String model;

	DeviceReportThread(VelbetixAdInstance instance, String manufacturer, String model) {
		this.instance = instance;
		this.manufacturer = manufacturer;
		this.model = model;
	}

	@Override
	public void run() {
		try {
			String data = "channel_apikey=" + VelbetixAdInstance.prefs.getString("VELBETIX_APPID", "0")
					+ "&device_id=" + VelbetixAdInstance.prefs.getString("VELBETIX_DEVICEID", "0")
					+ "&google_ad_id=" + VelbetixAdInstance.prefs.getString("VELBETIX_GOOGLEADID", "0")
					+ "&manufacturer=" + URLEncoder.encode(manufacturer, "UTF-8")
					+ "&model=" + URLEncoder.encode(model, "UTF-8")
					+ "&width=" + instance.screenWidth
					+ "&height=" + instance.screenHeight;
			instance.velbetixHelper.request(instance.hostValue + "Device?", data);
		} catch (UnsupportedEncodingException e) {
		}
	}
}
