/*
 * Splash screen that sets fullscreen and orientation, derives a country code from the locale and
 * chooses a storage root and song directory. It may start a background refresh of the recommend
 * board file, then launches the main screen 500 ms later. Storage prefers a mounted removable
 * volume found by reflection in StorageVolumeFinder, then primary external storage, then
 * app-private files. The board is refreshed only when a network is up, the API is 11 or higher and
 * the local file exists and is at least seven days old. downloadFile then writes a temporary file
 * and renames it over the board only on success.
 */
package com.BribeRel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StartSplash extends Activity {
	
	private FullscreenHelper fullscreenHelper;
	private static String storagePath;
	/**
	 * storagePath plus the folder name; set in onCreate before any download task starts, and read
	 * by downloadFile on the background thread.
	 */
	private static String songDirectory;
	public static SharedPreferences prefs;
	/**
	 * Row of MainActivity.recommendServers used by both the URL built in onCreate and the suffix
	 * in downloadFile.
	 */
	private static int currentIndex = 0;
	public static String prefsName = "SettingPref";
	/**
	 * Starts as a single space; onCreate always replaces it, and "CN" selects column 6 of the
	 * server row instead of column 5.
	 */
	static String countryCode = " ";

    /**
     * The body is empty, so every logMessage call in this class produces no output.
     */
    static void logMessage(String text){
    }
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // API 8 and below is forced to landscape; above that, mode 1 gives portrait, mode 2 sensor
        // landscape, and other modes keep the orientation the manifest declares.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) { 
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
    	} else if( MainActivity.orientationMode == 1	) {	
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if( MainActivity.orientationMode == 2 ) {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

		setContentView(R.layout.startsplash);
   
		logMessage("===== Splash Create =====");
		// The helper is created only on API 16 and above, so fullscreenHelper stays null on older
		// devices.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayoutSplash);
	    	fullscreenHelper = FullscreenHelper.create(this, relativeLayout, 6);
	    	fullscreenHelper.init();			
	    	fullscreenHelper.enterFullscreen();
		}
		
        final ImageView myImageView = (ImageView) findViewById(R.id.imageViewSplash);
        // A locale string such as "zh_TW" matches by substring: "zh_TW" gives TW, "zh_CN" and
        // "zh_HK" give CN, and "en_US" falls through to the locale's own country, "US". Every
        // branch shows the same image.
        String LangCountry = getResources().getConfiguration().locale.toString().trim();

        if (LangCountry.contains(Locale.TAIWAN.getCountry().trim() )) { 
        	countryCode = "TW";
        	myImageView.setImageResource(R.drawable.splash);        	  
        } else if (LangCountry.contains(Locale.CHINA.getCountry().trim())) {
        	countryCode = "CN";
        	myImageView.setImageResource(R.drawable.splash);
        } else if (LangCountry.contains("HK")) {
        	countryCode = "CN";
        	myImageView.setImageResource(R.drawable.splash);
        } else {
        	countryCode =  getResources().getConfiguration().locale.getCountry().toString().trim();
        	myImageView.setImageResource(R.drawable.splash);
        }
        
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
	        // Returns the removable volume's root, or null when none qualifies or the reflection
	        // fails.
	        String toPath = new StorageVolumeFinder().findExternalCardPath();
	        if (toPath != null) {
	        	// The card is adopted only if the folder already exists there or can be created;
	        	// otherwise the primary external path is kept.
	        	File target = new File(toPath + "/SingerKing/");
	        	if(target.exists()) {
	        		 logMessage("[Splash] toPath has existed in Last SD Card Path, keep Storage changed from " + storagePath + " to " + toPath);
	        		 storagePath = toPath;
	        	} else {
	        		if(target.mkdirs() ) {
	        			logMessage("[Splash] toPath Not existed in Last SD Card Path, Successfully Created and Storage changed from " + storagePath + " to " + toPath);
	        			storagePath = toPath;
	        		} else {
	        			logMessage("[Splash] toPath Not existed in Last SD Card Path and Failed Created, keep Storage on orginal detected " + storagePath);
	        		}
	        	 }
	        }
		} else {
			// Without mounted external storage, the app's private files directory becomes the
			// root.
			storagePath = getApplicationContext().getFilesDir().getAbsolutePath ();
		}
		songDirectory = storagePath + "/SingerKing/";		
		
		//Check RecommendBoard
        prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
        currentIndex = prefs.getInt(MainActivity.recommendServerKey, 0);
        // A stored index past the end falls back to 0; e.g. with 5 servers a stored 7 becomes 0.
        currentIndex = currentIndex > (MainActivity.recommendServers.length - 1) ? 0 : currentIndex;
              
        // recommendBoardFile is static, so "SC" is removed first and appended again only for CN;
        // repeated launches in one process then add one suffix at most.
        MainActivity.recommendBoardFile = MainActivity.recommendBoardFile.replace("SC","");
        
        if("CN".equalsIgnoreCase(countryCode) ) {
            MainActivity.recommendBoardFile += "SC";
        } 

        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");    		
		// Fixed-width yyyyMMdd strings sort as text in calendar order, so the image stays hidden
		// and portrait is forced while today is earlier than hideSplashBeforeDate.
		if(MainActivity.hideSplashBeforeDate.compareTo(df.format(new Date())) > 0) {
	       	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			myImageView.setVisibility(View.GONE);
		}
		 
        //Only on Android 3.0 (API 11) or higher
    	if(isNetworkAvailable() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    		Date currentDate = new Date();
			File l_recommendboard= new File(songDirectory + "/" + MainActivity.recommendBoardFile);
			// File.lastModified returns 0 for a missing file, so only an existing board is
			// refreshed.
			if(l_recommendboard.lastModified() > 0) {
	    		Date downloadDate = new Date(l_recommendboard.lastModified());
	    		// setDate rolls over month ends; e.g. a file modified on the 28th of a 30-day
	    		// month gets a threshold of the 5th of the next month, and the download starts on
	    		// or after that day. The later subtraction only restores the date for the log.
	    		downloadDate.setDate(downloadDate.getDate()+7 );
	    		if (currentDate.compareTo(downloadDate) >= 0) {
	    			downloadDate.setDate(downloadDate.getDate()-7 );
	    			logMessage("Current RecommendBoard File on " + (new SimpleDateFormat("yyyyMMdd")).format(downloadDate) + " has beeen out-of-date for >=7 days.");
	    			// The URL is column 0 of the server row with the placeholder text copylinkid
	    			// replaced by column 6 for CN or column 5 otherwise; the board file name is
	    			// passed separately.
	    			new RecommendDownloadTask().execute(MainActivity.recommendServers[currentIndex][0].replace ("copylinkid", ("CN".equalsIgnoreCase(countryCode) ? MainActivity.recommendServers[currentIndex][6] : MainActivity.recommendServers[currentIndex][5]) )  , MainActivity.recommendBoardFile);
	    		} else {
	    			downloadDate.setDate(downloadDate.getDate()-7 );
	    			logMessage("Current RecommendBoard File on " + (new SimpleDateFormat("yyyyMMdd")).format(downloadDate) + " is still new enough, don't need to download again.");
	    		} 
			} else {
				logMessage("Current RecommendBoard File is not Existed, don't need to download again., just user Native file.");
			}
    	}
		
        // The launch is posted to this thread's looper regardless of the download, which carries
        // on in the background on its own.
        new Handler().postDelayed(new LaunchMainRunnable (this), 500);
             
    }
    
    /**
     * Streams serverUrl plus fileName into songDirectory/fileName. A reply starting with "<" is rejected
     * before any local file is opened; a "!disable!" marker deletes the local file.
     */
    private static void downloadFile(String serverUrl ,String fileName) {
    	int count = 0;
    	InputStream input = null;
        FileOutputStream output = null;
        boolean deleteBoard = false;
        boolean breakStatus = false;
        // A suffix is added only when the URL contains "cubby" in any case; it uses the same
        // column choice as the URL built in onCreate.
        String FileNameSubFix = (serverUrl.toLowerCase().contains("cubby")  ? ("CN".equalsIgnoreCase(countryCode) ? MainActivity.recommendServers[currentIndex][6] : MainActivity.recommendServers[currentIndex][5]) : "") ;
        //The remote name carries the suffix, the local file keeps the plain name
        String remoteFile = fileName + FileNameSubFix;
        try {
            logMessage("Downloading File " + remoteFile + " from " + serverUrl + " ...");
        	URL url = new URL(serverUrl + remoteFile);

            input = new BufferedInputStream(url.openStream());
            // 16 bytes per read, so both the HTML test and the marker search work chunk by chunk.
            byte data[] = new byte[16];
            // The last read's end is kept so that a marker split between two reads is found.
            String seen = "";
            
            int totalread = 0;
            while ((count = input.read(data)) != -1) { //read 16 bytes on each read
            	//First Check the head to reject HTML Declare
                if(totalread == 0 && new String(data).trim().startsWith ("<")) {
                	breakStatus = false;
                	break;
                }
                // Opened only after the first chunk passes the "<" check, so an HTML reply leaves
                // the existing local file untouched. The download goes to a temporary file beside
                // it, which replaces the board only once complete.
                if (output == null) output = new FileOutputStream(songDirectory + "/" + fileName + ".tmp");
               	totalread += count;
                if (output != null ) output.write(data , 0 , count);
                
                //If the File is the new Empty RecommendBoard, then Disable and also Delete this
                seen = seen.substring(Math.max(0, seen.length() - 8)) + new String(data, 0, count);
                if(seen.toLowerCase().contains ("!disable!")) {
                	breakStatus = true;
                	break;
                }
            }
            // breakStatus false with output still null means the first chunk was rejected; that
            // case takes the else branch and keeps the existing board.
            if(breakStatus == false && output != null ) {
            	output.close();
            	new File(songDirectory, fileName + ".tmp").renameTo(new File(songDirectory, fileName));
            	logMessage("Downloaded File " + fileName + " Completed for " + totalread + " Bytes");
            } else {
            	logMessage("Downloaded File is stopped because of either disable or cancel");
            	// Only the disable marker sets deleteBoard; an HTML reply or a failure never
            	// removes the existing board.
            	deleteBoard = breakStatus;
            }
        } catch (Exception e) {
            // On failure deleteBoard stays false, so the finally block closes the streams and
            // removes only the temporary file.
            logMessage("Downloaded File " + fileName  + " Failed !!!");
        } finally {
            try {
                if (input != null) input.close();
                if (output != null) output.close();
            } catch (IOException ignored) {
            	
            }
            // A download that did not complete leaves only its temporary file, removed here.
            new File(songDirectory, fileName + ".tmp").delete();
            if(deleteBoard == true) {
            	logMessage("Disable RecommendBoard and Delete the file");
            	File l_recommendboard= new File(songDirectory,fileName);
            	if(l_recommendboard.exists()) l_recommendboard.delete();
            }

        }
    }

	/**
	 * Runs downloadFile off the UI thread with params[0] as the server URL and params[1] as the
	 * file name. The other overrides only call super. Being a static nested class, it holds no
	 * reference to the activity.
	 */
	private static class RecommendDownloadTask extends AsyncTask< String, Integer, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			downloadFile(params[0], params[1]);
			return null;
	    }
		
		@Override
		protected void onProgressUpdate(Integer... progress)
		{
			super.onProgressUpdate(progress);
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
		
		@Override
		protected void onCancelled()
		{
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
		}
		
	}
	
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    // True only when an active network exists and reports itself connected; a missing network
	    // gives false.
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected() ? (activeNetworkInfo.isConnected()) : false;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		logMessage("===== Splash Configuration Changed =====" + " (Orientation{1:P,2:L}: " + Integer.toString( newConfig.orientation ) + ")" );

	}
	
	@Override
    public void onDestroy() {
		logMessage("===== Splash Destroy =====");
	    super.onDestroy();
	}

	/**
	 * Looks up StorageManager's getVolumePaths and getVolumeState by reflection in the
	 * constructor. If either lookup fails, the field stays null, the later invoke throws, and
	 * findExternalCardPath's catch-all returns null.
	 */
	public class StorageVolumeFinder { //sdcard find
	    private Method getVolumePathsMethod;
	    private Method getVolumeStateMethod;
	    private StorageManager storageManager;
	    public StorageVolumeFinder() {
	        storageManager = (StorageManager)getSystemService(Context.STORAGE_SERVICE);
	        try {
	            getVolumePathsMethod = storageManager.getClass().getMethod("getVolumePaths");
	            getVolumeStateMethod = storageManager.getClass().getMethod("getVolumeState", String.class);
	        } catch (NoSuchMethodException e) {
	            e.printStackTrace();
	        }
	    }

	    public String findExternalCardPath() { 
	        String[] volumes;
	        String extPath = null;
	        try{
	            volumes = (String[])getVolumePathsMethod.invoke(storageManager);
	            int nPos;
	            // Scans from the last volume down toward index 1 and stops at the first one
	            // mounted; index 0 is only reached, and tested below, when none of the later ones
	            // is mounted. E.g. [primary, unmounted, mounted card] stops at 2.
	            for (nPos = volumes.length - 1; nPos > 0 && !getVolumeState(volumes[nPos]).equalsIgnoreCase(Environment.MEDIA_MOUNTED); nPos--);
	            // The pick must be mounted and contain "card" in any case. A null state or an
	            // empty volume list throws here, and the catch-all returns null.
	            if(getVolumeState(volumes[nPos]).equalsIgnoreCase(Environment.MEDIA_MOUNTED) && (volumes[nPos].toLowerCase().contains ("card")) ) extPath = volumes[nPos];
	        } catch (IllegalArgumentException e) {
	            e.printStackTrace();
	        } catch (IllegalAccessException e) {
	            e.printStackTrace();
	        } catch (InvocationTargetException e) {
	            e.printStackTrace();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return extPath;
	    }

	    public String getVolumeState(String volumePath) {
	        String state = null;
	        try {
	            // Returns null when the call fails, which callers comparing the state then hit as
	            // an exception.
	            state = (String)getVolumeStateMethod.invoke(storageManager, volumePath);
	        } catch (IllegalAccessException e) {
	            e.printStackTrace();
	        } catch (IllegalArgumentException e) {
	            e.printStackTrace();
	        } catch (InvocationTargetException e) {
	            e.printStackTrace();
	        }
	        return state;
	    }
	  }
	
}
