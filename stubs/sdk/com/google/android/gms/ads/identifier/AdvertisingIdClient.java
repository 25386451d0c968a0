/*
 * Stand-in for Google Play services' com.google.android.gms.ads.identifier.AdvertisingIdClient
 * (play-services-ads-identifier, served only as an Android AAR that binds to the Play services app,
 * which a device here doesn't have). The advertising id is a UUID-format id derived from the
 * device's Settings.Secure.ANDROID_ID; limit-ad-tracking is off.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class AdvertisingIdClient {

	public static final class Info {
		private final String id;
		private final boolean limitAdTracking;

		public Info(String id, boolean limitAdTracking) {
			this.id = id;
			this.limitAdTracking = limitAdTracking;
		}

		public String getId() {
			return id;
		}

		public boolean isLimitAdTrackingEnabled() {
			return limitAdTracking;
		}
	}

	/** Like the real call, refuses the main thread (the real one blocks on a service binding). */
	public static Info getAdvertisingIdInfo(Context context) throws IOException, IllegalStateException,
			GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
		}
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (androidId == null) {
			throw new GooglePlayServicesNotAvailableException(1);
		}
		// The same ANDROID_ID always gives the same id, unlike the real advertising id, which the
		// user can reset.
		String id = UUID.nameUUIDFromBytes(("adid:" + androidId).getBytes(StandardCharsets.UTF_8)).toString();
		// This is always false here; the real flag follows the user's opt-out setting.
		return new Info(id, false);
	}
}
