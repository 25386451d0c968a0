package com.BribeRel;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.storage.StorageManager;
import android.text.format.Time;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class BackgroundTimerService extends Service {
	public static SharedPreferences sharedPrefs;

	private static NotificationManager notificationManager;
	private static Notification ongoingNotification;
	WifiManager wifiManager;
	ConnectivityManager connectivityManager;
	Intent startIntent;
	
	private static String storagePath;
	
	static String appDataPath;
	static String databaseName = "KTVSongsDB";
	static Random random;
	
	public static String prefsName = "SettingPref";
	
	static String countryCode = " ";
	static String installDate = "20120707";
	static long orgDatabaseSize = 0;
	
	static String pushNotifiedMsg = "";
	static String lastPushText = "";
	static int byteMask = 1048575;
	
	static int ghostDefrequency = 1;
	public static boolean ghostMode = false;

	static int pollingDefrequency = 1;  
	
	static int  switchUrlIndex = 0; 
	
	public static boolean databaseDownloadByAnyConnection = true;
	
	public static boolean startedAtBoot = false;
	public static int checkDelaySec  = 180;
	
	// Base interval between database checks
	static int pollingIntervalSec = 3600*12;
	static long lastPollingTime = 0;
	public static int lastStatus = -1;
	
	static boolean ghostStarted = false;
	
	public static int errorCount = 0;
	

	private Handler handler = new Handler();
	private Runnable timerRunnable = new TimerCallback(this);	


	//------------------------------------------------------
	final int scheduleTimer(int interval, int random) {
		// The delay is interval plus random seconds, e.g. 180 + 30 posts after 210000 ms. The
		// returned total is in seconds.
		interval += random;
		writeLog("Set Timer CallbackThread " + interval + " sec");
		handler.postDelayed(timerRunnable, interval * 1000);

		return interval;
	}

	//------------------------------------------------------
	final void pushNotification(String title, String pushText, Intent intent) {
		writeLog("Push Notification: " + pushText);

		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);

		// Below API 11 nothing is posted. Id 0 makes each push replace the previous one.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
			Notification.Builder builder = new Notification.Builder(this);
			builder.setTicker( pushText )
			.setContentTitle(title).setContentIntent(contentIntent).setContentText(pushText)
			.setSmallIcon(R.drawable.icon_notification)
			.setLargeIcon(bm)
			.setDefaults(Notification.DEFAULT_LIGHTS) 
			.setAutoCancel(true);
			notificationManager.notify(0, builder.build());
		}
	}


	//-------------------------------------------------
	/*
	 * Open MainActivity, telling it whether it was opened or stopped by ghost mode.
	 */
	final boolean openMainActivity(boolean openByGhost) {
		try {
			Intent mainActIntent = new Intent(getApplicationContext(), MainActivity.class);
			// NEW_TASK is needed because a Service context has no task of its own.
			mainActIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			mainActIntent.setAction(Intent.ACTION_MAIN);
			
			Bundle bundle = new Bundle();
			bundle.putBoolean("openByGhost", openByGhost);
			// The two extras are always opposites.
			bundle.putBoolean("stopByGhost", !openByGhost);
			
			mainActIntent.putExtras(bundle);
			startActivity(mainActIntent);
		} catch (Exception e) {
			e.printStackTrace();
			writeLog("MainActivity is Open Failed !");
			return false;
		}

		return true;
	}

  	
	//-------------------------------------------------
	// The last character's code must equal the length of the text before it.
	final boolean checkPushChecksum(String pushText){

		int LenValue = -1;
		int PatchLength = 0;

		if (pushText!=null) {

			if(pushText.trim().length()==0) return true; //blank text always passes
			
			if (pushText.length()>=3) {
				
				LenValue = pushText.charAt(pushText.length()-1);	
				//Length without the last character
				PatchLength = pushText.length()-1;

				writeLog("Push-Notification Length Calculated = " + PatchLength  + " vs. Length Word Value = " + LenValue);	
			}

		}

		// Null or non-blank text under 3 characters keeps -1 against 0 and fails. For example,
		// "hello" followed by the character with code 5 has length 6, so PatchLength is 5 and the
		// check passes.
		return PatchLength == LenValue;
	}


	//-------------------------------------------------
	final boolean isActivityRunning(String topActivity) {
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
		boolean runningFlag = false;
		for (int i = 0; i < tasks.size(); i++) {
			// Compares the top activity class name of every task, ignoring case. The caller must
			// pass the full class name.
			if (tasks.get(i).topActivity.getClassName().equalsIgnoreCase(topActivity)) {
				 runningFlag = true;
			}
		}
		
		return runningFlag;
	}
	
	

	//-----------------------------------
	static void writeLog(String msg)
	{ 
	}

	//--------------------------------------------------------------
	class LocalBinder extends Binder {
	}

	//------------------------------------------------------
	final boolean isNetworkConnected() {
		ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMan.getActiveNetworkInfo();
		// A null network info means no active network.
		if (netInfo != null) {
			if (netInfo.isConnected()) {
				return true;
			}
		}

		return false;
	}

	//--------------------------------------------------------------
	@Override
	public IBinder onBind(Intent intent) {
		writeLog("TimerService onBind");

		return new LocalBinder();
	}

	//--------------------------------------------------------------
	@Override
	public void onCreate() {
		super.onCreate();

		writeLog("TimerService onCreate");
	

		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		ongoingNotification = new Notification();

		//---------------------------
		// get Country Code, TW checked first
		String localeStr = getResources().getConfiguration().locale.toString().trim();
		// Matches against the whole locale string such as "zh_TW". HK is grouped with CN.
		if (localeStr.contains(Locale.TAIWAN.getCountry().trim())) {
			countryCode = "TW";
		} else if (localeStr.contains(Locale.CHINA.getCountry().trim())) {
			countryCode = "CN";
		} else if (localeStr.contains("HK")) {
			countryCode = "CN";
		} else if (localeStr.contains(Locale.KOREA.getCountry().trim())) {
			countryCode = "KR";
		} else {
			countryCode = getResources().getConfiguration().locale.getCountry().toString().trim();
		}
		
		// Values are copied into MainActivity's statics so both sides share them.
		MainActivity.regionCode = countryCode;
		
		
	    
	    MainActivity.appContext = getApplicationContext();

		//---------------------------
		sharedPrefs = getSharedPreferences(prefsName, MODE_PRIVATE);
		MainActivity.preferences=sharedPrefs;
		
		databaseDownloadByAnyConnection = sharedPrefs.getBoolean(MainActivity.keyDatabaseDownloadByAnyConnection, databaseDownloadByAnyConnection);
		pushNotifiedMsg = sharedPrefs.getString(MainActivity.keyPushNotifiedMsg, pushNotifiedMsg);		
		// With no stored value the last poll counts as now, so the first check waits a full
		// interval.
		lastPollingTime = sharedPrefs.getLong(MainActivity.keyLastPollingTime, System.currentTimeMillis());
		ghostMode = sharedPrefs.getBoolean(MainActivity.keyGhostMode, ghostMode);
		ghostDefrequency =  sharedPrefs.getInt(MainActivity.keyGhostDefrequency, 1);
		pollingDefrequency =  sharedPrefs.getInt(MainActivity.keyPollingDefrequency, 1);
		switchUrlIndex = sharedPrefs.getInt(MainActivity.keySwitchUrlIndex, 0);
		// A stored index past the end of MainActivity.downloadTable falls back to 0.
		switchUrlIndex = (switchUrlIndex > MainActivity.downloadTable.length-1) ? 0: switchUrlIndex;
		MainActivity.currentIndex = switchUrlIndex;
		installDate = sharedPrefs.getString(MainActivity.keyInstallDate, installDate);
		orgDatabaseSize = sharedPrefs.getLong(MainActivity.keyOrgDatabaseSize, orgDatabaseSize);
		MainActivity.installDate = installDate;
	
		
		// Set polling time for checking database (12hrs per defrequency step)
		pollingIntervalSec = 3600*12*pollingDefrequency;

		writeLog("LoadSetting: PushNotifiedMsg=" + pushNotifiedMsg + " LastPollingTime=" + lastPollingTime + " GhostMode=" + ghostMode + " GhostDefrequency=" + ghostDefrequency
				+ " PollingDefrequency=" + pollingDefrequency + " databaseDownloadByAnyConnection=" +databaseDownloadByAnyConnection
				+ " switchUrlKTVdatabase=" +switchUrlIndex + " installDate=" + installDate + " orgDatabaseSize=" + orgDatabaseSize);
		
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		
		
		// Setup Path;
		boolean isExternalStorageAvailable = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if (isExternalStorageAvailable) {
			storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
			
			// Switch to the removable SD card path if one is found
			String lastSdcardPath = new VolumeHelper().findRemovableCardPath();
			if ( lastSdcardPath != null ) {
				File toPath = new File(lastSdcardPath + "/SingerKing/");
				if (toPath.exists()) {
					// An existing SingerKing folder on the card keeps the card as storage. If the
					// folder can't be created, the primary external storage stays.
					writeLog("[TimerService] toPath has existed in Last SD Card Path, keep Storage changed from " + storagePath + " to " + lastSdcardPath );
					storagePath = lastSdcardPath;
				} else if ( toPath.mkdirs() ) {
					writeLog("[TimerService] toPath Not existed in Last SD Card Path, Successfully Created and Storage changed from " + storagePath + " to " + lastSdcardPath );
					storagePath = lastSdcardPath;
				} else {
					writeLog("[TimerService] toPath Not existed in Last SD Card Path and Failed Created, keep Storage on orginal detected " + storagePath );
				}
			}
			
		} else
			storagePath = getApplicationContext().getFilesDir().getAbsolutePath();

		appDataPath = storagePath + "/SingerKing/";
		
		MainActivity.dataDir = appDataPath;
		

		/* Use the SC database set for CN */
		if ("CN".equalsIgnoreCase(countryCode)) {
			if (!databaseName.contains("SC")) {
				databaseName = databaseName.replace("DB", "SCDB");
				MainActivity.dbFileName=MainActivity.dbFileName.replace("DB", "SCDB");
				MainActivity.databaseName=databaseName;
			}
			
			// Any "SC" is stripped first, so repeated runs leave a single "SC" suffix.
			MainActivity.databaseRegionName = MainActivity.databaseRegionName.replace("SC", "");
			MainActivity.databaseRegionName += "CN".equalsIgnoreCase(countryCode) ? "SC" : "";
		}
		
		
		Time now = new Time();
		now.setToNow();
		// Seed is the current second modulo 1000, so 0..999.
		random = new Random(now.toMillis(false)/1000%1000);
	}

	//-----------------------------------
	@Override
	public void onDestroy() {
		super.onDestroy();

		writeLog("TimerService onDestroy");

		// Drops the pending timer so it cannot run after the service is gone.
		handler.removeCallbacks(timerRunnable);

	}

	//-----------------------------------
	@Override
	public void onRebind(Intent intent) {
		writeLog("TimerService onRebind");
	}

	//-----------------------------------
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		writeLog("TimerService onStartCommand by Flags:" + Integer.toString(flags) + ", StartId:" + Integer.toString(startId));


		// Only a plain start schedules the timer; redelivered or retried starts do not.
		if (flags==0) {
			writeLog("bootBroadcastReceiver = " + startedAtBoot);
			// A start while the timer is pending replaces it, so only one timer runs.
			handler.removeCallbacks(timerRunnable);
			if (startedAtBoot) {
				scheduleTimer(60, 0);//Boot will be 60sec

				// Cleared after one use so later starts fall back to 180 s.
				startedAtBoot = false;
			} else
				scheduleTimer(180, 0);

			
			SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd,HH:mm");
			Date checkWindowStart = new Date( lastPollingTime + pollingIntervalSec*1000 );
			// The logged window runs from lastPollingTime plus the interval to that plus
			// (interval/600)*300 seconds. With 43200 s that adds 72*300 = 21600 s, so 12 h to 18 h
			// after the last poll. The timer above uses its own fixed delay.
			Date checkWindowEnd = new Date( lastPollingTime + pollingIntervalSec*1000 + ( (pollingIntervalSec/600))*300*1000 );
			writeLog("Next Checking Time is set random between " +  dateFormater.format(checkWindowStart) + " ~ " + dateFormater.format(checkWindowEnd) );
			
		}

		return START_STICKY;
	}

	//-----------------------------------
	@Override
	public boolean onUnbind(Intent intent) {
		writeLog("TimerService onUnbind");
		// Returning true makes later binds call onRebind instead of onBind.
		return true;
	}

	
	//==================================
		// Finds the removable SD card path through hidden StorageManager methods
		//
	public class VolumeHelper {
		private StorageManager storageManager;
		private Method volumeStateMethod;
		private Method volumePathsMethod;
		
		public VolumeHelper() {
			storageManager = (StorageManager) getSystemService(getApplicationContext().STORAGE_SERVICE);
			try { 
				// Hidden methods looked up by reflection. If either is absent, its field stays
				// null.
				volumePathsMethod = storageManager.getClass().getMethod("getVolumePaths");
				volumeStateMethod = storageManager.getClass().getMethod("getVolumeState", String.class);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
		
		public String findRemovableCardPath() {
			String sdcardPath = null;
			try {
				String [] paths = (String[]) volumePathsMethod.invoke(storageManager);
				int index = paths.length-1;
				// Scans from the last volume down and stops at the first mounted one. Index 0 is
				// never tested in the loop, but the check below covers it. An empty array makes
				// index -1, and the out-of-bounds exception ends in the generic catch with null.
				while ( index > 0 ) {
					String path = paths[index];
					String state = getVolumeState(path);
					if (state.equalsIgnoreCase("mounted"))
						break;
					index --;
				}
				// Only accept a mounted volume whose path contains "card"
				if (getVolumeState(paths[index]).equalsIgnoreCase("mounted") && paths[index].toLowerCase().contains("card") ) {
						sdcardPath = paths[index];
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				sdcardPath = null;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				sdcardPath = null;
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				sdcardPath = null;
			} catch (Exception e) {
				// Missing hidden methods leave the Method fields null. The resulting
				// NullPointerException, or a null state, lands here and the result stays null.
				e.printStackTrace();
			}
			
			return sdcardPath;
		}
		
		public String getVolumeState(String volPath) {
			String state = null;
			try {
				state = (String) volumeStateMethod.invoke(storageManager, volPath);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				state = null;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				state = null;
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				state = null;
			}
			return state;
		}
	}
	

	
}
