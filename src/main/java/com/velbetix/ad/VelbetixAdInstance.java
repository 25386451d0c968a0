/*
 * Collects device, app and network identifiers when the app runs on a real device, and hands this
 * instance to background threads that talk to the ad server. The constructor stores the shared
 * "VELBETIX_DATA" preferences in a static field, starts DeviceInfoRunnable on a new thread, and
 * fills the identifier fields. requestServerData, sendDeviceInfo and syncServerData each replace
 * velbetixHelper and workerThread before starting their thread. isHostConfigured and isCpcEnabled
 * read the static prefs, so an instance must first have been built on a real device.
 */
package com.velbetix.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.velbetix.util.AppUtils;
import com.velbetix.util.HttpClientHelper;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.lang.reflect.Method;

@SuppressWarnings("deprecation")
public class VelbetixAdInstance {

	Context context;
	
	/**
	 * Static and reassigned by each real-device constructor; it stays null until then, and the
	 * static checks below depend on it.
	 */
	public static SharedPreferences prefs;
	/**
	 * Taken from AppUtils.isRealDevice. When it is false, the constructor leaves context, prefs,
	 * helper and every identifier unset.
	 */
	private boolean initialized = false;
	String hostValue = "0";
	/**
	 * Holds only the most recently started worker; each of the three senders overwrites it.
	 */
	Thread workerThread = null;
	Handler handler = new DataSaveHandler(this);
    /**
     * Runs on its own thread, started by the constructor.
     */
    private Runnable deviceInfoTask = new DeviceInfoRunnable(this);
    
    HttpClientHelper velbetixHelper;
	String advertisingId;		// Google Play
	String deviceId;			// Android Id
	String model;
	String manufacturer;
	/**
	 * Filled from AppUtils.getUuid, while deviceId comes from AppUtils.getAndroidId.
	 */
	String androidId;
	String appId;
	String osVersion;
	
	String imei;
	String macAddress;
	String networkOperator;
	Location location;
	String countryCode;
	
	// 螢幕解析度
	int screenWidth = 0;
	/**
	 * Both stay 0 until sendDeviceInfo measures the display.
	 */
	int screenHeight = 0;

	/**
	 * Only a real device gets a context here, and every network method below reads context.
	 */
	public VelbetixAdInstance(Context context) {
		initialized = AppUtils.isRealDevice(context);
		if (initialized) {
			velbetixHelper = new HttpClientHelper();
			this.context = context;
			// VelbetixBannerAd and AdTracker open the same "VELBETIX_DATA" file.
			prefs = this.context.getSharedPreferences("VELBETIX_DATA", Context.MODE_PRIVATE);
			(new Thread(deviceInfoTask)).start();
			// The info thread is already running when these fields are filled, so it cannot rely
			// on them being set yet.
			deviceId = AppUtils.getAndroidId(this.context);
			imei = AppUtils.getImei(this.context);
			macAddress = AppUtils.getWifiMac(this.context);
			androidId = AppUtils.getUuid(this.context);
			AppUtils.currentTimestamp();
			location = AppUtils.getLastLocation(this.context);
			appId = AppUtils.getAppId(this.context);
		}
	}

	// 判斷 VELBETIX Host 是否有設定
	public static boolean isHostConfigured() {
		if (!prefs.getString("VELBETIX_HOST", "").equals("") && prefs.getString("VELBETIX_HOST", "").contains("http")) {
			return true;
		} 
		return false;
	}

	// 判斷 CPC 功能是否有打開
	public static boolean isCpcEnabled() {
		// CPC is on only when the host check passes and the stored flag is exactly the string
		// "true"; "TRUE" does not count.
		if (isHostConfigured() && prefs.getString("VELBETIX_CPC", "").equals("true")) {
			return true;							
		}
		return false;
	}

	/**
	 * Starts ServerRequestThread with this instance. Offline, nothing happens, and any exception
	 * while starting is ignored.
	 */
	void requestServerData() {
		if (HttpClientHelper.isNetworkConnected(context)) {
			try {
				velbetixHelper = new HttpClientHelper();
				workerThread = new ServerRequestThread(this);
				workerThread.start();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Measures the full screen size into screenWidth and screenHeight, then starts
	 * DeviceReportThread with the build manufacturer and model.
	 */
	void sendDeviceInfo() {
		if (HttpClientHelper.isNetworkConnected(context)) {
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			windowManager.getDefaultDisplay().getMetrics(metrics);
			int widthPixels = metrics.widthPixels;
			int heightPixels = metrics.heightPixels;

			// includes window decorations (statusbar bar/menu bar)
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				// From API 17, getRealMetrics gives the whole display including system bars; the
				// getMetrics values above are overwritten.
				windowManager.getDefaultDisplay().getRealMetrics(metrics);
				screenWidth = metrics.widthPixels;
				screenHeight = metrics.heightPixels;
			} else {
				boolean rawSizeRead = false;
				// On API 14 to 16, the raw size comes from getRawWidth and getRawHeight by
				// reflection. Any failure leaves rawSizeRead false, which selects the
				// getWidth/getHeight fallback that older versions also use.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					try {
						// If getRawHeight cannot be found, nothing is assigned. If only the height
						// call fails, the width set just before is replaced by the fallback.
						Method mGetRawH = Display.class.getMethod("getRawHeight");
						screenWidth = (Integer) Display.class.getMethod("getRawWidth")
								.invoke(windowManager.getDefaultDisplay());
						screenHeight = (Integer) mGetRawH.invoke(windowManager.getDefaultDisplay());
						rawSizeRead = true;
					} catch (Exception e) {
					}
				}
				if (!rawSizeRead) {
					screenWidth = windowManager.getDefaultDisplay().getWidth();
					screenHeight = windowManager.getDefaultDisplay().getHeight();
				}
			}

			// only manufacturer and model are passed on
			String board = Build.BOARD;
			String brand = Build.BRAND;
			String cpuAbi = Build.CPU_ABI;
			String device = Build.DEVICE;
			String display = Build.DISPLAY;
			String fingerprint = Build.FINGERPRINT;
			String host = Build.HOST;
			String buildId = Build.ID;
			String buildManufacturer = Build.MANUFACTURER;
			String buildModel = Build.MODEL;
			String product = Build.PRODUCT;
			String tags = Build.TAGS;
			String type = Build.TYPE;
			String user = Build.USER;
			int sdkInt = Build.VERSION.SDK_INT;
			String release = Build.VERSION.RELEASE;
			String sdk = Build.VERSION.SDK;

			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// These results are dropped, but getDeviceId and getSubscriberId still need the
			// READ_PHONE_STATE permission. Without it a SecurityException ends the method before
			// the report thread starts.
			telephonyManager.getDeviceId();
			telephonyManager.getSubscriberId();
			telephonyManager.isNetworkRoaming();
			telephonyManager.getNetworkCountryIso();
			telephonyManager.getNetworkOperator();
			telephonyManager.getNetworkOperatorName();
			((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

			// A fresh helper is set before the thread starts so the thread can use it.
			velbetixHelper = new HttpClientHelper();
			workerThread = new DeviceReportThread(this, buildManufacturer, buildModel);
			workerThread.start();
		}
	}

	/**
	 * Starts ServerSyncThread with this instance, but only while connected.
	 */
	void syncServerData() {
		if (HttpClientHelper.isNetworkConnected(context)) {
			velbetixHelper = new HttpClientHelper();
			workerThread = new ServerSyncThread(this);
			workerThread.start();
		}
	}
	
	/**
	 * AdvertisingIdClient blocks on Play services and throws IllegalStateException on the main
	 * thread, so call this from a worker. On the caught failures, advertisingId keeps its previous
	 * value, which is null if it was never fetched.
	 */
	public void fetchAdvertisingId() {
		AdvertisingIdClient.Info idInfo = null;
		try {
			idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (GooglePlayServicesRepairableException e) {
			e.printStackTrace();
		} catch (IOException e) {
			Log.v("VelbetixADInstance", "gpid IOException"+e);
		} catch (GooglePlayServicesNotAvailableException e) {
			Log.v("VelbetixADInstance", "gpid GooglePlayServicesNotAvailableException"+e);
		}

		if (idInfo != null) {
			advertisingId = idInfo.getId();
			idInfo.isLimitAdTrackingEnabled();
		}
	}
}
