package com.fr.debug;

import android.util.Log;

import com.renvivan.mycolourproject.BuildConfig;

/**
 * Debug and info logging, written only in debug builds.
 */
public class DebugLog {

	private static final String TAG = "DebugLog";

	public static void d(String message) {
		if (BuildConfig.DEBUG) {
			Log.d(TAG, String.valueOf(message));
		}
	}

	public static void i(String message) {
		if (BuildConfig.DEBUG) {
			Log.i(TAG, String.valueOf(message));
		}
	}
}
