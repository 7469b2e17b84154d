/*
 * Stand-in for the Flurry Analytics SDK (com.flurry.android.FlurryAgent), which no package
 * registry serves. It has only the members the app calls, and it sends nothing anywhere: sessions
 * and events are only written to the Android log, and only while logging is enabled.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	private static volatile boolean sLogEnabled = false;
	private static volatile boolean sLogEvents = false;

	private FlurryAgent() {
	}

	public static void setLogEnabled(boolean enabled) {
		sLogEnabled = enabled;
	}

	public static void setLogEvents(boolean logEvents) {
		sLogEvents = logEvents;
	}

	public static void onStartSession(Context context, String apiKey) {
		if (sLogEnabled) {
			Log.d(TAG, "session start: " + (context == null ? null : context.getClass().getSimpleName()));
		}
	}

	public static void onEndSession(Context context) {
		if (sLogEnabled) {
			Log.d(TAG, "session end: " + (context == null ? null : context.getClass().getSimpleName()));
		}
	}

	public static void logEvent(String eventId) {
		if (sLogEnabled && sLogEvents) {
			Log.d(TAG, "event: " + eventId);
		}
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		if (sLogEnabled && sLogEvents) {
			Log.d(TAG, "event: " + eventId + " " + parameters);
		}
	}
}
