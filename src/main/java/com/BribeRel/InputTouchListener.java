/*
 * On each touch-down it resets the selection to entry 0, closes the overlay panel if it is shown,
 * and restores plain text input.
 */
package com.BribeRel;

import static com.BribeRel.MainActivity.*;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class InputTouchListener implements OnTouchListener
{
   final MainActivity activity;

   InputTouchListener(MainActivity act)
   {
	   activity = act;
   }

		public boolean onTouch(View v, MotionEvent event)
		{
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					selectedIndex = 0;
					selectEntry(selectedIndex);
					// This undoes the TYPE_NULL input type that SearchClickListener sets after a
					// command. Returning false leaves the touch unconsumed.
					searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
					if(overlayPanel.getVisibility() == View.VISIBLE)	activity.closeOverlayPanel();
					break;
				default:
					break;
			}
			return false;
		}
}
