/*
 * Shows the splash layout while a background task waits about three seconds, then chooses the next
 * screen from stored settings. A saved login copies the cached server login JSON into the shared
 * ApplicationVariables fields and opens the main screen. Without a saved login, the app-tour flag
 * decides between the login screen and the tour. The splash activity then finishes itself, so Back
 * from the next screen does not return here. Pressing Back during the wait asks the task to cancel
 * before the activity closes.
 */
package com.renvivan.mycolourproject;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;

import com.renvivan.mycolourproject.base.BaseActivity;
import com.renvivan.mycolourproject.util.ApplicationVariables;
import com.fr.async.AsyncTask;
import com.fr.debug.DebugLog;
import com.fr.settings.AppSettings;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

	/**
	 * Kept so the inner task can use the activity as a Context and finish it.
	 */
	private SplashActivity mContext;
	/**
	 * Wait length in milliseconds; the loop counts up in 100 ms steps, so 3000 means about 30
	 * sleeps.
	 */
	private final static int SPLASH_TIME = 3000; // This is 3 seconds
	private boolean mIsActive = true;

	/**
	 * Held in a field so onBackPressed can cancel the same task that onCreate started.
	 */
	SplashScreenTasak splashScreenTasak = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		mContext = this;

		splashScreenTasak = new SplashScreenTasak();
		splashScreenTasak.execute();

	}

	@Override
	public void onBackPressed() {
		// Cancels the waiting task before the normal Back handling closes the activity.
		splashScreenTasak.cancel(true);
		super.onBackPressed();
	}

	class SplashScreenTasak extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Wait given period of time
			int timeElapsed = 0;
			// Sleeps in 100 ms slices so the loop condition is rechecked often; an interrupted
			// sleep does not add to timeElapsed, so that slice is simply repeated.
			while (timeElapsed < SPLASH_TIME && mIsActive) {
				try {
					Thread.sleep(100);
					timeElapsed = timeElapsed + 100;
				} catch (InterruptedException e) {
					// ---- DO NOTHING
				} 
			}
			return null;
		}

		/**
		 * Runs after the wait; the stored login flag is compared case-insensitively with "true",
		 * and a missing value counts as "false".
		 */
		public void onPostExecute(Void result) {
			if (AppSettings.getValue(mContext, "PREF_IS_USER_LOGGED_IN","false").equalsIgnoreCase("true")) {
				try {
					// The empty default for a missing cached response cannot be parsed, so the
					// JSONObject constructor throws and control goes to the catch.
					JSONObject loginResponse = new JSONObject(AppSettings.getValue(mContext, "PREF_USER_INFO_SERVER_RESPONSE_JSONOBJECT",""));
					System.out.println("Login Rsponce" + loginResponse);
					// getString throws JSONException for an absent key, so fields assigned before
					// that key stay changed and MainActivity is not started.
					ApplicationVariables.USER_ID = loginResponse.getString("Id");
					ApplicationVariables.USER_NAME = loginResponse.getString("Name");
					ApplicationVariables.USER_EMAIL = loginResponse.getString("EmailId");
					ApplicationVariables.USER_SECTION = loginResponse.getString("Section");
					ApplicationVariables.USER_BP_NUMBER = loginResponse.getString("BPNo");

					Intent mainIntent = new Intent(mContext,MainActivity.class);
					startActivity(mainIntent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// Users who have seen the tour go to login; everyone else sees the tour first.
				if (AppSettings.getValue(mContext, "PREF_IS_APPTOUR_SHWON","false").equalsIgnoreCase("true")) {
					Intent loginIntent = new Intent(mContext,LoginActivity.class);
					startActivity(loginIntent);
				} else {
					Intent intentAPTour = new Intent(mContext,AppTourActivity.class);
					startActivity(intentAPTour);
				}
			}
			// Runs on every branch, including the JSON failure, so the splash closes even when no
			// next screen was started.
			mContext.finish();
		}

	}

	private void trackInstall(final String pubrefid) {
		SharedPreferences prefs = getApplicationContext().getSharedPreferences(
				"com.dgMobix", Context.MODE_PRIVATE);
		String trackingPref = prefs.getString("INSTALL_TRACKED", null);

		if (trackingPref == null) {
			Thread trackingThread = new Thread(new Runnable() {

				@Override
				public void run() {
					String phoneId = Settings.Secure.getString(
							getApplicationContext().getContentResolver(),
							Settings.Secure.ANDROID_ID);
					String pack = getApplicationContext().getPackageName();
					HttpClient client = new DefaultHttpClient();
					String url = String
							.format("http://tracker.dgmobix.com/track/?p=%s&ph=%s&t=%s",
									pack, phoneId, pubrefid);
					DebugLog.d("Tracking URL : " + url);
					HttpGet request = new HttpGet(url);
					HttpResponse response = null;
					try {
						response = client.execute(request);
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (response != null
							&& response.getStatusLine() != null
							&& response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						SharedPreferences.Editor editPrefs = getApplicationContext()
								.getSharedPreferences("com.dgMobix",
										Context.MODE_PRIVATE).edit();
						editPrefs
								.putString("INSTALL_TRACKED",
										Boolean.TRUE.toString());
						editPrefs.commit();
					}
				}
			});
			trackingThread.start();
		}
	}

}
