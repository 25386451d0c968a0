package com.BribeRel;

/**
 * A video id (scheme ytv).
 */
class StringWrapperTwo extends PlayerState {
	StringWrapperTwo(String videoId) {
		super(videoId);
	}
}
