package com.velbetix.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * Device details that VelbetixAdInstance reads once at start.
 */
@SuppressWarnings("deprecation")
public class AppUtils {

	/** False on the SDK's emulator images, which report a generic build. */
	public static boolean isRealDevice(Context context) {
		return !(Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
				|| Build.MODEL.contains("sdk") || Build.MODEL.contains("Emulator")
				|| "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE));
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** The Android id in UUID form. */
	public static String getUuid(Context context) {
		String androidId = getAndroidId(context);
		if (androidId == null) {
			return null;
		}
		return UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
	}

	/** Null when the app may not read it (READ_PHONE_STATE, or any app on API 29 and later). */
	public static String getImei(Context context) {
		try {
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}

	public static String getWifiMac(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}

	public static long currentTimestamp() {
		return System.currentTimeMillis();
	}

	/** The newest last-known fix of any enabled provider; null without one or without permission. */
	public static Location getLastLocation(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (SecurityException e) {
		}
		return best;
	}

	/** The app's id on the ad server (its channel api key) is its package name. */
	public static String getAppId(Context context) {
		return context.getPackageName();
	}
}
