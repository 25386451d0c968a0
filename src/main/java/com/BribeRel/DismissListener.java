/*
 * Dialog button handler that reopens the song list at cancelSelection and clears dialogActive,
 * without resuming any playback.
 */
package com.BribeRel;

import android.content.DialogInterface;

	class DismissListener implements DialogInterface.OnClickListener {
		final PlayOptionsClickListener holder;

		DismissListener(PlayOptionsClickListener p) {
			holder = p;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			holder.activity.showSongList(MainActivity.cancelSelection);
			MainActivity.dialogActive = false;
		}
	}
