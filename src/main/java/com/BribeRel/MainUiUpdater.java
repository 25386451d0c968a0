/*
 * Drives the main screen's periodic work from one Runnable whose run method counts each call as
 * 1000 ms. On an interval it resizes the hearts layout, checks the banner, rotates flag views and
 * plays a random effect. It starts database downloads through MainActivity.DbDownloadTask when
 * asked or when a retry countdown reaches zero, and settles each attempt once resetImage is set.
 * Its state lives in static MainActivity fields shared with the download task and with
 * DownloadFailListener and RetryDownloadListener. Those listeners set pendingDownload, resetImage
 * or exitOnFail, and a later run reads them. While progressAdMode is on, it steps ads and the
 * update image at progress marks.
 */
package com.BribeRel;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.adlocus.AdLocusLayout;

import java.io.File;
import java.util.Random;

class MainUiUpdater implements Runnable
{
	/**
	 * Activity used for views, text, dialogs and finish; DownloadFailListener reaches it through
	 * this field.
	 */
	final MainActivity activity;
	
	MainUiUpdater(MainActivity mainActivity)
	{
		activity = mainActivity;
	}
	
	/**
	 * Steps run in a fixed order on each call: the finish check, the interval work, the download
	 * start, then result handling.
	 */
	public void run() 
	{
		// With 1000 ms per call, an intervalMs of 30000 means every 30th call does the interval
		// work.
		MainActivity.elapsedMs += 1000;
		
		// run does not return after finish(), so the rest of this call still executes.
		if (MainActivity.finishRequested)
		{
			MainActivity.log("Required to finish immediately By TimerService");
			MainActivity.finishImmediately = true;
			activity.finish ();
		}
		
		if (MainActivity.elapsedMs >= MainActivity.intervalMs)
		{
			MainActivity.elapsedMs = 0;			
			
			// Widens the hearts layout to 5/8 of the main layout when it is narrower; an 800 px
			// main layout gives 500 px.
			if (MainActivity.favorHeartsLayout.getWidth() < MainActivity.mainLayout.getWidth() * 5 / 8)
			{
				MainActivity.log("Resize the Favor Hearts Layout");
				
				MainActivity.layoutParams = new RelativeLayout.LayoutParams(MainActivity.mainLayout.getWidth()*5/8, LayoutParams.MATCH_PARENT);
				MainActivity.layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				MainActivity.favorHeartsLayout.setLayoutParams(MainActivity.layoutParams);
				
				// The scale from half size about the center runs only when animations are on and
				// either animationHelper is null or the API level is below Honeycomb.
				if (MainActivity.noAnimation == false && (MainActivity.animationHelper == null || android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB))
				{
					MainActivity.scaleAnim = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					MainActivity.scaleAnim.setDuration(1500);
					MainActivity.favorHeartsLayout.setAnimation(MainActivity.scaleAnim);
				    MainActivity.scaleAnim.startNow();
				}
			}
			
			// Applied on every interval, so the height follows the main layout's height after the
			// MATCH_PARENT pass above.
			MainActivity.layoutParams = new RelativeLayout.LayoutParams(MainActivity.mainLayout.getWidth()*5/8, MainActivity.mainLayout.getHeight());
			MainActivity.layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			MainActivity.favorHeartsLayout.setLayoutParams(MainActivity.layoutParams);
			
			// Bit 0 of adFlags turns on the blank-banner check, which reads the banner's drawing
			// cache.
			if ((MainActivity.adFlags & 0x01) != 0 && MainActivity.adBanner != null)
			{
				MainActivity.adSnapshot  = MainActivity.adBanner.getDrawingCache();
				if (MainActivity.adSnapshot != null)
				{
					// Smaller snapshots skip sampling; for a 900 by 90 snapshot the points are
					// (400,10), (500,20) and (600,30).
					if (MainActivity.adSnapshot.getWidth() > 10 && MainActivity.adSnapshot.getHeight()>3)
					{
						// three sampled pixels all white: the banner is blank, so reload it
						int pixelColor1 = MainActivity.adSnapshot.getPixel((MainActivity.adSnapshot.getWidth() * 4/9), (MainActivity.adSnapshot.getHeight() * 1/9));
						int pixelColor2 = MainActivity.adSnapshot.getPixel((MainActivity.adSnapshot.getWidth() * 5/9), (MainActivity.adSnapshot.getHeight() * 2/9));
						int pixelColor3 = MainActivity.adSnapshot.getPixel((MainActivity.adSnapshot.getWidth() * 6/9), (MainActivity.adSnapshot.getHeight() * 3/9));
						if (pixelColor1 == Color.WHITE && pixelColor2 == Color.WHITE && pixelColor3 == Color.WHITE)
						{
							MainActivity.log("CF: false: " + Integer.toString(pixelColor1) + " , " + Integer.toString(pixelColor2) + " , " + Integer.toString(pixelColor3));
							// Clearing bit 0 drops it from the flag rotation below. The reload
							// asks for 90% of screen width and 0.15625 of that as height, so a
							// 1080 px screen gives 972 by 151.
							MainActivity.pendingFlags &= 0xFFFFFFFE;
							MainActivity.adBanner.loadBanner(827,
									(int)(MainActivity.appContext.getResources().getDisplayMetrics ().widthPixels * 0.90),
									(int)(MainActivity.appContext.getResources().getDisplayMetrics ().widthPixels * 0.90 * 0.15625),
									30);
						}
					}
					// The cache is destroyed and the reference dropped after each check, so the
					// next interval takes a fresh snapshot.
					MainActivity.adBanner.destroyDrawingCache();
					MainActivity.adSnapshot = null;
				}
				else
				{
					// Getting no snapshot at all also clears bit 0.
					MainActivity.pendingFlags &= 0xFFFFFFFE;
				}
			}
			
			// With any flag pending, the interval becomes 30 s and currentFlag moves to the next
			// set bit, doubling up to 0x200 and then wrapping to 1. With pendingFlags 65 and
			// currentFlag 4 it steps 8, 16, 32, 64 and stops at 64.
			if (MainActivity.pendingFlags != 0)
			{
				MainActivity.intervalMs = 30000;
				if (MainActivity.currentFlag < 0x00000200)
					MainActivity.currentFlag *= 2;
				else
					MainActivity.currentFlag = 1;
				while ((MainActivity.pendingFlags & MainActivity.currentFlag) == 0)
				{
					if (MainActivity.currentFlag < 0x00000200)
						MainActivity.currentFlag *= 2;
					else
						MainActivity.currentFlag = 1;
				}
				// Shows only the view at index log2(currentFlag) and hides the rest; 64 shows
				// index 6, and index 6 also shows or hides flagOverlay. Null entries are skipped.
				MainActivity.flagSelected = false;
				for (int iiFlag = 0; iiFlag <= MainActivity.maxFlagIndex; iiFlag++)
				{
					if (MainActivity.currentFlag == (int)Math.pow(2, iiFlag))
					{
						if (MainActivity.flagViews[iiFlag] != null)
						{
							MainActivity.flagViews[iiFlag].setVisibility(View.VISIBLE);
							MainActivity.flagViews[iiFlag].bringToFront();
							if ((int)Math.pow(2, iiFlag) == 64)
								MainActivity.flagOverlay.showView ();
						}
					}
					else
					{
						if (MainActivity.flagViews[iiFlag] != null)
						{
							MainActivity.flagViews[iiFlag].setVisibility(View.INVISIBLE);
							if ((int)Math.pow(2, iiFlag) == 64)
								MainActivity.flagOverlay.hideView ();
						}
					}
				}
				
				// Flag 2 draws effect 2 or 3 only; other flags draw any effect from 0 to 3.
				Random myRandom = new Random();
				int nRandomEffect = -1;
				
				if (MainActivity.currentFlag == 2)
					nRandomEffect = 2 + myRandom.nextInt(2);
				else
					nRandomEffect = myRandom.nextInt(4);
				
				// Effects 0 and 1 call animateView with true or false over 0 to 360. Effect 2
				// slides animTarget down from one own height above, and effect 3 zooms it from
				// nothing about its center, each over 1000 ms.
				switch (nRandomEffect)
				{
				case 0:
					activity.animateView (true, 0, 360, MainActivity.animTarget, null);
					break;
				case 1:
					activity.animateView (false, 0, 360, MainActivity.animTarget, null);
					break;
				case 2:
					MainActivity.translateAnim = new TranslateAnimation(0, 0, -(MainActivity.animTarget.getHeight()), 0);
					MainActivity.translateAnim.setDuration(1000);
					MainActivity.animTarget.setAnimation(MainActivity.translateAnim);
					MainActivity.translateAnim.startNow();
					break;
				case 3:
					MainActivity.zoomAnim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					MainActivity.zoomAnim.setDuration(1000);
					MainActivity.animTarget.setAnimation(MainActivity.zoomAnim);
					MainActivity.zoomAnim.startNow();
					break;
				default:
				}
			}
		}
		
		// The countdown decrements only while positive, so reaching 0 triggers a download.
		if (MainActivity.retryCountdown > 0)
			MainActivity.retryCountdown--;
		
		if (MainActivity.pendingDownload || MainActivity.retryCountdown == 0)
		{
			// Without network nothing is cleared, so a pending request or a zero countdown tries
			// again on the next call.
			if (MainActivity.isNetworkAvailable())
			{
	    	    MainActivity.pendingDownload = false;
	    	    // Taking 0 to -1 keeps the countdown test quiet until a failure sets it to 300
	    	    // again.
	    	    MainActivity.retryCountdown--;
	    	    
				MainActivity.needsRefresh = false;
				MainActivity.progressController.updateProgress (0);					
			    if (MainActivity.isFirstRun == true || (MainActivity.currentIndex != 31 && MainActivity.currentIndex != 32))
				{
					// The dot count is currentIndex + 1, made by turning a char array of NULs into
					// bullets, so index 2 shows three. Rows 31 and 32 show a fixed three after the
					// first run.
					MainActivity.progressTitleView.setText((String) activity.getText(R.string.progressTitle) + new String(new char[MainActivity.currentIndex + 1]).replace("\0", "•"));						
				}
			    else
			    {
			    	MainActivity.progressTitleView.setText((String) activity.getText(R.string.progressTitle) + " • • •");
			    }
				MainActivity.progressMsgView.setText((String) activity.getText(R.string.progressMsg));
				
			    // A missing database file sets dbMissing, which switches this attempt to the flow
			    // below that clears the screen and shows downloadPanel.
			    if ((new File(MainActivity.dataDir + MainActivity.dbFileName)).exists() == false)
			    {
			    	MainActivity.dbMissing = true;
			    	Toast.makeText(activity.getApplicationContext(), (String) activity.getText(R.string.noDatabase), Toast.LENGTH_LONG).show();
			    }
				
		    	// Removes a leftover temp file from an earlier attempt before the task reuses that
		    	// name.
		    	File tFile = new File(MainActivity.dataDir + MainActivity.tmpFileName);
				if (tFile.exists() == true)
			    	tFile.delete();

				if (MainActivity.dbMissing == true)
	        	{
	        		if (MainActivity.activeDialog != null && MainActivity.activeDialog.isShowing ())
	        			MainActivity.activeDialog.dismiss ();
	        		
	        		MainActivity.pendingCount = 0;
	        		
					if (MainActivity.panelA.getVisibility() == View.VISIBLE)
					{
						activity.hidePanelA ();
					}
					if (MainActivity.overlayView.getVisibility() == View.VISIBLE)
					{
						activity.setOverlayVisible(false, 0);
					}
					if (MainActivity.bannerView.getVisibility() == View.VISIBLE)
					{
						activity.setBannerVisible(false, 0);
					}
					if (MainActivity.panelB.getVisibility() == View.VISIBLE)
					{
						activity.hidePanelB ();
					}
					MainActivity.searchInput.setText("");
					MainActivity.setSearchEnabled(false);

	    			// Resetting updateLevel and adProgressLevel to 0 lets each progress mark set
	    			// its image and run its ad step again for this download.
	    			MainActivity.updateLevelImage.setImageResource(MainActivity.regionCode=="CN" ? R.drawable.updatedbing0 : R.drawable.updatedbing0);
	    			MainActivity.updateLevelImage.invalidate();
	    			MainActivity.updateLevel = 0;
					MainActivity.adShownLocked = false;
					if (MainActivity.adsEnabled && MainActivity.interstitialAd != null)
					{
						MainActivity.interstitialPending = false;
						if (MainActivity.interstitialReady)
							MainActivity.interstitialAd.show();
						else
							MainActivity.interstitialAd.loadAd();
					}
					MainActivity.adProgressLevel = 0;
			    	
					// The download panel is shown only on the first stage, not on retries within a
					// cycle.
					if(MainActivity.retryStage == 0)
						activity.showView(MainActivity.downloadPanel,true,1000);
	        	}

				if (MainActivity.retryServerLimit != 0)
			    	Toast.makeText(activity.getApplicationContext(), "下載: " + MainActivity.downloadTable[MainActivity.currentIndex][0].substring(MainActivity.downloadTable[MainActivity.currentIndex][0].indexOf("//")+2, MainActivity.downloadTable[MainActivity.currentIndex][0].indexOf("/", MainActivity.downloadTable[MainActivity.currentIndex][0].indexOf("//")+2)), Toast.LENGTH_LONG).show();
					
	        	// Column 4 is used for regionCode "CN" (any case) and column 3 otherwise. That value
	        	// replaces "copylinkid" in the URL. It is appended to the file name for "cubby"
	        	// URLs and prefixes the link for "dropbox" URLs, which also end in "?dl=1".
	        	String dlFileName =   MainActivity.dbFileName;
	        	if(MainActivity.downloadTable[MainActivity.currentIndex][0].toLowerCase().contains("cubby")){
	        		dlFileName = dlFileName + ("CN".equalsIgnoreCase(MainActivity.regionCode)? MainActivity.downloadTable[MainActivity.currentIndex][4]: MainActivity.downloadTable[MainActivity.currentIndex][3] );
	        	}
	        	// Non-dropbox rows pass just the file name as the link. For dropbox, a column
	        	// value "k/" and file "a.db" give "k/a.db?dl=1".
	        	String dlDownloadLink = dlFileName;
	        	if(MainActivity.downloadTable[MainActivity.currentIndex][0].toLowerCase().contains("dropbox")){
	        		dlDownloadLink = ("CN".equalsIgnoreCase(MainActivity.regionCode)? MainActivity.downloadTable[MainActivity.currentIndex][4]: MainActivity.downloadTable[MainActivity.currentIndex][3] );
	        		dlDownloadLink = dlDownloadLink + dlFileName + "?dl=1"; 
	        	}
	        	
	        	// Cleared before the task starts; the success test below needs it true again when
	        	// resetImage is next seen.
	        	MainActivity.downloadInProgress = false;
	        	// Task arguments are the source URL with copylinkid replaced, the link built
	        	// above, the data directory and the temp file name.
	        	new MainActivity.DbDownloadTask().execute( MainActivity.downloadTable[MainActivity.currentIndex][0].replace( "copylinkid" ,("CN".equalsIgnoreCase(MainActivity.regionCode)? MainActivity.downloadTable[MainActivity.currentIndex][4]: MainActivity.downloadTable[MainActivity.currentIndex][3] )), dlDownloadLink, MainActivity.dataDir, MainActivity.tmpFileName);					
			}
			else
			{
				MainActivity.log("No Internet Connection!");
			}
		}
		
        // resetImage also blanks the update image before the result is read.
        if (MainActivity.resetImage)
        {
        	MainActivity.updateLevelImage.setImageBitmap(null);
        }

        if (MainActivity.dbMissing || MainActivity.resetImage)
        {
            // With resetImage set, the attempt's outcome is settled here, with or without a
            // database. Without one, ads are hidden and search reopens at position 0; queued
            // notices are shown.
            if (MainActivity.resetImage)
            {
		        if (MainActivity.dbMissing)
		        {
		        	if (MainActivity.adsEnabled && MainActivity.interstitialAd != null && MainActivity.adReady)
					{
						activity.setAdVisible(false);
					}
		        	if (MainActivity.adLocusEnabled && MainActivity.adLocusView != null)
		        	{
		        		MainActivity.downloadPanel.removeView(MainActivity.adLocusView);
		        		MainActivity.adLocusView = null;
		        	}

					MainActivity.setSearchEnabled(true);
			
					MainActivity.currentPosition = 0;
					MainActivity.setCurrentIndex(MainActivity.currentPosition);
					MainActivity.searchInput.requestFocus();
	    		}
		    
				// Each queued notice is shown once and its flag cleared below. The coupon notice
				// also bumps couponNoticeCount and saves every setting so the count persists.
				if (MainActivity.showNotice1)
				{
					MainActivity.notice1Dialog.show();
				}
				if (MainActivity.showNotice2)
				{
					MainActivity.notice2Dialog.show();
				}
				if (MainActivity.showQbon)
				{
					new AlertDialog.Builder(activity)
				    .setTitle(R.string.qbonTitle)
				    .setNegativeButton(R.string.buttonOK, null)
				    .setMessage(R.string.qbonMessage)
				    .setIcon(R.drawable.qbon1)
				    .show();
		        	MainActivity.couponNoticeCount += 1;
		        	MainActivity.saveSettings(MainActivity.playMode, MainActivity.playableSongCount, MainActivity.installCode, MainActivity.savedSetting04, MainActivity.savedSetting05
			    			, MainActivity.showThumbnails, MainActivity.savedSetting07, MainActivity.savedSetting08, MainActivity.savedSetting09, MainActivity.savedSetting10, MainActivity.youTubePromptCount
			    			, MainActivity.lastPlayPosition, MainActivity.savedSetting13, MainActivity.savedSetting14, MainActivity.lastSongVersion, MainActivity.couponNoticeCount, MainActivity.savedSetting17
			    			, MainActivity.savedSetting18, MainActivity.savedSetting19, MainActivity.ghostMode, MainActivity.savedSetting21, MainActivity.savedSetting22, MainActivity.savedSetting23
			    			, MainActivity.confirmExit, MainActivity.currentIndex, MainActivity.savedSetting26, MainActivity.savedSetting27, MainActivity.emailStatus, MainActivity.savedSetting29
			    			, MainActivity.recordHintDismissed, MainActivity.savedSetting31);
				}
				
				MainActivity.showNotice1 = false;
				MainActivity.showNotice2 = false;
				MainActivity.showQbon = false;

				// Success needs downloadInProgress set and currentIndex+1 to have reached
				// retryServerLimit.
				if (MainActivity.retryServerLimit <= MainActivity.currentIndex+1 && MainActivity.downloadInProgress)
				{
					// On success all retry state resets and downloadPanel is hidden in both
					// orientations.
					activity.onDownloadSuccess();
					MainActivity.resetImage = false;
					MainActivity.downloadInProgress = false;
					MainActivity.exitOnFail = false;
					MainActivity.retryStage = 0;
					if(MainActivity.isLandscape){
						MainActivity.downloadPanel.setVisibility(View.INVISIBLE);
					}
					else{
						MainActivity.downloadPanel.setVisibility(View.INVISIBLE);
					}
				}
				else
				{
					MainActivity.log(MainActivity.dbFileName + " Download Failed !!!");
					Toast.makeText(activity.getApplicationContext(), (String) activity.getText(R.string.failDownloadMsg), Toast.LENGTH_SHORT).show();
					// Each failure advances retryStage; once downloadTable.length - 1 stages have
					// been used, the cycle ends.
					if (MainActivity.retryStage < MainActivity.downloadTable.length - 1)
					{
						MainActivity.retryStage += 1;
						// The last two digits of installCode minus 1 pick the direction: "123"
						// gives 22, so forward. installCode must parse as an integer. The first
						// retry jumps into rows 31 and up. With 41 rows, (41-31)/2 = 5, so index 7
						// goes to 33 forward or 38 backward. The table needs at least 33 rows or
						// this divides by zero. Later retries step one row, wrapping.
						if((Integer.parseInt(MainActivity.installCode) % 100)-1 >= 15){
							if(MainActivity.retryStage == 1){
								MainActivity.currentIndex = MainActivity.currentIndex % ((MainActivity.downloadTable.length - 31)/2) + 31;
							}
							else{
								MainActivity.currentIndex = (MainActivity.currentIndex == MainActivity.downloadTable.length-1 ? 0 : MainActivity.currentIndex+1) ;
							}
						}
						else{
							if(MainActivity.retryStage == 1){
								MainActivity.currentIndex = MainActivity.downloadTable.length - 1 - (MainActivity.currentIndex % ((MainActivity.downloadTable.length - 31)/2));
							}
							else{
								MainActivity.currentIndex = (MainActivity.currentIndex == 0 ? MainActivity.downloadTable.length-1 : MainActivity.currentIndex-1) ;
							}
						}
						// Setting both makes the next call start the new row and later settle its
						// result.
						MainActivity.pendingDownload = true;
						MainActivity.resetImage = true;
						
					}
					else
					{
						// A finished cycle restarts at stage 0 on the next row, wrapping, so the
						// next cycle begins elsewhere in the table.
						MainActivity.retryStage = 0;
						MainActivity.currentIndex = (MainActivity.currentIndex == MainActivity.downloadTable.length-1 ? 0 : MainActivity.currentIndex+1) ;
						// Only a missing database gets a dialog; with one present the failure
						// becomes a timed retry.
						if(MainActivity.dbMissing)
						{
							if(MainActivity.isLandscape){
								MainActivity.downloadPanel.setVisibility(View.INVISIBLE);
							}
							else
							{
								MainActivity.downloadPanel.setVisibility(View.INVISIBLE);
							}
							
							AlertDialog.Builder builder;
							// getFreeSpace needs Gingerbread or later, hence the API check.
							if (MainActivity.noSpaceAlert && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD)
							{
								int availableBytes = (int) (new File(MainActivity.dataDir).getFreeSpace() / (1024 * 1024));
								// DDD gets requiredSizeText, RRR the free space in whole MB, and
								// NNN the required size in whole MB plus one, so 5.5 MB shows 6.
								String dlgText = ((String) activity.getText(R.string.failDownloadByNoSpaceMessage)).replace("DDD", MainActivity.requiredSizeText);
								dlgText = dlgText.replace("RRR", Integer.toString(availableBytes));
								dlgText = dlgText.replace("NNN", Integer.toString((int)((MainActivity.requiredBytes / (1024 * 1024)) + 1)));
						   	    builder = new AlertDialog.Builder(activity);
						   	    // The dialog is cancelable only when exitOnFail is off, so in exit
						   	    // mode a button must be pressed.
						   	    builder.setTitle(R.string.failDownloadByNoSpaceTitle).setMessage(dlgText).setIcon(R.drawable.updatedbfailed).setCancelable(!MainActivity.exitOnFail);
						       	builder.setPositiveButton(R.string. gotIt, null);
						       	MainActivity.activeDialog = builder.show();
								MainActivity.activeDialog.show();
							}
							else
							{
							   	builder = new AlertDialog.Builder(activity);
							   	builder.setTitle(R.string.failDownloadMessage).setIcon(R.drawable.updatedbfailed).setCancelable(!MainActivity.exitOnFail);
							   	// Retry queues a new attempt through RetryDownloadListener; the
							   	// other button exits or defers through DownloadFailListener.
							   	builder.setPositiveButton(R.string. retryButton, new RetryDownloadListener(this));
							   	builder.setNegativeButton(MainActivity.exitOnFail ? R.string.exitButton : R.string.laterButton, new DownloadFailListener(this));
							   	MainActivity.activeDialog = builder.show();
								MainActivity.activeDialog.show();
							}
							// Clearing resetImage stops this result block from running again until
							// the next attempt sets it.
							MainActivity.noSpaceAlert = false;
							MainActivity.resetImage = false;
							MainActivity.downloadInProgress = false;
							MainActivity.progressAdMode = false;
						}
						else
						{
							// Waits 300 calls, five minutes at 1000 ms each, before the countdown
							// triggers a retry.
							MainActivity.retryCountdown = 300;
							MainActivity.log("Retry " + MainActivity.dbFileName + " Download in 5 min later ...");
							MainActivity.noSpaceAlert = false;
							MainActivity.resetImage = false;
							MainActivity.downloadInProgress = false;
							MainActivity.progressAdMode = false;
							MainActivity.exitOnFail = false;
						}
					}
				}
            }
            else if (MainActivity.progressAdMode)
            {
   				MainActivity.searchInput.dismissDropDown();
	            switch (MainActivity.downloadProgressBar.getProgress())
	           	{
	   			case 25:
	   			case 26:
	   			case 27:
	   			case 28:
	   			case 29:
	   				MainActivity.pendingCount = 0;
	   				// adProgressLevel makes each stage's ad step run once per download.
	   				// updateLevel likewise avoids setting the same image again.
	   				if (MainActivity.adProgressLevel < 25)
	   				{
	   					MainActivity.adProgressLevel = 25;
		   				// At the 25 mark the main ad comes first. AdLocus is used only when the
		   				// main ad is off or not ready and the screen is taller than 320 px, and
		   				// its view is built only when none exists.
		   				if (MainActivity.adsEnabled && MainActivity.adReady)
		   				{
		   					activity.setAdVisible(true);
		   				}
		   				else if (MainActivity.adLocusEnabled && MainActivity.displayMetrics.heightPixels  > 320)
		   				{
			        		if (MainActivity.adLocusView == null)
			        		{
			        			MainActivity.log("Build AdLocus 300x250 Ads");
			        			MainActivity.adLocusView = new AdLocusLayout (activity, 1, "YOUR_ADLOCUS_APP_KEY", 15);
			        			MainActivity.layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			        			MainActivity.layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			        			MainActivity.downloadPanel.addView(MainActivity.adLocusView, MainActivity.layoutParams);
			        		}
		   				}
	   				}
   					// The update image advances only while adShownLocked is false.
   					if (MainActivity.adShownLocked == false && MainActivity.updateLevel != 1)
   					{
   						MainActivity.updateLevelImage.setImageResource(MainActivity.regionCode=="CN" ? R.drawable.updatedbing1 : R.drawable.updatedbing1);
   						MainActivity.updateLevelImage.invalidate();
   						MainActivity.updateLevel = 1;
   					}
	   				break;
	   			case 50:
	   			case 51:
	   			case 52:
	   			case 53:
	   			case 54:
	   				MainActivity.pendingCount = 0;
	   				if (MainActivity.adProgressLevel < 50)
	   				{
	   					MainActivity.adProgressLevel = 50;
		        		// At the 50 and 75 marks the order flips: AdLocus comes first, hiding the
		        		// main ad when its view is first added, and the main ad is used otherwise.
		        		if (MainActivity.adLocusEnabled && MainActivity.displayMetrics.heightPixels  > 320)
		        		{
			        		if (MainActivity.adLocusView == null)
			        		{
			        			activity.setAdVisible(false);
			        			
			        			MainActivity.log("Build AdLocus 300x250 Ads");
			        			MainActivity.adLocusView = new AdLocusLayout (activity, 1, "YOUR_ADLOCUS_APP_KEY", 15);
			        			MainActivity.layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			        			MainActivity.layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			        			MainActivity.downloadPanel.addView(MainActivity.adLocusView, MainActivity.layoutParams);
			        		}
		        		}
		        		else if (MainActivity.adsEnabled)
		   				{
		   					activity.setAdVisible(true);
		   				}
	   				}
   					if (MainActivity.adShownLocked == false && MainActivity.updateLevel != 2)
   					{
   						MainActivity.updateLevelImage.setImageResource(MainActivity.regionCode=="CN" ? R.drawable.updatedbing2 : R.drawable.updatedbing2);
   						MainActivity.updateLevelImage.invalidate();
   						MainActivity.updateLevel = 2;
   					}
	   				break;
	   			case 75:
	   			case 76:
	   			case 77:
	   			case 78:
	   			case 79:
	   				MainActivity.pendingCount = 0;
	   				if (MainActivity.adProgressLevel < 75)
	   				{
	   					MainActivity.adProgressLevel = 75;
		    			if (MainActivity.adLocusEnabled && MainActivity.displayMetrics.heightPixels  > 320)
		    			{
			        		if (MainActivity.adLocusView == null)
			        		{
			        			activity.setAdVisible(false);
			        			
			        			MainActivity.log("Build AdLocus 300x250 Ads");
			        			MainActivity.adLocusView = new AdLocusLayout (activity, 1, "YOUR_ADLOCUS_APP_KEY", 15);
			        			MainActivity.layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			        			MainActivity.layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			        			MainActivity.downloadPanel.addView(MainActivity.adLocusView, MainActivity.layoutParams);
			        		}
		    			}
		    			else if (MainActivity.adsEnabled)
		   				{
		   					activity.setAdVisible(true);
		   				}
	   				}
   					if (MainActivity.adShownLocked == false && MainActivity.updateLevel != 3)
   					{
   						MainActivity.updateLevelImage.setImageResource(MainActivity.regionCode=="CN" ? R.drawable.updatedbing3 : R.drawable.updatedbing3);
   						MainActivity.updateLevelImage.invalidate();
   						MainActivity.updateLevel = 3;
   					}
	   				break;
	   			case 96:
	   			case 97:
	   			case 98:
	   			case 99:
	   			case 100:
	   				// Near completion the main ad is hidden once, when an interstitial exists and
	   				// the ad is ready.
	   				if (MainActivity.adProgressLevel < 96)
	   				{
	   					MainActivity.adProgressLevel = 96;
		    			if (MainActivity.adsEnabled && MainActivity.interstitialAd != null)
		    			{
		    				if (MainActivity.adReady)
		    					activity.setAdVisible(false);
		    			}
	   				}
	   				break;
	   			default:
	            }
    		}
        }
	}
}
