/*
 * Switches the song list to category 14, the recordings view. It hides panels, the overlay and the
 * board the same way the heart buttons do, but fills songItems from files instead of a query.
 * Files pass through AmrFileFilter, are sorted by FileModifiedComparator, and each is matched by
 * the id read from it. The list is then bound through a new SongListAdapter and a saved position
 * is restored. A hint dialog appears on each visit until NeverShowAgainListener records its
 * dismissal.
 */
package com.BribeRel;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

/**
 * Builds the recordings list from the .amr files in SingerKing/Rec under storagePath. Only files
 * whose video id has a SongsList row are kept, and the current recording is selected if it is
 * present.
 */
class RecordButtonClickListener implements View.OnClickListener {
    final MainActivity activity;

    RecordButtonClickListener(MainActivity mainActivityBribeRel) {
        activity = mainActivityBribeRel;	
    }

	@Override
	public void onClick(View v) {
	
		// Holds the songCount value at which the current recording was added, or -1 while it has
		// not been found.
		int iOldFile=-1;
		String sFilename;
		HashMap<String, String> songItem;
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
		                    .hideSoftInputFromWindow(MainActivity.searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	    if (MainActivity.singerPanel.getVisibility() == View.VISIBLE) {
	        MainActivity.singerPanelScrollX[MainActivity.currentCategory] = MainActivity.singerPanel.getScrollX();
	        MainActivity.singerPanel.setVisibility(View.INVISIBLE);
	    }
	    if (MainActivity.categoryPanel.getVisibility() == View.VISIBLE) {
	        MainActivity.categoryPanelScrollX = MainActivity.categoryPanel.getScrollX();
	        MainActivity.categoryPanel.setVisibility(View.INVISIBLE);
	    }
	    if (MainActivity.overlayPanel.getVisibility()==View.VISIBLE) activity.closeOverlayPanel();
	    MainActivity.singerBg.setVisibility(View.INVISIBLE);
	    MainActivity.currentCategory = 14;
	    MainActivity.singerListMode = false;
	    MainActivity.setBoardOpen(activity,MainActivity.boardPanel,MainActivity.boardHandle,false,MainActivity.animateScroll?1000:0);
	    MainActivity.tabImage.setImageResource(R.drawable.micrecord);
	
		// Old items are removed so the list holds only the recordings found on this click.
		activity.clearSongItems();
		
		File cRecDir = new File( MainActivity.storagePath + "/SingerKing/Rec/");
		
		// listFiles returns null when the folder does not exist or cannot be read; the else branch
		// below logs that case.
		File[] files = cRecDir.listFiles(new AmrFileFilter(this));
		 
		if (files != null){
			Arrays.sort(files, new FileModifiedComparator(this));
			MainActivity.songCount=0;
			MainActivity.log("Retrieved Record Files:");
			// A fresh helper and database are opened on each click and both are closed once the
			// loop ends.
			MainActivity.dbHelper = new MainActivity.DatabaseHelper(MainActivity.appContext);
			SQLiteDatabase db = MainActivity.dbHelper.getReadableDatabase();
			// Oldest first, each inserted at the top, so the list ends newest first
			for (File f : files)
			{
				// For example, "Singer-Title.amr" becomes "Singer-Title"; replace removes every
				// ".amr" in the name, not just the last.
				sFilename = f.getName().replace(".amr","");
				MainActivity.log("   " + sFilename);
	
				// An empty id skips the file without any database lookup.
				String cStrVideoId = activity.readRecordingSongId("file://"+f.getPath());
				if (!"".equals(cStrVideoId))
				{
					// Only the first five characters of the id are matched against _id. An empty
					// limit is passed from HONEYCOMB on, and queryLimit on older systems.
					Cursor dbCursor = db.query("SongsList", new String[] {"_id", "Artist", 
							"Song","Favorite","Image","Language","DateIn"}, 
							"_Id=?", new String[] {cStrVideoId.substring(0,5)}, null, null, null, (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) ? "" : MainActivity.queryLimit);
					dbCursor.moveToFirst();
					// Files whose id has no SongsList row are left out of both the list and
					// songCount.
					if (dbCursor.getCount()>0)
					{
						songItem = new HashMap<String, String>();
						songItem.put("_id",  cStrVideoId.substring(0,5));
						// The name splits at its first hyphen. "Singer-Title" gives Artist
						// "Singer" and Song "Title", and "A-B-C" gives "A" and "B-C". A name
						// starting with "-" keeps the whole name as Song, and a name with no
						// hyphen gets an empty Artist.
						if (sFilename.startsWith("-")) {
							songItem.put("Artist", "");
							songItem.put("Song", sFilename);
						}else{
							songItem.put("Artist", sFilename.contains("-")?sFilename.substring(0, sFilename.indexOf("-")):""); 
							songItem.put("Song", sFilename.contains("-")?sFilename.substring(sFilename.indexOf("-")+1):sFilename);
						}
						// Favorite and Language come from the matched row; DateIn comes from the
						// file's modification time, written as eight digits, year, month, day.
						songItem.put("Favorite", dbCursor.getString(3));
						songItem.put("Language", dbCursor.getString(5));
						Date lastModDate = new Date(f.lastModified());
						DateFormat formater = new SimpleDateFormat("yyyyMMdd");
						songItem.put("DateIn", formater.format(lastModDate));
						// iOldFile takes songCount before the increment, so it is the file's index
						// in oldest-first order.
						if (sFilename.equals(MainActivity.currentRecordFile.replace(".amr", ""))) iOldFile = MainActivity.songCount;
						MainActivity.songCount++;
						MainActivity.songItems.add(0, songItem);
					}
					dbCursor.close();
				}
			}
			
	    	MainActivity.listScrollOffset=0;
			if (iOldFile>=0){
				// Converts the oldest-first index into a position in the newest-first list. With 5
				// matched files and the current recording the oldest (iOldFile 0), the position is
				// 5-0-1=4, the last row.
				MainActivity.selectSongPosition=MainActivity.songCount-iOldFile-1;
				MainActivity.log("InterFilter Filename matched and position on "+MainActivity.selectSongPosition);
			}
			db.close();
			MainActivity.dbHelper.close();
	    }
	    else MainActivity.log("   Directory is Not Existed !");
		
		MainActivity.log("Songs Count = " + Integer.toString(MainActivity.songCount));
		MainActivity.songCountText.setText((String) activity.getText(R.string.totalSongNumber) + Integer.toString(MainActivity.songCount));
		if (!MainActivity.hideSongCount) MainActivity.songCountText.setVisibility(View.VISIBLE);

		MainActivity.statsAnimator.delayHide(8000);
		
		MainActivity.songListAdapter = activity.new SongListAdapter(activity,MainActivity.songItems, R.layout.listview,
				  new String[] {"_id", "Artist","Song","Favorite","Image","Language","DateIn"},
				  new int[] {R.id.textViewId, R.id.textViewArtist, R.id.textViewSong, R.id.imageViewFavorite, R.id.imageViewPic});
		
		MainActivity.listViewSong.setAdapter(MainActivity.songListAdapter);
		activity.registerForContextMenu(MainActivity.listViewSong);
		
		// A saved position is restored only if it is within 0 to songCount-1. Since
		// currentCategory is 14 here, the saved position itself is always the one used; for
		// example, a saved 5 with 3 rows changes nothing.
		if(MainActivity.viewHistory[MainActivity.currentCategory]>=0 && MainActivity.viewHistory[MainActivity.currentCategory]<=MainActivity.songCount-1){
			MainActivity.listViewSong.setSelection(MainActivity.currentCategory<=0&&!MainActivity.keepPosition?0:MainActivity.viewHistory[MainActivity.currentCategory]);
		}    
		
		// The OK button has no listener and only closes the dialog; the dialog reappears on the
		// next click until the other button is chosen.
		if (!MainActivity.recordHintDismissed) 
		{
				// "XXX" in the message becomes the recordings folder: the recordSDFolder text when
				// external storage is mounted, otherwise storagePath.
				new AlertDialog.Builder(activity)
			        	.setTitle(R.string.recordHintTitle)
			        	.setPositiveButton(R.string.buttonOK, null)
			        	.setNegativeButton(R.string.neverShowAgain, new NeverShowAgainListener(this))
					.setMessage(((String) activity.getText(R.string.recordHintMsg)).replace("XXX", ((Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)?
							(String) activity.getText(R.string.recordSDFolder):
								MainActivity.storagePath)+"/SingerKing/Rec/")))
							.setIcon(R.drawable.micrecordred96)
			            	.show();
		}
	}
}
