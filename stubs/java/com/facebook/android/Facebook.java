/*
 * Stand-in for com.facebook.android.Facebook (the Facebook Android SDK 3.x legacy API), written
 * for this project (no registry serves that SDK). Facebook sign-in is not available in this
 * build, so this is a session that never opens:
 * - isSessionValid() always answers false, whatever token or expiry the app restores;
 * - authorize(...) signs nobody in: it reports an error to the listener (onError, posted to the
 *   main thread, as the real login dialog reports after it closes), so the app's own
 *   "authentication failed" path runs;
 * - request(...) never reaches the Graph API: it throws IOException. Nothing leaves the machine.
 * The token and expiry the app sets are kept and returned as given.
 */
package com.facebook.android;

import java.io.IOException;
import java.net.MalformedURLException;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class Facebook {

	private String mAccessToken;
	private long mAccessExpires;

	public Facebook(String appId) {
	}

	public void setAccessToken(String token) {
		mAccessToken = token;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessExpires(long time) {
		mAccessExpires = time;
	}

	public long getAccessExpires() {
		return mAccessExpires;
	}

	/** No session can be opened in this build. */
	public boolean isSessionValid() {
		return false;
	}

	/** Opens no login screen; tells the listener, on the main thread, that sign-in failed. */
	public void authorize(Activity activity, String[] permissions, final DialogListener listener) {
		new Handler(activity.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new DialogError("Facebook sign-in is not available in this build"));
			}
		});
	}

	/** authorize starts no activity, so there is no result to take over. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	/** Sends nothing: without a session there is no Graph API to ask. */
	public String request(String graphPath) throws MalformedURLException, IOException {
		throw new IOException("Facebook is not available in this build: no request for " + graphPath);
	}

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
