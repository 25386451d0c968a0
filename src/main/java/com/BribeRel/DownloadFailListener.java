/*
 * Handles the negative button of the download-failure dialog: with exitOnFail set it finishes the
 * activity at once, and it clears exitOnFail either way.
 */
package com.BribeRel;

import android.content.DialogInterface;

class DownloadFailListener implements DialogInterface.OnClickListener
{
	private MainUiUpdater mainUiUpdater;

	DownloadFailListener(MainUiUpdater mainUiUpdater)
	{
		this.mainUiUpdater = mainUiUpdater;
	}

	public void onClick (DialogInterface dialog, int which)
	{
		if (MainActivity.exitOnFail)
		{
			MainActivity.finishImmediately = true;
			mainUiUpdater.activity.finish ();
		}
		MainActivity.exitOnFail = false;
	}
}
