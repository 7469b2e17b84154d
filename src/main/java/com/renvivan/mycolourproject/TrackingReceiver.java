/*
 * Receives a broadcast carrying install referral data and reports it to a tracking server at most
 * once. The referrer extra is URL-decoded and split into key=value pairs; when its source key
 * matches the expected value, the pubrefid value is reported. A data URI with a referrer query
 * parameter is reported as well. trackInstall skips the work if the INSTALL_TRACKED preference
 * already exists; otherwise a new thread sends a GET with the package name, the ANDROID_ID and the
 * id, and stores the flag only after an HTTP 200.
 */
package com.renvivan.mycolourproject;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;

import com.fr.debug.DebugLog;

import java.io.IOException;
import java.net.URLDecoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class TrackingReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Uri uri = intent.getData();
		if (intent.getStringExtra("referrer") != null) {
			String source = "";
			String pubrefid = "";
			try {
				// The single-argument URLDecoder.decode uses the platform default charset.
				final String referrer = URLDecoder.decode(intent
						.getStringExtra("referrer"));

				String referrers[] = referrer.split("&");
				for (int i = 0; i < referrers.length; i++) {
					// For "source=X&pubrefid=42&flag", source becomes X, pubrefid 42, and flag
					// gets an empty value; for "a=b=c", only "b" is kept as the value.
					String keyValue[] = referrers[i].split("=");
					String key = keyValue[0];
					String value = keyValue.length > 1 ? keyValue[1] : "";
					if (key.equalsIgnoreCase("source")) {
						source = value;
					}
					if (key.equalsIgnoreCase("pubrefid")) {
						pubrefid = value;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// If parsing throws partway, values found before the failure are still used here.
			if (source.equalsIgnoreCase("DGMOBIX") == true) {
				trackInstall(context, pubrefid);
			}
		} else {
			DebugLog.d("TrackingReceiver Intent referrer extra is null");
		}
		// This branch is independent of the extra, so one broadcast can call trackInstall twice;
		// the preference check stops the second call only if the first has already stored the
		// flag.
		if (uri != null) {
			DebugLog.d("TrackingReceiver Intent URI : " + uri);
			if (uri.getQueryParameter("referrer") != null) {
				trackInstall(context, uri.getQueryParameter("referrer"));
				DebugLog.d("TrackingReceiver Intetn URI referrer : "
						+ uri.getQueryParameter("referrer"));
			}
		} else {
			DebugLog.d("TrackingReceiver Intent URI IS NULL");
		}
	}

	private void trackInstall(final Context context,
			final String pubrefid) {
		SharedPreferences prefs = context.getSharedPreferences(
				"com.dgMobix", Context.MODE_PRIVATE);
		String trackingPref = prefs.getString("INSTALL_TRACKED", null);

		// Any stored value counts as tracked. The flag is written only after a 200 response, so a
		// failed attempt is tried again on the next broadcast.
		if (trackingPref == null) {
			Thread trackingThread = new Thread(new Runnable() {

				@Override
				public void run() {
					String phoneId = Settings.Secure.getString(
							context.getContentResolver(),
							Settings.Secure.ANDROID_ID);
					String pack = context.getPackageName();
					HttpClient client = new DefaultHttpClient();
					// The referrer value is decoded, so it is encoded again before going into the query
					String url = String
							.format("http://tracker.dgmobix.com/track/?p=%s&ph=%s&t=%s",
									pack, phoneId, Uri.encode(pubrefid));
					DebugLog.d("TrackingReceiver Tracking URL : " + url);
					HttpGet request = new HttpGet(com.fr.service.RESTServiceClient.rewriteUrl(url));
					HttpResponse response = null;
					try {
						response = client.execute(request);
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Releases the client's connections on both the success and the failure path
					// before the response status is checked.
					client.getConnectionManager().shutdown();
					if (response != null
							&& response.getStatusLine() != null
							&& response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						SharedPreferences.Editor editPrefs = context
								.getSharedPreferences("com.dgMobix",
										Context.MODE_PRIVATE).edit();
						editPrefs
								.putString("INSTALL_TRACKED",
										Boolean.TRUE.toString());
						// commit writes synchronously, which is acceptable because this runs on
						// the background tracking thread.
						editPrefs.commit();
					}
				}
			});
			trackingThread.start();
		}
	}

}
