/*
 * Key handler shared by the phonetic buttons, whose indices run in columns of MainActivity.columns
 * consecutive buttons. For the arrow keys it records the index in focusIndex and returns true only
 * at a grid edge, so focus stays put there instead of moving on. Page and channel keys move focus
 * five columns at a time.
 */
package com.BribeRel;

import android.view.KeyEvent;
import android.view.View;

class PhoneticKeyListener implements View.OnKeyListener
{
	final MainActivity activity;
	
	PhoneticKeyListener(MainActivity act)
	{
		activity=act;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		boolean keyHandled=false;
		// Phonetic button ids start at 7000
		int currentIndex=v.getId()-7000;
		int buttonCount=MainActivity.phoneticButtons.length;
		
    	MainActivity.log(activity,"ButtonPhonetic["+Integer.toString(currentIndex)+"]:"+Integer.toString(keyCode),false);
    	
    	switch(keyCode)
    	{
        	case KeyEvent.KEYCODE_MENU:
        	case KeyEvent.KEYCODE_M:{
        		activity.openOptionsMenu();
                keyHandled=true;
                break;
            }
        	
        	case KeyEvent.KEYCODE_DPAD_UP:{
				// Indices 0, columns, 2*columns and so on are column tops. For example, with
				// columns=4, index 8 blocks Up.
				keyHandled=(currentIndex%MainActivity.columns==0)?true:false;
				MainActivity.focusIndex=currentIndex;
        		break;
        	}
			
			case KeyEvent.KEYCODE_DPAD_DOWN:{
				// Down is blocked at the bottom of a column or at the last button of a short final
				// column.
				keyHandled=(currentIndex%MainActivity.columns==(MainActivity.columns-1)||currentIndex>=(buttonCount-1))?true:false;
            	MainActivity.focusIndex=currentIndex;
				break;
			}
			
			case KeyEvent.KEYCODE_DPAD_LEFT:{
				keyHandled=(currentIndex<MainActivity.columns)?true:false;
				MainActivity.focusIndex=currentIndex;
				break;
			}
			
			case KeyEvent.KEYCODE_DPAD_RIGHT:{
				// Right is blocked when no button exists one column over. With 26 buttons and
				// columns=4, index 22 blocks it because 22+4=26>25.
				keyHandled=(currentIndex+MainActivity.columns>(buttonCount-1))?true:false;
				MainActivity.focusIndex=currentIndex;
				break;
			}
			
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:{
				// Clicking only on release while consuming both down and up gives exactly one
				// click per press.
				if (event.getAction()==KeyEvent.ACTION_UP)
				{
					v.performClick();
				}
				keyHandled=true;
				break;
			}
    		
    		case KeyEvent.KEYCODE_PAGE_UP:
    		case KeyEvent.KEYCODE_CHANNEL_UP:{
            	if (event.getAction()==KeyEvent.ACTION_DOWN)
            	{
            		int pageJump=MainActivity.columns*5;
            		int newIndex=currentIndex-pageJump;
            		
            		// Overshooting the start lands on the same row of the first column. For
            		// example, with columns=4, index 13 gives 13-20=-7, so focus goes to 13%4=1.
            		if (newIndex<0)
            			newIndex=currentIndex%MainActivity.columns;
            		
            		MainActivity.focusIndex=newIndex;
            		MainActivity.phoneticButtons[MainActivity.focusIndex].requestFocus();
            	}
            	keyHandled=true;
            	break;
    		}
    		
    		case KeyEvent.KEYCODE_PAGE_DOWN:
    		case KeyEvent.KEYCODE_CHANNEL_DOWN:{
            	if (event.getAction()==KeyEvent.ACTION_DOWN)
            	{
            		int pageJump=MainActivity.columns*5;
            		int newIndex=currentIndex+pageJump;
            		
            		// Overshooting the end aims at the same row of the final, possibly partial,
            		// column, and steps back one column if that row is missing there. With 26
            		// buttons and columns=4, index 11 gives 31, then 24+3=27, and since 2<=3 focus
            		// lands on 23. Index 9 gives 24+1=25, which exists.
            		if (newIndex>=(buttonCount-1))
            		{            			
            			newIndex=(buttonCount-buttonCount%MainActivity.columns)+currentIndex%MainActivity.columns;
            			
            			if ((buttonCount%MainActivity.columns)<=(currentIndex%MainActivity.columns))
            				newIndex-=MainActivity.columns;
            		}
            		
            		MainActivity.focusIndex=newIndex;
            		MainActivity.phoneticButtons[MainActivity.focusIndex].requestFocus();
            	}
            	keyHandled=true;
            	break;
    		}
    	}
    	
    	return keyHandled;
	}
}
