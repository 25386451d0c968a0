/*
 * Rewrites a finished recording so that its second 16-byte chunk carries a '$' marker, five
 * song-ID bytes and the two-byte start second. The file is renamed to an org. copy, copied back
 * chunk by chunk with that header, and the copy is then deleted. A temporary MediaPlayer reads the
 * duration for the record seek bar and labels. On success the buttons are re-enabled, a saved
 * toast appears, hasRecordFile is set and record playback is enabled. An IOException only
 * re-enables the buttons.
 */
package com.BribeRel;

import static com.BribeRel.ACTPlayerActivity.hasRecordFile;
import static com.BribeRel.ACTPlayerActivity.recordDir;
import static com.BribeRel.ACTPlayerActivity.recordFile;
import static com.BribeRel.ACTPlayerActivity.recordFileName;
import static com.BribeRel.ACTPlayerActivity.recordPlayer;
import static com.BribeRel.ACTPlayerActivity.recordStartSec;
import static com.BribeRel.ACTPlayerActivity.songId;
import static com.BribeRel.ACTPlayerActivity.toUnsigned;

import android.media.MediaPlayer;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class RecordFinisher implements Runnable 
{
	final ActivityTimerTask timer;
	
	RecordFinisher(ActivityTimerTask t)
	{
		this.timer = t;
	}
	
	@Override
	public void run() {
		timer.cancel();
        int chunkIndex = 0;
        // For full 16-byte reads, chunkIndex 1 covers bytes 16 to 31 of the file.
        byte[] buffer = new byte[16];
        InputStream is = null;
        OutputStream os = null;
        try
        {
        	File originalFile = new File(recordDir + "org." + recordFileName);
        	// The original bytes move to the org. file so that recordFile's own path can be
        	// rewritten from them.
        	recordFile.renameTo(originalFile);
            is = new FileInputStream(originalFile);
            os = new FileOutputStream(recordFile);
            int count = 0;
            while ((count = is.read(buffer)) > 0) 
            {
            	// Header is written into the second chunk only
            	if (chunkIndex == 1 && buffer[0] != '$' && count > 10)
            	{
            		// The '$' check leaves an already stamped chunk unchanged. Requiring count >
            		// 10 ensures header bytes 0 to 7 fall within the bytes read.
            		buffer[0] = "$".trim().getBytes()[0];
            		for (int i = 0; i < 5; i++)
    	            {
    	            	// Requires the trimmed songId to have at least five bytes.
    	            	buffer[i+1] = songId.trim().getBytes()[i];
    	            }

	            	// Store Start Time as two bytes, high byte first ($ [5 byte ID] [2 byte Time])
	            	buffer[6] = (byte)((recordStartSec >> 8)&0x0ff);
	            	// Example: recordStartSec 300 gives buffer[6] = 1 and buffer[7] = 44, which
	            	// the log rebuilds as 1*256 + 44 = 300.
	            	buffer[7] = (byte)(recordStartSec & 0x0ff);
	            	timer.activity.log("Append DollarSign: " + (char)buffer[0] + " , Song ID: " + (char)buffer[1] + (char)buffer[2] + 
	            						(char)buffer[3] + (char)buffer[4] + (char)buffer[5] + " , Start Time: " +
	            						(toUnsigned(buffer[6])*256 + toUnsigned(buffer[7])) + " (" + recordStartSec + ")");
            	}
                
                // Writing only count bytes keeps a short final read from carrying stale buffer
                // bytes.
                os.write(buffer, 0, count);
                chunkIndex++;
            }
             
            os.flush();
            os.close();
            is.close();
            originalFile.delete();
            
            if (recordPlayer != null)
            {
            	recordPlayer.release();
            	recordPlayer = null;
            }
            recordPlayer = new MediaPlayer();
	        recordPlayer.setDataSource(recordDir + recordFileName);
	        recordPlayer.prepare();
                    
	        timer.activity.recPlaybackSeekBar.setMax(recordPlayer.getDuration());
	        if (timer.activity.recPlaybackSeekBar != null)
	        	timer.activity.recPlaybackSeekBar.setProgress(0);
	        recordPlayer.seekTo(0);
            timer.activity.recordTimeLabel();
            timer.activity.recTimelengthText.setText(timer.activity.recDurationText);
            timer.activity.recTimelineText.setText(timer.activity.recCurrentText);
            
            // The player served only to measure the duration, so it is released and recordPlayer
            // is left null.
            recordPlayer.release();
            recordPlayer = null;
        }
        catch (IOException e)
        {
            timer.activity.log("Record File append data failed !");
            e.printStackTrace();
            try
            {
            	if (is != null) is.close();
            	if (os != null) os.close();
            }
            catch (IOException e2) {}
            // The buttons come back, but nothing is announced as saved.
            timer.activity.playRecButton.setEnabled(true);
            timer.activity.recordButton.setEnabled(true);
            return;
        }

        timer.activity.playRecButton.setEnabled(true);
        timer.activity.recordButton.setEnabled(true);
        Toast t = Toast.makeText(timer.activity.getApplicationContext(), timer.activity.getText(R.string.recordStored) + "\n" +
        						timer.activity.getText(R.string.recordFolder) + recordDir + "\n" +
        						timer.activity.getText(R.string.recordFile) + recordFileName, Toast.LENGTH_LONG);
        t.setGravity(Gravity.FILL_HORIZONTAL,t.getXOffset(),t.getYOffset());
        t.show();
        hasRecordFile = true;
        timer.activity.setRecordPlayback(true);
	}
}
