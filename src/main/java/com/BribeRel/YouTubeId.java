package com.BribeRel;

/**
 * Holds a YouTube id; subclasses supply the value through the constructor.
 */
public abstract class YouTubeId {
	protected String id;

	public YouTubeId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
