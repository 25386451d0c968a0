/*
 * Stand-in for com.google.android.youtube.player.YouTubePlayer of the YouTube Android Player API
 * (not served by Maven Central): the player interface with the listeners and enums that the app
 * uses. YouTubePlayerView hands out the stand-in's player, VideoHost.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {
	interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}

	interface PlayerStateChangeListener {
		void onLoading();

		void onLoaded(String videoId);

		void onAdStarted();

		void onVideoStarted();

		void onVideoEnded();

		void onError(ErrorReason reason);
	}

	interface PlaybackEventListener {
		void onPlaying();

		void onPaused();

		void onStopped();

		void onBuffering(boolean isBuffering);

		void onSeekTo(int newPositionMillis);
	}

	/**
	 * There are only two reasons here; the real enum has more, such as EMBEDDING_DISABLED and
	 * UNAUTHORIZED_OVERLAY.
	 */
	enum ErrorReason {
		/** The video's information could not be fetched. */
		NETWORK_ERROR,
		/** The video's information says it can't be played. */
		NOT_PLAYABLE
	}

	/**
	 * There is no MINIMAL style here, though the real enum has one.
	 */
	enum PlayerStyle {
		/** With the player's own controls (here a status line). */
		DEFAULT,
		/** Without any control. */
		CHROMELESS
	}

	void setPlayerStateChangeListener(PlayerStateChangeListener listener);

	void setPlaybackEventListener(PlaybackEventListener listener);

	void setShowFullscreenButton(boolean show);

	void setPlayerStyle(PlayerStyle style);

	void setFullscreen(boolean fullscreen);

	void loadVideo(String videoId);

	void play();

	void pause();

	void seekToMillis(int milliSeconds);

	void seekRelativeMillis(int milliSeconds);

	int getCurrentTimeMillis();

	int getDurationMillis();

	void release();
}
