/*
 * Clears the shared search field and resets lastSearchText, so the next search press runs a query
 * even for the same text.
 */
package com.BribeRel;

import static com.BribeRel.MainActivity.*;

import android.view.View;
import android.view.View.OnClickListener;

class ClearSearchClickListener implements OnClickListener
{
   final MainActivity activity;

   ClearSearchClickListener(MainActivity act)
   {
	   activity = act;
   }
    public void onClick(View v)
    {
    	searchInput.setText("");
    	lastSearchText = "";
    }
}
