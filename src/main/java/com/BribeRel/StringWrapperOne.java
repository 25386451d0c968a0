package com.BribeRel;

/**
 * A playlist id (scheme ytpl); StreamUrlResolver.resolvePlaylist turns it into a video id.
 */
class StringWrapperOne extends PlayerState {
	StringWrapperOne(String playlistId) {
		super(playlistId);
	}
}
