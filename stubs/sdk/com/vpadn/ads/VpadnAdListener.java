/* Stand-in for com.vpadn.ads.VpadnAdListener of the Vpon SDK (not served by Maven Central). */
package com.vpadn.ads;

public interface VpadnAdListener {
	void onVpadnReceiveAd(VpadnAd ad);

	void onVpadnFailedToReceiveAd(VpadnAd ad, VpadnAdRequest.VpadnErrorCode errorCode);

	void onVpadnPresentScreen(VpadnAd ad);

	void onVpadnDismissScreen(VpadnAd ad);

	void onVpadnLeaveApplication(VpadnAd ad);
}
