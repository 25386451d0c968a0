/*
 * Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesRepairableException
 * (play-services-basement, served only as an Android AAR). The stand-in never needs a repair, so
 * nothing throws it; callers only catch it.
 */
package com.google.android.gms.common;

/**
 * This stub carries no status code and no Intent, unlike the real exception.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
