/*
 * Confirms the rename dialog for a recording: it cleans the typed artist and song, shows the
 * cleaned or default values in the fields, renames the .amr file in the recordings folder, and
 * updates the selected row of songItems. Any exception is logged and stops the update.
 */
package com.BribeRel;

import android.content.DialogInterface;
import android.widget.EditText;

import java.io.File;
import java.util.HashMap;

class RenameRecordListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	private final String defaultArtist;
	private final EditText artistField;
	private final String defaultSong; 
	private final EditText songField;
	private final File recordFile;

	RenameRecordListener(final MainActivity activity,
			final String defaultArtist, 
			final EditText fieldArtist, 
			final String defaultSong, 
			final EditText fieldSong, 
			final File recordFile) {
		this.activity = activity;
		this.defaultArtist = defaultArtist;
		this.artistField = fieldArtist;
		this.defaultSong = defaultSong;
		this.songField = fieldSong;
		this.recordFile = recordFile;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String Artist = defaultArtist;

		// A blank artist keeps defaultArtist, used as is; typed text has path and wildcard
		// characters replaced, e.g. AC/DC - Live becomes AC,DC , Live.
		if (!"".equals(artistField.getText().toString().trim())) {
			Artist = artistField.getText().toString().trim().replace("-", ",")
					.replace("\\", ",").replace("/", ",").replace(":", "_")
					.replace("*", "_").replace("?", "").replace("<", "(")
					.replace(">", ")").replace("|", "_").replace("\"", "'");
			artistField.setText(Artist);
		} else {
			artistField.setText(defaultArtist);
		}

		String Song = defaultSong;

		// The song is cleaned like the artist except that dashes stay, so What? becomes What.
		if (!"".equals(songField.getText().toString().trim())) {
			Song = songField.getText().toString().trim().replace("\\", ",")
					.replace("/", ",").replace(":", "_").replace("*", "_")
					.replace("?", "").replace("<", "(").replace(">", ")")
					.replace("|", "_").replace("\"", "'");

			songField.setText(Song);
		} else {
			songField.setText(defaultSong);
		}

		try {
			// The dash is left out only without an artist, as the list reads the names back.
			MainActivity.log("Renaming " + recordFile + " to " + Artist
					+ ("".equals(Artist) ? "" : "-")
					+ Song + ".amr");

			// The target is compared with the record's path ignoring case, so a rename of the same
			// recording that only changes letter case still reaches renameTo.
			File target = new File(MainActivity.storagePath
							+ "/SingerKing/Rec/" + Artist
							+ ("".equals(Artist) ? "" : "-")
							+ Song + ".amr");
			// Another recording under the new name is kept (a rename would replace it), and a
			// failed rename leaves the list's names as they are.
			if (target.exists() && !target.getPath().equalsIgnoreCase(recordFile.getPath()) || !recordFile.renameTo(target))
				throw new java.io.IOException("Cannot rename to " + target);

			HashMap<String, String> recordMap = MainActivity.songItems.get(MainActivity.selectSongPosition);
			recordMap.put("Artist", Artist);
			recordMap.put("Song", Song);
			
			MainActivity.songItems.set(MainActivity.selectSongPosition, recordMap);
			// Setting the adapter again makes the list show the updated names.
			MainActivity.listViewSong.setAdapter(MainActivity.songListAdapter);
		} catch (Exception e) {
			MainActivity.log("Record File Rename got Exception");

			e.printStackTrace();
		}
	}
}
