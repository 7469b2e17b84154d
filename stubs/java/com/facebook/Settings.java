/*
 * Stand-in for com.facebook.Settings of the Facebook Android SDK 3.x, written for this project
 * (no registry serves that SDK). Only publishInstallAsync, which the app calls when a screen
 * starts. It reports nothing: no install event leaves the machine.
 */
package com.facebook;

import android.content.Context;

public final class Settings {

	private Settings() {
	}

	/** Does nothing: this build reports no app install to Facebook. */
	public static void publishInstallAsync(Context context, String applicationId) {
	}
}
