/*
 * Clicking the bound view opens the activity's options menu, the same menu the menu key shows.
 */
package com.BribeRel;

import android.view.View;

//*** Opens the options menu
class OptionsMenuClickListener implements android.view.View.OnClickListener{
final MainActivity activity;

OptionsMenuClickListener(MainActivity mainactivity){
	this.activity=mainactivity;
}

@Override
public void onClick(View v) {
	activity.openOptionsMenu();
}	
}
