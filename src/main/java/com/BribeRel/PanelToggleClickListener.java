/*
 * Toggles the singer or category panel after hiding the soft keyboard. Outside singer-list mode,
 * with a category other than 0, it toggles the singer panel and, when opening it with hints on,
 * schedules a hint. Otherwise it closes a visible singer panel, or else toggles the category
 * panel.
 */
package com.BribeRel;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Timer;

//*** Shows or hides the singer and category panels
class PanelToggleClickListener implements View.OnClickListener {
final MainActivity activity;

PanelToggleClickListener(MainActivity mainActivity){
	this.activity=mainActivity;
}

@Override
public void onClick(View v) {

	((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
	                    .hideSoftInputFromWindow(MainActivity.searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	
	if (!MainActivity.singerListMode && MainActivity.currentCategory!=0) {
	    if ((MainActivity.singerPanel.getVisibility() == View.VISIBLE)) {
	    	MainActivity.setSingerPanelVisible(activity, false, 1000);
	    } else {
	    	MainActivity.setSingerPanelVisible(activity, true, 1000);
	    	// The delay is in milliseconds. The task runs off the UI thread, so SingerPanelHintTimerTask
	    	// posts the hint back to it.
	    	if (MainActivity.showHints) new Timer().schedule(new SingerPanelHintTimerTask(this), 2000);
	    }	
	} else {
	    // On this path the singer panel is only ever closed, never opened. The category panel is
	    // toggled only when the singer panel is already hidden.
	    if (MainActivity.singerPanel.getVisibility() == View.VISIBLE)
	    	MainActivity.setSingerPanelVisible(activity, false, 1000);
	    else
	        if (MainActivity.categoryPanel.getVisibility() == View.VISIBLE)
	            MainActivity.setCategoryPanelVisible(activity, false, 1000);
	        else
	        	MainActivity.setCategoryPanelVisible(activity, true, 1000);
	}
}

}
