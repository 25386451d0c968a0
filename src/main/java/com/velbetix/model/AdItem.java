package com.velbetix.model;

/**
 * One ad of the server's ad list.
 */
public class AdItem {

	private final String id;
	private final String title;
	private final String imageUrl;
	private final String link;

	public AdItem(String id, String title, String imageUrl, String link) {
		this.id = id;
		this.title = title;
		this.imageUrl = imageUrl;
		this.link = link;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getLink() {
		return link;
	}
}
