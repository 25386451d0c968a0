/* Stand-in for com.vpadn.ads.VpadnAd of the Vpon SDK (not served by Maven Central): what a Vpon ad is. */
package com.vpadn.ads;

public interface VpadnAd {
}
