/*
 * Re-enters fullscreen when a helper exists and, on API 18 and above, applies the orientation
 * chosen by MainActivity.orientationMode: 1 portrait, 2 sensor landscape, and any other value
 * unspecified, which lifts any lock.
 */
package com.BribeRel;

import android.content.pm.ActivityInfo;
import android.os.Build;

class OrientationResetRunnable implements Runnable{
    final ACTPlayerActivity activity;
    
    OrientationResetRunnable(ACTPlayerActivity act){
    	this.activity = act;
    }
    
    public void run() {
    	if (activity.fullscreenHelper != null) activity.fullscreenHelper.enterFullscreen() ;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
	    	if(MainActivity.orientationMode == 1) {
	        	activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        } else if(MainActivity.orientationMode == 2) {
	        	activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	        } else {
	        	activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	        }    	  
		}
    }
    
    
}
