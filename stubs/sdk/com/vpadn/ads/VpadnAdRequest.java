/* Stand-in for com.vpadn.ads.VpadnAdRequest of the Vpon SDK (not served by Maven Central): a banner request. */
package com.vpadn.ads;

public class VpadnAdRequest {
	/** Why a request failed. The stand-in never fails a request, so it names no code. */
	public enum VpadnErrorCode {
	}
}
