/* Stand-in for com.ad2iction.mobileads.Ad2ictionErrorCode (Ad2iction SDK, not served by Maven Central). The stand-in never fails a load, so it names no code. */
package com.ad2iction.mobileads;

public enum Ad2ictionErrorCode {
}
