/*
 * Saves a finished recording on the UI thread. It moves the file aside, copies it back 16 bytes at
 * a time while stamping a header into the second chunk, then deletes the moved copy. Next it opens
 * the result in a MediaPlayer just long enough to fill in the seek bar length and time labels. On
 * success it re-enables the record buttons, toasts the folder and file name and marks a record
 * file as present.
 */
package com.BribeRel;

import android.media.MediaPlayer;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class RecordSaveRunnable implements Runnable {
	final RecordSaveTimerTask timerTask;
	RecordSaveRunnable(RecordSaveTimerTask recordSaveTimerTask) {
		this.timerTask = recordSaveTimerTask;
	}

	@Override
	public void run() {
		int chunkIndex = 0;
		// One-shot: the task is cancelled before any work is done.
		this.timerTask.cancel();
		byte[] buffer = new byte[16];
		InputStream fis = null;
		OutputStream fos = null;
		try {
			// The recording is renamed to this "org." copy so the original path can be rewritten
			// from it.
			File fileToAppend = new File(
					YouTubePlayerActivity.recordDirPath + "org." + YouTubePlayerActivity.recordFileName);
			YouTubePlayerActivity.recordFile.renameTo(fileToAppend);
			fis = new FileInputStream(fileToAppend);
			fos = new FileOutputStream(YouTubePlayerActivity.recordFile);
			int transferredBytes;
			while ((transferredBytes = (fis.read(buffer))) > 0) {
				// Stamp the second chunk with a header: '$', song id and start time
				if (chunkIndex == 1 && buffer[0] != 36 && transferredBytes > 10) {
					buffer[0] = "$".trim().getBytes()[0];
					// Bytes 1 to 5 take the first five bytes of the trimmed song id.
					buffer[1] = YouTubePlayerActivity.songId.trim().getBytes()[0];
					buffer[2] = YouTubePlayerActivity.songId.trim().getBytes()[1];
					buffer[3] = YouTubePlayerActivity.songId.trim().getBytes()[2];
					buffer[4] = YouTubePlayerActivity.songId.trim().getBytes()[3];
					buffer[5] = YouTubePlayerActivity.songId.trim().getBytes()[4];
					// Only the low 16 bits of recordStartSec are kept, high byte first: 1234
					// becomes 4 and 210 (4 * 256 + 210 = 1234), which the log below rebuilds.
					buffer[6] = (byte) ((YouTubePlayerActivity.recordStartSec >> 8) & 0xFF);
					buffer[7] = (byte) (YouTubePlayerActivity.recordStartSec & 0xFF);
					this.timerTask.activity.logDebug(
							"Append DollarSign: " + (char) buffer[0] + " , Song ID: " + (char) (buffer[1])
									+ (char) (buffer[2]) + (char) (buffer[3]) + (char) (buffer[4]) + (char) (buffer[5])
									+ " , Start Time: "
									+ (YouTubePlayerActivity.toUnsignedByte(buffer[6]) * 256
											+ YouTubePlayerActivity.toUnsignedByte(buffer[7]))
									+ " (" + YouTubePlayerActivity.recordStartSec + ")");
				}
				chunkIndex++;
				// Writes only the bytes actually read, so a short final chunk is not padded with
				// leftover buffer contents.
				fos.write(buffer, 0, transferredBytes);
			}
			fos.flush();
			fos.close();
			fis.close();
			fileToAppend.delete();
			if (YouTubePlayerActivity.recordPlayer != null) {
				YouTubePlayerActivity.recordPlayer.release();
				YouTubePlayerActivity.recordPlayer = null;
			}
			// A fresh player is prepared only to read the duration for the seek bar and labels,
			// and it is released again before the success path.
			YouTubePlayerActivity.recordPlayer = new MediaPlayer();
			YouTubePlayerActivity.recordPlayer
					.setDataSource(YouTubePlayerActivity.recordDirPath + YouTubePlayerActivity.recordFileName);
			YouTubePlayerActivity.recordPlayer.prepare();
			this.timerTask.activity.recPlaybackSeekBar.setMax(YouTubePlayerActivity.recordPlayer.getDuration());

			if (this.timerTask.activity.recPlaybackSeekBar != null)
				this.timerTask.activity.recPlaybackSeekBar.setProgress(0);
			YouTubePlayerActivity.recordPlayer.seekTo(0);
			this.timerTask.activity.updateRecTimeText();
			this.timerTask.activity.recTimeLengthText.setText(this.timerTask.activity.recDurationText);
			this.timerTask.activity.recTimelineText.setText(this.timerTask.activity.recCurrentText);
			YouTubePlayerActivity.recordPlayer.release();
			YouTubePlayerActivity.recordPlayer = null;
		} catch (IOException e1) {
			this.timerTask.activity.logDebug("Record File append data failed !");
			e1.printStackTrace();
			try {
				if (fis != null) fis.close();
				if (fos != null) fos.close();
			} catch (IOException e2) {
			}
			// The record buttons come back, but nothing is announced as saved.
			this.timerTask.activity.playRecButton.setEnabled(true);
			this.timerTask.activity.recordButton.setEnabled(true);
			return;
		}

		// After a successful copy: it re-enables the record buttons and announces the file.
		this.timerTask.activity.playRecButton.setEnabled(true);
		this.timerTask.activity.recordButton.setEnabled(true);
		Toast toast = Toast
				.makeText(this.timerTask.activity.getApplicationContext(),
						(String) this.timerTask.activity.getText(R.string.recordStored) + "\n"
								+ this.timerTask.activity.getText(R.string.recordFolder)
								+ YouTubePlayerActivity.recordDirPath + "\n"
								+ this.timerTask.activity.getText(R.string.recordFile)
								+ YouTubePlayerActivity.recordFileName,
						Toast.LENGTH_LONG);
		toast.setGravity(Gravity.FILL_HORIZONTAL, toast.getXOffset(), toast.getYOffset());
		toast.show();
		YouTubePlayerActivity.hasRecordFile = true;
		this.timerTask.activity.setRecordControlsVisible(true);
	}
}
