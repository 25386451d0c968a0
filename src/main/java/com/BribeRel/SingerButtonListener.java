/*
 * Handles a tap on a singer button: outside long-click mode and for a category above 0 it hides
 * the singer panel, records the singer for the current category, loads the song list if it is not
 * loaded yet, and scrolls the list to the position stored for that singer. Any other tap is turned
 * into a long click.
 */
package com.BribeRel;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

class SingerButtonListener implements View.OnClickListener {
	final MainActivity activity;

	SingerButtonListener(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!MainActivity.longClickMode && MainActivity.currentCategory > 0) {
			if (MainActivity.showHints) {
				Toast
						.makeText(
								activity.getApplicationContext(),
								(String) activity
										.getText(R.string.HintForLongClickSingerButton),
								Toast.LENGTH_LONG).show();
			}

			// Singer button ids start at 5000
			MainActivity
					.log("Singer "
							+ ((Button) v).getText().toString()
							+ " is selected. Move to ListView["
							+ Integer
									.toString(v.getId() - 5000)
							+ "]");

			MainActivity.setSingerPanelVisible(activity, false, 0);
			// Button id 5003 gives singer 3, stored for this category; its list position becomes
			// both the category's history entry and the current position.
			MainActivity.selectedSingers[MainActivity.currentCategory] = v.getId() - 5000;

			MainActivity.viewHistory[MainActivity.currentCategory] = MainActivity.singerListPositions[v.getId() - 5000];
			MainActivity.currentListPosition = MainActivity.viewHistory[MainActivity.currentCategory];

			// The query runs only while songListLoaded is false and the flag is set afterwards, so
			// later singer taps reuse the loaded list.
			if (!MainActivity.songListLoaded) {
				// Categories from 6 up filter on Gender = category - 6, e.g. 7 gives Gender='1',
				// and sort by HQ,Reserved or Artist followed by Language.
				if (MainActivity.currentCategory >= 6) {
					// With categoryFilter set, Category is left free; otherwise each query also
					// requires Category='0'.
					if (MainActivity.categoryFilter) {
						MainActivity.querySongList(activity, MainActivity.listViewSong,
								"_Id<'60000' and Gender='"
										+ Integer
												.toString(MainActivity.currentCategory - 6)
										+ "'", (MainActivity.hqFilter ? "HQ,Reserved"
										: "Artist") + "," + "Language",
								MainActivity.songCountText);
					} else {
						MainActivity.querySongList(activity, MainActivity.listViewSong,
								"_Id<'60000' and Category='0' and Gender='"
										+ Integer
												.toString(MainActivity.currentCategory - 6)
										+ "'",
								(MainActivity.hqFilter ? "HQ,Reserved" : "Artist")
										+ "," + "Language", MainActivity.songCountText);
					}
				} else {
					if (MainActivity.categoryFilter) {
						// Categories 1 and 2 select Language 0 and 1 (category - 1); categories 3
						// to 5 take every other language.
						if (MainActivity.currentCategory < 3) {
							MainActivity.querySongList(activity,
									MainActivity.listViewSong,
									"_Id<'60000' and Language='"
											+ Integer
													.toString(MainActivity.currentCategory - 1)
											+ "'",
									(MainActivity.hqFilter ? "HQ,Reserved"
											: "Artist"), MainActivity.songCountText);
						} else {
							MainActivity
									.querySongList(
											activity,
											MainActivity.listViewSong,
											"_Id<'60000' and Language<>'0' and Language<>'1'",
											(MainActivity.hqFilter ? "HQ,Reserved"
													: "Artist"),
											MainActivity.songCountText);
						}
					} else {
						if (MainActivity.currentCategory < 3) {
							MainActivity
									.querySongList(
											activity,
											MainActivity.listViewSong,
											"_Id<'60000' and Category='0' and Language='"
													+ Integer
															.toString(MainActivity.currentCategory - 1)
													+ "'",
											(MainActivity.hqFilter ? "HQ,Reserved"
													: "Artist"),
											MainActivity.songCountText);
						} else {
							MainActivity
									.querySongList(
											activity,
											MainActivity.listViewSong,
											"_Id<'60000' and Category='0' and Language<>'0' and Language<>'1'",
											(MainActivity.hqFilter ? "HQ,Reserved"
													: "Artist"),
											MainActivity.songCountText);
						}
					}
				}

				MainActivity.songListLoaded = true;
			}

			MainActivity.listViewSong.requestFocus();
			MainActivity.listViewSong
					.setSelection(MainActivity.singerListPositions[v.getId() - 5000]);
			MainActivity.onSingerSelected();

			if (MainActivity.songCountText.getVisibility() == View.INVISIBLE)
				MainActivity.statsAnimator.show(1000);
			else
				MainActivity.statsAnimator.delayHide(3000);
		} else {
			v.performLongClick();
		}
	}
}
