/*
 * Negative button of the online-songs dialog: clearing askOnlineSongs stops the pending online
 * search and suppresses the offer on later list loads.
 */
package com.BribeRel;

import static com.BribeRel.MainActivity.*;

import android.content.DialogInterface;

class NotThisTimeListener implements DialogInterface.OnClickListener {
	final ListLoadedRunnable loaded;
	
	NotThisTimeListener(ListLoadedRunnable loaded){
		this.loaded = loaded;
	}
	

	@Override
	public void onClick(DialogInterface dialog, int which) {
		askOnlineSongs = false;
		

	}

}
