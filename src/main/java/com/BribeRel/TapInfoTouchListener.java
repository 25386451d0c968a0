/*
 * On a press, keeps the controller up by rescheduling its hide in one second, or by showing it
 * when no hide timer exists. On a release, counts taps in the top-left fifth of the screen inside
 * a three-second window. Enough taps show a toast with the network type and videoQuality, then
 * reset the count.
 */
package com.BribeRel;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

class TapInfoTouchListener implements View.OnTouchListener
{
	final ACTPlayerActivity activity;
	
	TapInfoTouchListener(ACTPlayerActivity a) {
		this.activity = a;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                if(activity.hideTimer != null) {
                    activity.scheduleHideController(1000);     						
                } else {
                    activity.showController(true) ;
                }
                break;
            case MotionEvent.ACTION_UP:
                {
                    //Repeated taps in the top-left corner within 3 seconds show the playback info
                    long nowms = System.currentTimeMillis();
                    // Region is the top-left fifth, e.g. x < 216 and y < 384 on 1080x1920. The
                    // window counts from the tap that set infoTapStartMs, which counted taps never
                    // move.
                    if (nowms - ACTPlayerActivity.infoTapStartMs < 3000 && event.getX() < ACTPlayerActivity.displayMetrics.widthPixels/5 && event.getY() < ACTPlayerActivity.displayMetrics.heightPixels/5)
                    {
                        // Count starts at 0 after the opening tap, so eight counted taps reach 8
                        // and the next one shows the toast: ten taps in all within three seconds
                        // of the opening one.
                        if (ACTPlayerActivity.infoTapCount < 8) {
                            ACTPlayerActivity.infoTapCount++;
                        } else {
                            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                            // The network type is shown as TelephonyManager's raw integer code.
                            activity.showToast("Currently Playing by ACT" + " (NT-" + Integer.toString(tm.getNetworkType()) + ", " + ACTPlayerActivity.videoQuality + "p)", true);
                            // Only the count resets; infoTapStartMs is kept, so further taps in
                            // the same window start counting again from zero.
                            ACTPlayerActivity.infoTapCount = 0L;
                        }
                    }
                    else
                    {
                        // A tap outside the region or after three seconds starts a new window with
                        // this tap as its opening tap.
                        ACTPlayerActivity.infoTapStartMs = nowms;
                        ACTPlayerActivity.infoTapCount = 0;											
                    }	
                }
                break;			    
            default:
                break;
        }     
		// Returns false so the view's own touch handling still gets the event.
		return false;
	}
}
