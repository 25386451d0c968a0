/*
 * Dialog button handler that resumes an earlier playback. It first closes any visible singer,
 * category or overlay panel. With testMode off, it splits lastPlayPosition into a menu item and a
 * position and reselects that item. With testMode above zero, it reads the position of the last
 * test run from KTVTestResult.txt in dataDir. The holder supplies the activity used for panel,
 * list and toast calls.
 */
package com.BribeRel;

import android.content.DialogInterface;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

	class ContinuePlaybackListener implements DialogInterface.OnClickListener {
		final PlayOptionsClickListener holder;

		ContinuePlaybackListener(PlayOptionsClickListener p) {
			holder = p;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Each panel is closed only if it is visible, so hidden panels are left alone.
			if (MainActivity.singerPanel.getVisibility() == View.VISIBLE)
				holder.activity.setSingerPanelVisible(false, 0);
			if (MainActivity.categoryPanel.getVisibility() == View.VISIBLE)
				holder.activity.setCategoryPanelVisible(false, 0);
			if (MainActivity.overlayPanel.getVisibility() == View.VISIBLE)
				holder.activity.closeOverlayPanel();
			// lastPlayPosition holds the menu item in the millions and the position below them
			int i = MainActivity.lastPlayPosition / 1000000;
			// Only menu items 0 to 15 can be resumed; any other value (e.g. lastPlayPosition 17000042
			// gives 17) falls back to the song list without resuming.
			if ((i < 0 || i > 15) && MainActivity.testMode <= 0) {
				// The out-of-range case does not resume: the list opens at startSelection instead.
				MainActivity.resumeRequested = false;
				holder.activity.showSongList(MainActivity.startSelection);
				MainActivity.dialogActive = false;
			} else if (MainActivity.testMode <= 0) {
				// Playback state is set before selectMenuItem is called with the decoded item.
				MainActivity.resumeRequested = true;
				MainActivity.resetPlayback = false;
				MainActivity.currentMenuItem = i;
				// Example: lastPlayPosition 3000125 resumes menu item 3 at position 125.
				MainActivity.currentPosition = MainActivity.lastPlayPosition % 1000000;
				MainActivity.isAutoPlaying = true;
				// Resuming menu item 0 puts defaultInputText back into the search field.
				if (i == 0)
					MainActivity.searchInput.setText(MainActivity.defaultInputText);
				// Reloaded from preferences, keeping the current value when the key is missing.
				MainActivity.playAv = MainActivity.preferences.getBoolean(MainActivity.playAvKey,
						MainActivity.playAv);
				MainActivity.selectMenuItem(MainActivity.currentMenuItem);
				MainActivity.log("Continue the Last Playback at Postion[" + Integer.toString(MainActivity.currentPosition)
						+ "] of MenuItem[" + Integer.toString(MainActivity.currentMenuItem) + "]");
				// For categories 0 to 3 and 6 to 8 the singer panel is hidden again after the menu
				// item is selected; other categories leave it as it is.
				if (MainActivity.currentCategory == 0 || MainActivity.currentCategory == 1 || MainActivity.currentCategory == 2
						|| MainActivity.currentCategory == 3 || MainActivity.currentCategory == 6 || MainActivity.currentCategory == 7
						|| MainActivity.currentCategory == 8)
					holder.activity.setSingerPanelVisible(false, 0);
				// The icon is updated only when the list has songs; it follows isAutoPlaying.
				if (MainActivity.listViewSong.getCount() > 0)
					MainActivity.playButton.setImageResource(MainActivity.isAutoPlaying ? R.drawable.stopa : R.drawable.playa);
				MainActivity.searchInput.requestFocus();
				MainActivity.dialogActive = false;
			} else {
				// Test-mode path, taken whenever testMode is above zero, whatever lastPlayPosition
				// holds.
				File fFO = new File(MainActivity.dataDir, "KTVTestResult.txt");
				if (fFO.exists()) {
					try {
						FileInputStream fip = new FileInputStream(fFO);
						// The whole file is read in one call, sized by available().
						byte[] data = new byte[fip.available()];
						fip.read(data);
						fip.close();
						MainActivity.testResult = new String(data);
						if (MainActivity.testResult != null) {
							// Without both "#" and ";" no position is parsed and currentCategory is reset
							// to 0.
							if (MainActivity.testResult.contains("#") && MainActivity.testResult.contains(";")) {
								// Success entry: the position is the number between the last "#"
								// and the last ";". Example: "A #5; B #12; Last Success - x" is
								// cut to "A #5; B #12; Last Success ", which gives position 12.
								if (MainActivity.testResult.contains("Last Success")) {
									// Cut off the text from the last "-" on
									MainActivity.testResult = MainActivity.testResult.substring(0,
											MainActivity.testResult.lastIndexOf("-"));
									MainActivity.log("Last Success on " + MainActivity.testResult
											.substring(MainActivity.testResult.lastIndexOf("#") + 1,
													MainActivity.testResult.lastIndexOf(";"))
											.trim());
									MainActivity.currentPosition = Integer
											.parseInt(MainActivity.testResult
													.substring(MainActivity.testResult.lastIndexOf("#") + 1,
															MainActivity.testResult.lastIndexOf(";"))
													.trim());
									// The entry just parsed is dropped. In the example, head is "A
									// #5; B #12", so testResult becomes "A #5; " plus a space. A
									// head without ";" empties testResult.
									String head = MainActivity.testResult.substring(0,
											MainActivity.testResult.lastIndexOf(";"));
									if (head.contains(";"))
										MainActivity.testResult = head.substring(0, head.lastIndexOf(";") + 1) + " ";
									else
										MainActivity.testResult = "";
								} else {
									// Failure entry: the position is parsed the same way, but
									// testResult keeps the whole text.
									MainActivity.log("Last Failure on " + MainActivity.testResult
											.substring(MainActivity.testResult.lastIndexOf("#") + 1,
													MainActivity.testResult.lastIndexOf(";"))
											.trim());
									MainActivity.currentPosition = Integer
											.parseInt(MainActivity.testResult
													.substring(MainActivity.testResult.lastIndexOf("#") + 1,
															MainActivity.testResult.lastIndexOf(";"))
													.trim());
								}
							} else
								MainActivity.currentCategory = 0;
						} else
							MainActivity.currentCategory = 0;
						MainActivity.log("Continue the Last TstAll or TstHere at Postion["
								+ Integer.toString(MainActivity.currentPosition) + "]");
						// This is reached in every branch without an exception. If currentCategory
						// was reset to 0, currentPosition keeps its earlier value.
						MainActivity.resumeRequested = true;
						holder.activity.showSongList(null);
						MainActivity.dialogActive = false;
					} catch (IOException e) {
						e.printStackTrace();
						MainActivity.log("Error on Reading KTVTestResult.txt !");
						holder.activity.showToast("Error on Reading KTVTestResult.txt !", false);
					}
				} else {
					// A missing file cancels the resume but leaves dialogActive unchanged.
					MainActivity.resumeRequested = false;
					MainActivity.log("KTVTestResult.txt NOT Exist !");
					holder.activity.showToast("KTVTestResult.txt NOT Exist !", false);
				}
			}
		}
	}
