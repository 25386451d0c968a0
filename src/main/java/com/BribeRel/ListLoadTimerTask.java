/*
 * Timer task that holds the arguments for a song list load and, when it fires, posts
 * ListLoadedRunnable to the activity's UI thread, so that both the load and its UI updates run
 * there.
 */
package com.BribeRel;

import android.widget.ListView;
import android.widget.TextView;

import java.util.TimerTask;

class ListLoadTimerTask extends TimerTask {
	final MainActivity activity;
	
	private final TextView status;

	private final String description;

	private final String condition;

	private final ListView listview;
	ListLoadTimerTask(MainActivity activity, ListView listview, String id,
			String description, TextView status) {
		this.activity = activity;
		this.listview = listview;

		// The id argument is stored as the query condition that is passed on to loadSongList.
		this.condition = id;
		this.description = description;
		this.status = status;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new ListLoadedRunnable(this, listview, condition, description, status));
	}
}
