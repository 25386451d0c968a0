/*
 * Subclass of YouTubeId, so the type tells playlist ids apart from video ids.
 */
package com.BribeRel;

/**
 * A playlist id (scheme ytpl); StreamUrlResolver.resolvePlaylist turns it into a video id.
 */
class PlaylistId extends YouTubeId {
	PlaylistId(String playlistId) {
		super(playlistId);
	}
}
