package com.BribeRel;

/**
 * A video id (scheme ytv).
 */
class VideoId extends YouTubeId {
	VideoId(String videoId) {
		super(videoId);
	}
}
