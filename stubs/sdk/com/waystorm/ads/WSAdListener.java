/* Stand-in for com.waystorm.ads.WSAdListener of the Waystorm SDK (not served by Maven Central). */
package com.waystorm.ads;

public interface WSAdListener {
	void onReceived();

	void onFailedToReceive();
}
