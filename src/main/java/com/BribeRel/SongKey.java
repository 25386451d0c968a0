/*
 * Wraps a song key string, normalized in the constructor, and compares and hashes by the
 * normalized text, so Foo/640x480 and Foo 480 make equal keys, e.g. in hash maps.
 */
package com.BribeRel;

public class SongKey {
	protected String text;
	
	public SongKey(final String key) {
		// "name/AxB" becomes "name B"
		if(key.contains("/") ) {
			String parts[] = key.split("/");
			String dimensions[] = parts[1].split("x");

			text =  parts[0] + " " + dimensions[1];
		}
		else {
			text = key;
		}
	}

	public String getText() {
		return text;
	}

	@Override
	public boolean equals(Object o) { 
		boolean equal = false;

		if (o instanceof SongKey) {
			equal = text.equals(((SongKey)o).text);
		}

		return equal;    
	}

	@Override
	public int hashCode() {
		return text.hashCode();
	}
}
