/*
 * Stand-in for the phone's microphone, which this machine lacks: Robolectric's MediaRecorder
 * writes nothing, so on stop() this shadow writes what the recorder was asked to record, the
 * recorded time's worth of silence at the recorder's bit rate, to its output file, and tells
 * Robolectric's MediaPlayer that file's length so that it can be played back.
 * Use: @Config(shadows = Microphone.class).
 */
package device;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.io.IOException;

@Implements(MediaRecorder.class)
public class Microphone extends ShadowMediaRecorder {
	private long started;

	@Implementation
	@Override
	protected void start() {
		super.start();
		started = SystemClock.uptimeMillis();
	}

	@Implementation
	@Override
	protected void stop() {
		super.stop();
		int ms = (int) (SystemClock.uptimeMillis() - started);
		try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
			// At a bit rate of 128000, 1500 ms gives 1500 * 128000 / 8000 = 24000 zero bytes; the
			// long cast keeps that product within range, where an int product would overflow.
			out.write(new byte[(int) ((long) ms * getAudioEncodingBitRate() / 8000)]);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(getOutputPath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
	}
}
