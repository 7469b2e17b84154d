package com.fr.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics and connectivity helpers.
 */
public class Utility {

	/**
	 * @return true when a network connection is available
	 */
	public static boolean checkConnection(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Logs an analytics event. */
	public static void logFlurryEvents(String eventName) {
		FlurryAgent.logEvent(eventName);
	}

	/** Logs an analytics event with its parameters. */
	public static void logFlurryEvents(String eventName, Map<String, String> parameters) {
		FlurryAgent.logEvent(eventName, parameters);
	}

	/** Logs an analytics event with one parameter. */
	public static void logFlurryEvents(String eventName, String parameterName, String parameterValue) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put(parameterName, parameterValue);
		FlurryAgent.logEvent(eventName, parameters);
	}
}
