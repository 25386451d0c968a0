/*
 * Drives the update-level image by touch, with all state held in static MainActivity fields that
 * persist from one touch to the next. A release on the left half steps updateLevel down and one on
 * the right half steps it up, within 0 to 3; the image is swapped to match and updateLevelChanged
 * is set. Right-half releases also count toward ghostTapCount, and the tenth turns ghost mode off.
 * Passing through six zones in order during one touch turns it on. Either switch is written at
 * once through saveSettings.
 */
package com.BribeRel;

import android.view.MotionEvent;
import android.view.View;

//*** Ghost Mode listener
class GhostModeTouchListener implements View.OnTouchListener {
/**
 * Used only as the Context for the toasts.
 */
final MainActivity activity;

GhostModeTouchListener(MainActivity mainActivityGhost){
	this.activity=mainActivityGhost;
}

@Override
public boolean onTouch(View v, MotionEvent event) {

    switch (event.getAction()) {
        // Each new touch clears all six zone flags, so the gesture that turns ghost mode on must
        // be traced within a single press.
        case MotionEvent.ACTION_DOWN:
            MainActivity.gestureTopLeft = false;
            MainActivity.gestureBottomLeft = false;
            MainActivity.gestureCenter = false;
            MainActivity.gestureTopRight = false;
            MainActivity.gestureBottomRight = false;
            MainActivity.gestureCenterAgain = false;
            break;

        case MotionEvent.ACTION_UP:
            // Left half lowers the update level, right half raises it
            if (event.getX() < MainActivity.updateLevelImage.getWidth()/2)
            {
            	// Level 0 has no case, so a left-half release at 0 changes nothing. Otherwise the
            	// image for the level below is shown, invalidate() forces a redraw, and the level
            	// drops by one; for example, level 2 shows updatedbing1 and becomes 1.
            	switch(MainActivity.updateLevel)
            	{
            		case 1:
            			MainActivity.updateLevelImage.setImageResource((MainActivity.regionCode=="CN"?R.drawable.updatedbing0:R.drawable.updatedbing0));
            			MainActivity.updateLevelImage.invalidate();
            			MainActivity.updateLevel=0;
            			MainActivity.updateLevelChanged = true;
            			break;
            		case 2:
            			MainActivity.updateLevelImage.setImageResource((MainActivity.regionCode=="CN"?R.drawable.updatedbing1:R.drawable.updatedbing1));
            			MainActivity.updateLevelImage.invalidate();
            			MainActivity.updateLevel=1;
            			MainActivity.updateLevelChanged = true;
            			break;
            		case 3:
            			MainActivity.updateLevelImage.setImageResource((MainActivity.regionCode=="CN"?R.drawable.updatedbing2:R.drawable.updatedbing2));
            			MainActivity.updateLevelImage.invalidate();
            			MainActivity.updateLevel=2;
            			MainActivity.updateLevelChanged = true;
            			break;
            	}
            	
            }
            else
            {
    			// This counter grows on every right-half release, whether ghost mode is on or off.
    			// It is reset only here and when the gesture turns ghost mode on.
    			MainActivity.ghostTapCount = MainActivity.ghostTapCount+1;
   			
  				if (MainActivity.ghostTapCount>=10)
				{
					MainActivity.ghostTapCount = 0;
					MainActivity.ghostMode = false;
					// saveSettings takes every setting by position, with ghostMode as the 20th
					// argument, so the field is cleared before the call and false is what gets
					// written.
					MainActivity.saveSettings(MainActivity.playMode, MainActivity.playableSongCount, MainActivity.installCode, MainActivity.savedSetting04, MainActivity.savedSetting05, MainActivity.showThumbnails, MainActivity.savedSetting07, MainActivity.savedSetting08, MainActivity.savedSetting09, MainActivity.savedSetting10, MainActivity.youTubePromptCount, MainActivity.lastPlayPosition, MainActivity.savedSetting13, MainActivity.savedSetting14, MainActivity.lastSongVersion, MainActivity.couponNoticeCount, MainActivity.savedSetting17, MainActivity.savedSetting18, MainActivity.savedSetting19, MainActivity.ghostMode, MainActivity.savedSetting21, MainActivity.savedSetting22, MainActivity.savedSetting23, MainActivity.confirmExit, MainActivity.currentIndex, MainActivity.savedSetting26, MainActivity.savedSetting27, MainActivity.emailStatus, MainActivity.savedSetting29, MainActivity.recordHintDismissed, MainActivity.savedSetting31);
					MainActivity.log("Ghose Mode is deactivated!");
					MainActivity.showToast(activity, "...", true);
				}
                // This still runs on the tenth tap, so that tap also raises the level. Level 3 has
                // no case and stays at 3. From level 1, for example, the image becomes
                // updatedbing2 and the level becomes 2.
                switch (MainActivity.updateLevel)
                {
                    case 0:
                        MainActivity.updateLevelImage.setImageResource((MainActivity.regionCode=="CN"?R.drawable.updatedbing1:R.drawable.updatedbing1));
                        MainActivity.updateLevelImage.invalidate();
                        MainActivity.updateLevel=1;
        				MainActivity.updateLevelChanged = true;
                		break;
                    case 1:
                        MainActivity.updateLevelImage.setImageResource((MainActivity.regionCode=="CN"?R.drawable.updatedbing2:R.drawable.updatedbing2));
                        MainActivity.updateLevelImage.invalidate();
                        MainActivity.updateLevel=2;
        				MainActivity.updateLevelChanged = true;
                		break;
                    case 2:
                        MainActivity.updateLevelImage.setImageResource((MainActivity.regionCode=="CN"?R.drawable.updatedbing3:R.drawable.updatedbing3));
                        MainActivity.updateLevelImage.invalidate();
                        MainActivity.updateLevel=3;
        				MainActivity.updateLevelChanged = true;
                	break;
                }
            }
            break;

        // Zones are thirds of the image's width and height, computed with integer division. For a
        // 300-pixel-wide image, left means x below 100 and right means x above 200. Points exactly
        // on a boundary, and the top, bottom and side middles, match no zone.
        case MotionEvent.ACTION_MOVE:
            // Ghost mode turns on after the finger passes top-left, bottom-left, centre, top-right, bottom-right and centre again
            if (event.getX() < MainActivity.updateLevelImage.getWidth()/3 && event.getY() < MainActivity.updateLevelImage.getHeight()/3) MainActivity.gestureTopLeft = true;
            else if (event.getX() < MainActivity.updateLevelImage.getWidth()/3 && event.getY() > 2*MainActivity.updateLevelImage.getHeight()/3) MainActivity.gestureBottomLeft = true;
            else if (event.getX() > MainActivity.updateLevelImage.getWidth()/3 && event.getX() < 2*MainActivity.updateLevelImage.getWidth()/3 &&
            	event.getY() > MainActivity.updateLevelImage.getHeight()/3 && event.getY() < 2*MainActivity.updateLevelImage.getHeight()/3)
            {
            	// The first move inside the centre sets gestureCenter, and any later move there
            	// sets gestureCenterAgain. Lingering in the centre therefore sets both, but the
            	// chain below clears the second flag until top-right and bottom-right are reached.
            	if(MainActivity.gestureCenter == false) MainActivity.gestureCenter = true;	
            	else MainActivity.gestureCenterAgain = true;
            }
            else if (event.getX() > 2*MainActivity.updateLevelImage.getWidth()/3 && event.getY() < MainActivity.updateLevelImage.getHeight()/3) MainActivity.gestureTopRight = true;
            else if (event.getX() > 2*MainActivity.updateLevelImage.getWidth()/3 && event.getY() > 2*MainActivity.updateLevelImage.getHeight()/3) MainActivity.gestureBottomRight = true;
            // After each move the nested checks walk the zones in gesture order. At the first flag
            // still false, every later flag is cleared, so a zone counts only when reached after
            // all earlier ones. For example, reaching bottom-right before top-right is undone on
            // the same move.
            if (MainActivity.gestureTopLeft)
            {
            	if(MainActivity.gestureBottomLeft)
            	{
            		if(MainActivity.gestureCenter)
            		{
            			if(MainActivity.gestureTopRight)
            			{
            				if(MainActivity.gestureBottomRight)
            				{
            					if(MainActivity.gestureCenterAgain)
								{
									// Resetting the count here means ten fresh right-half releases
									// are needed before ghost mode goes off again.
									MainActivity.ghostTapCount = 0;
									MainActivity.ghostMode = true;
									MainActivity.saveSettings(MainActivity.playMode, MainActivity.playableSongCount, MainActivity.installCode, MainActivity.savedSetting04, MainActivity.savedSetting05, MainActivity.showThumbnails, MainActivity.savedSetting07, MainActivity.savedSetting08, MainActivity.savedSetting09, MainActivity.savedSetting10, MainActivity.youTubePromptCount, MainActivity.lastPlayPosition, MainActivity.savedSetting13, MainActivity.savedSetting14, MainActivity.lastSongVersion, MainActivity.couponNoticeCount, MainActivity.savedSetting17, MainActivity.savedSetting18, MainActivity.savedSetting19, MainActivity.ghostMode, MainActivity.savedSetting21, MainActivity.savedSetting22, MainActivity.savedSetting23, MainActivity.confirmExit, MainActivity.currentIndex, MainActivity.savedSetting26, MainActivity.savedSetting27, MainActivity.emailStatus, MainActivity.savedSetting29, MainActivity.recordHintDismissed, MainActivity.savedSetting31);
									MainActivity.log("Ghose Mode is activated!");
									MainActivity.showToast(activity, ".....", true);          					
									// The gesture is used up, so further moves of this touch do not
									// turn it on again.
									MainActivity.gestureTopLeft = false;
								
								}	
            				}
            				else
            				{
            					MainActivity.gestureCenterAgain = false;
            				}
            			}
            			else
            			{
            				MainActivity.gestureBottomRight = false;
        					MainActivity.gestureCenterAgain = false;
            			}
            		}
            		else
            		{
            			MainActivity.gestureTopRight = false;
        				MainActivity.gestureBottomRight = false;
        				MainActivity.gestureCenterAgain = false;
            		}
            	}
            	else
            	{
            		MainActivity.gestureCenter = false;
        			MainActivity.gestureTopRight = false;
        			MainActivity.gestureBottomRight = false;
        			MainActivity.gestureCenterAgain = false;
            	}
            }
            else
            {
        		// Without the top-left flag every other flag is cleared, so the gesture must start
        		// in the top-left zone.
        		MainActivity.gestureBottomLeft = false;
        		MainActivity.gestureCenter = false;
        		MainActivity.gestureTopRight = false;
        		MainActivity.gestureBottomRight = false;
        		MainActivity.gestureCenterAgain = false;
            }
            break;
    }
    // Returning true for ACTION_DOWN keeps the MOVE and UP events of the same touch coming to this
    // listener, which both the gesture and the taps rely on.
    return true;
}
}
