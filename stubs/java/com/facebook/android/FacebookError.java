/*
 * Stand-in for com.facebook.android.FacebookError (Facebook Android SDK 3.x legacy API), written
 * for this project. Unchecked, as the app catches it around calls that do not declare it; the
 * stand-in SDK never throws it.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
