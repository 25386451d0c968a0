/*
 * Handles the retry button of the failure dialog: unless progressAdMode is on, it queues a new
 * download for MainUiUpdater's next run.
 */
package com.BribeRel;

import android.content.DialogInterface;

class RetryDownloadListener implements DialogInterface.OnClickListener
{
	private MainUiUpdater mainUiUpdater;
	
	RetryDownloadListener(MainUiUpdater mainUiUpdater)
	{
		this.mainUiUpdater = mainUiUpdater;
	}

	public void onClick (DialogInterface dialog, int which)
	{
		if (MainActivity.progressAdMode == false)
		{
			MainActivity.pendingDownload = true;
			MainActivity.resetImage = true;
		}
	}
}
