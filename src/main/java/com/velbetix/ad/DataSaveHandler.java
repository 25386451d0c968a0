package com.velbetix.ad;

import android.content.SharedPreferences;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Writes what the start-up threads found into the "VELBETIX_DATA" prefs, on the main thread, and
 * starts the next step: ids → host request → device report and settings sync.
 */
final class DataSaveHandler extends Handler {

	static final int SAVE_IDS = 0;
	static final int SAVE_HOST = 1;
	static final int SAVE_SETTINGS = 2;

	private final VelbetixAdInstance instance;

	DataSaveHandler(VelbetixAdInstance instance) {
		super(Looper.getMainLooper());
		this.instance = instance;
	}

	@Override
	public void handleMessage(Message msg) {
		SharedPreferences.Editor editor = VelbetixAdInstance.prefs.edit();
		switch (msg.what) {
		case SAVE_IDS:
			editor.putString("VELBETIX_APPID", instance.appId);
			editor.putString("VELBETIX_DEVICEID", instance.deviceId);
			editor.putString("VELBETIX_GOOGLEADID", instance.advertisingId);
			editor.putString("VELBETIX_IMEI", instance.imei);
			editor.putString("VELBETIX_UUID", instance.androidId);
			editor.putString("VELBETIX_MAC", instance.macAddress);
			Location location = instance.location;
			if (location != null) {
				editor.putString("VELBETIX_LAT", String.valueOf(location.getLatitude()));
				editor.putString("VELBETIX_LNG", String.valueOf(location.getLongitude()));
			}
			editor.commit();
			instance.requestServerData();
			break;
		case SAVE_HOST:
			editor.putString("VELBETIX_HOST", instance.hostValue);
			editor.commit();
			instance.sendDeviceInfo();
			instance.syncServerData();
			break;
		case SAVE_SETTINGS:
			editor.putString("VELBETIX_CPC", (String) msg.obj);
			editor.commit();
			break;
		}
	}
}
