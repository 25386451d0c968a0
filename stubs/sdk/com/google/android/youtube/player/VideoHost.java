/*
 * Stand-in for the player that the YouTube Android Player API hands to onInitializationSuccess
 * (not served by Maven Central). It plays a video's time, not its picture: loadVideo() asks the
 * video's information from the URL form of the embedded player (the stand-in server answers it
 * through the JVM's http proxy), reads its length from length_seconds and an optional ad played
 * before the video from ad_length_seconds, then plays. Time runs on SystemClock.uptimeMillis and
 * every listener is called on the main looper. Without an answer the duration stays 0 and
 * onError(NETWORK_ERROR) is reported; an answer with status=fail or no length gives NOT_PLAYABLE.
 * Like the real player, every call after release() throws IllegalStateException.
 */
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * This player lacks YouTubePlayer calls such as cueVideo(), isPlaying() and loadVideo() with a
 * start time, which the real player offers.
 */
final class VideoHost implements YouTubePlayer, Runnable {
	static final String INFO_URL = "http://www.youtube.com/get_video_info?&el=embedded&ps=default&video_id=";

	private final YouTubePlayerView view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private PlayerStateChangeListener stateListener;
	private PlaybackEventListener playbackListener;
	private String videoId;
	private int loads; // counts loadVideo calls, so that the answer for an older one is dropped
	private boolean loaded, started, autoplay, released;
	private int durationMs; // 0 until the video's information has come
	private int adMs; // what is left of the ad before the video; 0 when none
	private int positionMs; // the video's position when playStart was taken, or while not playing
	private long playStart = -1; // uptime when playing went on, -1 while not playing

	VideoHost(YouTubePlayerView view) {
		this.view = view;
	}

	private void check() {
		if (released) throw new IllegalStateException("This YouTubePlayer has been released");
	}

	@Override
	public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
		check();
		stateListener = listener;
	}

	@Override
	public void setPlaybackEventListener(PlaybackEventListener listener) {
		check();
		playbackListener = listener;
	}

	/** The stand-in has no full-screen button to show. */
	@Override
	public void setShowFullscreenButton(boolean show) {
		check();
	}

	@Override
	public void setPlayerStyle(PlayerStyle style) {
		check();
		view.statusLine.setVisibility(style == PlayerStyle.CHROMELESS ? View.INVISIBLE : View.VISIBLE);
	}

	/** The stand-in plays in its view as laid out; it never goes full screen. */
	@Override
	public void setFullscreen(boolean fullscreen) {
		check();
	}

	@Override
	public void loadVideo(final String videoId) {
		check();
		handler.removeCallbacks(this);
		this.videoId = videoId;
		loaded = started = false;
		autoplay = true;
		durationMs = adMs = positionMs = 0;
		playStart = -1;
		final int load = ++loads;
		status("loading");
		if (stateListener != null) stateListener.onLoading();
		buffering(true);
		new Thread(() -> {
			String info;
			try {
				info = fetchInfo(videoId);
			} catch (IOException e) {
				info = null;
			}
			final String answer = info;
			handler.post(() -> onInfo(load, answer));
		}).start();
	}

	private void onInfo(int load, String info) {
		if (released || load != loads) return;
		buffering(false);
		ErrorReason error = null;
		if (info == null) {
			error = ErrorReason.NETWORK_ERROR;
		} else {
			Map<String, String> fields = new HashMap<>();
			for (String pair : info.trim().split("&")) {
				String[] field = pair.split("=", 2);
				if (field.length == 2) fields.put(field[0], decode(field[1]));
			}
			// Only the length and the ad length are read here; the real player gets the video
			// itself through the YouTube app.
			durationMs = millis(fields.get("length_seconds"));
			adMs = millis(fields.get("ad_length_seconds"));
			if ("fail".equals(fields.get("status")) || durationMs <= 0) error = ErrorReason.NOT_PLAYABLE;
		}
		if (error != null) {
			durationMs = adMs = 0;
			status(error.toString());
			if (stateListener != null) stateListener.onError(error);
			return;
		}
		loaded = true;
		status("loaded");
		if (stateListener != null) stateListener.onLoaded(videoId);
		if (autoplay && !released) play();
	}

	@Override
	public void play() {
		check();
		autoplay = true;
		if (!loaded || playStart >= 0) return;
		playStart = SystemClock.uptimeMillis();
		if (!started) {
			started = true;
			if (adMs > 0) {
				status("ad");
				if (stateListener != null) stateListener.onAdStarted();
			} else if (stateListener != null) {
				stateListener.onVideoStarted();
			}
		}
		goOn();
	}

	/** The ad or the video plays on, unless a listener paused or released the player. */
	private void goOn() {
		if (released || playStart < 0) return;
		schedule();
		if (adMs > 0) return;
		status("playing");
		if (playbackListener != null) playbackListener.onPlaying();
	}

	/** Posts the end of the ad or of the video. */
	private void schedule() {
		handler.removeCallbacks(this);
		handler.postDelayed(this, adMs > 0 ? adMs : Math.max(0, durationMs - positionMs));
	}

	@Override
	public void run() {
		if (adMs > 0) {
			adMs = 0;
			playStart = SystemClock.uptimeMillis();
			if (stateListener != null) stateListener.onVideoStarted();
			goOn();
			return;
		}
		positionMs = durationMs;
		playStart = -1;
		started = false; // a play() after the end starts the video again
		status("ended");
		if (playbackListener != null) playbackListener.onStopped();
		if (!released && stateListener != null) stateListener.onVideoEnded();
	}

	@Override
	public void pause() {
		check();
		autoplay = false;
		if (playStart < 0) return;
		handler.removeCallbacks(this);
		if (adMs > 0) adMs = Math.max(1, adMs - (int) (SystemClock.uptimeMillis() - playStart));
		else positionMs = getCurrentTimeMillis();
		playStart = -1;
		status("paused");
		if (playbackListener != null) playbackListener.onPaused();
	}

	@Override
	public void seekToMillis(int milliSeconds) {
		check();
		positionMs = Math.max(0, Math.min(durationMs, milliSeconds));
		if (playStart >= 0 && adMs == 0) {
			playStart = SystemClock.uptimeMillis();
			schedule();
		}
		if (playbackListener != null) playbackListener.onSeekTo(positionMs);
	}

	@Override
	public void seekRelativeMillis(int milliSeconds) {
		seekToMillis(getCurrentTimeMillis() + milliSeconds);
	}

	/** The video's position; it stays put while the ad plays. */
	@Override
	public int getCurrentTimeMillis() {
		check();
		if (playStart < 0 || adMs > 0) return positionMs;
		return (int) Math.min(durationMs, positionMs + SystemClock.uptimeMillis() - playStart);
	}

	@Override
	public int getDurationMillis() {
		check();
		return durationMs;
	}

	@Override
	public void release() {
		check();
		released = true;
		handler.removeCallbacks(this);
		stateListener = null;
		playbackListener = null;
		status("released");
	}

	private void buffering(boolean isBuffering) {
		view.spinner.setVisibility(isBuffering ? View.VISIBLE : View.INVISIBLE);
		if (playbackListener != null) playbackListener.onBuffering(isBuffering);
	}

	private void status(String text) {
		view.statusLine.setText(videoId + "  " + text);
	}

	private static String fetchInfo(String videoId) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(INFO_URL + URLEncoder.encode(videoId, "UTF-8")).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
			StringBuilder info = new StringBuilder();
			for (String line; (line = reader.readLine()) != null; ) info.append(line);
			return info.toString();
		} finally {
			connection.disconnect();
		}
	}

	private static String decode(String value) {
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (IOException | IllegalArgumentException e) {
			return value;
		}
	}

	private static int millis(String seconds) {
		try {
			return Integer.parseInt(seconds) * 1000;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
