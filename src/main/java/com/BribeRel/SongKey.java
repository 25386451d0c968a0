package com.BribeRel;

public class SongKey {
	protected String text;
	
	public SongKey(final String t) {
		// "name/AxB" becomes "name B"
		if(t.contains("/") ) {
			String array1[] = t.split("/");
			String array2[] = array1[1].split("x");

			text =  array1[0] + " " + array2[1];
		}
		else {
			text = t;
		}
	}

	public String getText() {
		return text;
	}

	/**
	 * Keys match on normalized text only, e.g. "a/1x2" equals "a 2".
	 */
	@Override
	public boolean equals(Object o) { 
		boolean t = false;

		if (o instanceof SongKey) {
			t = text.equals(((SongKey)o).text);
		}

		return t;    
	}

	@Override
	public int hashCode() {
		return text.hashCode();
	}
}
