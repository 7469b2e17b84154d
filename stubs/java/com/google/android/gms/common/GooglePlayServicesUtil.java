/*
 * Stand-in for com.google.android.gms.common.GooglePlayServicesUtil (Google Play services),
 * written for this project. This build carries no Play services location provider (the
 * com.google.android.gms.location stand-ins are types only), so the availability check answers
 * "service missing" and the callers take their own fallback: location from the platform
 * LocationManager (startGPS in DealerLocatorLandingActivity and OffersAroundYouActivity).
 */
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

	/** The value Play services gives for SERVICE_MISSING. */
	private static final int SERVICE_MISSING = 1;

	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		return SERVICE_MISSING;
	}
}
