/*
 * Shows the service code for a submitted colour-speak image and offers follow-up actions. onCreate
 * reads the launching intent's extras, saves the incoming code to settings and sets the shared
 * try-decide dirty flag, then sets up the screen. When no usable code arrived, loadServiceCode
 * posts the image details to a web service. onTaskComplete then shows and saves the returned code,
 * or asks again until the attempt counter reaches three.
 */
package com.renvivan.mycolourproject;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvivan.mycolourproject.base.BaseActivity;
import com.renvivan.mycolourproject.util.ApplicationVariables;
import com.renvivan.mycolourproject.util.Util;
import com.fr.async.AsyncTaskListener;
import com.fr.font.FontUtils;
import com.fr.service.RESTServiceTask;
import com.fr.settings.AppSettings;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ColorSpeakSuccessActivity extends BaseActivity implements
		View.OnClickListener, AsyncTaskListener {

	/**
	 * Intent extra keys: callers put values under these names and onCreate reads them back, all as
	 * strings except the cross-link boolean.
	 */
	public static String EXTRA_SERVICE_CODE = "EXTRA_SERVICE_CODE";
	public static String EXTRA_BP_NUMBER = "EXTRA_BP_NUMBER";
	public static String EXTRA_COLOR_SPEAK_ID = "EXTRA_COLOR_SPEAK_ID";
	public static String EXTRA_IMAGE_URL = "EXTRA_IMAGE_URL";
	public static String EXTRA_IMAGE_LOCAL_PATH = "EXTRA_IMAGE_LOCAL_PATH";

	public static String EXTRA_IS_CROSS_LINK = "EXTRA_IS_CROSS_LINK";

	/**
	 * These defaults are overwritten in onCreate, where getString returns null for a missing
	 * extra, so mExtraServiceCode may be null; defaultConfiguration checks for that.
	 */
	String mExtraServiceCode = "0";
	String mExtraBPNumber = "";
	String mExtraSpeakID = "";
	String mExtraImageURL = "";
	String mExtaImageLocal = "";

	boolean mIsCrossLink = false;

	private final static int ASYNC_COLOR_SPEAK_SERVICE_CODE_REQUEST = 1001;

	RelativeLayout relative_foresite_crosslink;

	TextView text_service_code;

	Button button_submit_foresite;
	Button button_continue;
	Button button_menu;
	Button button_menu_ask_aparna;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_color_speak_success);

		// getExtras() is dereferenced directly, so this screen has to be started with at least one
		// extra.
		mExtraServiceCode = getIntent().getExtras().getString(EXTRA_SERVICE_CODE);
		mExtraBPNumber = getIntent().getExtras().getString(EXTRA_BP_NUMBER);
		mExtraSpeakID = getIntent().getExtras().getString(EXTRA_COLOR_SPEAK_ID);
		mExtraImageURL = getIntent().getExtras().getString(EXTRA_IMAGE_URL);
		mExtaImageLocal = getIntent().getExtras().getString(EXTRA_IMAGE_LOCAL_PATH);
		mIsCrossLink = getIntent().getExtras().getBoolean(EXTRA_IS_CROSS_LINK, false);

		// The code is stored as it arrived, even when it is "0", empty or null; onTaskComplete
		// overwrites the same key once a real code comes back.
		AppSettings.setValue(this, "PREF_TRY_DECIDE_COLOR_SPEAK_SERVICE_CODE", mExtraServiceCode);
		ApplicationVariables.IS_TRY_DECIDE_COLOR_SPEAK_DIRTY = true;
		
		// Order matters: defaultConfiguration and setEventForViews use the view fields that
		// initializeViews fills.
		initializeViews();
		defaultConfiguration();
		setEventForViews();
	}

	private void initializeViews() {
		FontUtils.setDefaultFont(this, findViewById(android.R.id.content));

		text_service_code = (TextView) findViewById(R.id.text_service_code);

		button_submit_foresite = (Button) findViewById(R.id.button_submit_foresite);
		button_continue = (Button) findViewById(R.id.button_continue);
		button_menu = (Button) findViewById(R.id.button_menu);
		button_menu_ask_aparna = (Button) findViewById(R.id.button_menu_ask_aparna);
		relative_foresite_crosslink = (RelativeLayout) findViewById(R.id.relative_foresite_crosslink);

	}

	private void defaultConfiguration() {
		// A null, "0" or empty code counts as not yet generated, and only then is the service
		// asked, so a screen launched with a real code makes no request.
		if ((mExtraServiceCode == null) || mExtraServiceCode.equalsIgnoreCase("0") || mExtraServiceCode.equalsIgnoreCase("")) {
			text_service_code.setText("Your Service Code have not yet generated.");
			loadServiceCode();
		} else {
			text_service_code.setText("Your Service Code: " + mExtraServiceCode);
		}

		// Arriving from a cross link hides the foresite section, so its submit button cannot be
		// reached.
		if (mIsCrossLink) {
			relative_foresite_crosslink.setVisibility(View.GONE);
		}
		
		button_menu_ask_aparna.setVisibility(View.GONE);
		
		// The Handler is created on the UI thread in onCreate, so the runnable runs there about
		// one second later and may touch the view directly.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				button_menu_ask_aparna.setVisibility(View.VISIBLE);
			}
		}, 1000);
	}

	private void setEventForViews() {
		button_submit_foresite.setOnClickListener(this);
		button_continue.setOnClickListener(this);
		button_menu.setOnClickListener(this);
		button_menu_ask_aparna.setOnClickListener(this);
	}

	/**
	 * Counts replies that had a false flag or could not be parsed; both failure paths in
	 * onTaskComplete share it.
	 */
	int serviceCodeAttemts = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_menu:
			menuClicked();
			break;
		case R.id.button_continue:
			finish();
			break;
		case R.id.button_submit_foresite:
			// Hands the colour-speak id and local image path to the foresite screen, always marked
			// as a cross link, and finishes this one so back does not return here.
			Intent intent = new Intent(this, ForesiteSubmitActivity.class);
			intent.putExtra(ForesiteSubmitActivity.EXTRA_COLOR_SPEAK_ID, mExtraSpeakID);
			intent.putExtra("EXTRA_IMAGE_PATH", mExtaImageLocal);
			intent.putExtra(ForesiteSubmitActivity.EXTRA_IS_CROSS_LINK, true);
			startActivity(intent);
			finish();
			break;
		case R.id.button_menu_ask_aparna:
			Util.startWebIntent("http://www.paintco.example/test-your-ideas/let-us-help/ask-expert.aspx", this);
			break;
		}
	}

	/**
	 * Sends the image URL, colour-speak id, BP number and user id as form fields; the reply comes
	 * back through onTaskComplete tagged ASYNC_COLOR_SPEAK_SERVICE_CODE_REQUEST.
	 */
	private void loadServiceCode() {

		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("Section", "AddColourSpeakImages"));
		postData.add(new BasicNameValuePair("ImageURL", mExtraImageURL));
		postData.add(new BasicNameValuePair("ColourSpeakId", mExtraSpeakID));
		postData.add(new BasicNameValuePair("BPNumber", mExtraBPNumber));
		postData.add(new BasicNameValuePair("UserId", "" + ApplicationVariables.USER_ID));

		RESTServiceTask serviceCodeTask = new RESTServiceTask(this, "https://www.paintco.example/webservices/handlersmobile/filehandler.ashx", true, "", true, this, ASYNC_COLOR_SPEAK_SERVICE_CODE_REQUEST);
		serviceCodeTask.execute(postData);

	}

	@Override
	public void onTaskComplete(String result, int requestCode) {
		switch (requestCode) {
		case ASYNC_COLOR_SPEAK_SERVICE_CODE_REQUEST:
			JSONObject resultObject;
			try {
				// Expects a JSON array whose first object has a string flag and, when the flag is
				// "true" in any case, a ServiceCode; e.g. [{"flag":"true","ServiceCode":"A12"}]
				// shows "Your Service Code: A12".
				resultObject = new JSONArray(result).getJSONObject(0);
				if (resultObject.getString("flag").equalsIgnoreCase("true")) {
					mExtraServiceCode = resultObject.getString("ServiceCode");
					AppSettings.setValue(this, "PREF_TRY_DECIDE_COLOR_SPEAK_SERVICE_CODE", mExtraServiceCode);
					text_service_code.setText("Your Service Code: " + mExtraServiceCode);
				} else {
					// retry the request, at most three attempts in total
					serviceCodeAttemts++;
					if (serviceCodeAttemts < 3) {
						loadServiceCode();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A reply that is not such an array, or lacks a flag, is retried under the same
				// three-attempt limit as a false flag.
				serviceCodeAttemts++;
				if (serviceCodeAttemts < 3) {
					loadServiceCode();
				}
			}
			break;
		}
	}

}
