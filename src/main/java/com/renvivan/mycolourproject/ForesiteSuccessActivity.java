/*
 * Confirms a saved foresite and offers to turn it into a ColorSpeak request. It reads the order
 * number, image URL and cross-link flag from the launching intent, raises a shared dirty flag, and
 * shows or hides the cross-link panel from the flag and a shared expiry value. The service-code
 * button posts the image URL and order number; a reply whose "flag" is true opens
 * ColorSpeakSuccessActivity with the returned service code, BP number, ColourSpeak id and image
 * URL, and this screen closes. Continue simply closes the screen.
 */
package com.renvivan.mycolourproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renvivan.mycolourproject.base.BaseActivity;
import com.renvivan.mycolourproject.util.ApplicationVariables;
import com.fr.async.AsyncTaskListener;
import com.fr.font.FontUtils;
import com.fr.service.RESTServiceTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForesiteSuccessActivity extends BaseActivity implements View.OnClickListener, AsyncTaskListener {
	public static String EXTRA_FORESITE_ID = "EXTRA_FORESITE_ID";
	String mExtraForesiteID = "";

	public static String EXTRA_FORESITE_IMAGE_URL = "EXTRA_FORESITE_IMAGE_URL";
	String mExtraImageURL = "";

	public static String EXTRA_IS_CROSS_LINK = "EXTRA_IS_CROSS_LINK";
	boolean mIsCrossLink = false;

	/**
	 * Only one request is made here, so this code just has to match the case in onTaskComplete.
	 */
	private static final int ASYNC_COLORSPEAK_SUBMIT_REQUEST = 1001;

	// Views
	Button button_get_service_code;
	Button button_menu;
	Button button_continue;
	RelativeLayout relative_colorspeak_crosslink;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foresite_success);

		// getExtras() returns null for an intent with no extras, so this screen has to be started
		// with extras, as ForesiteSubmitActivity does.
		mExtraForesiteID = getIntent().getExtras().getString(EXTRA_FORESITE_ID);
		mExtraImageURL = getIntent().getExtras().getString(EXTRA_FORESITE_IMAGE_URL);
		mIsCrossLink = getIntent().getExtras().getBoolean(EXTRA_IS_CROSS_LINK, false);

		// Set on every creation, which in the shown flow follows each successful foresite
		// submission.
		ApplicationVariables.IS_TRY_DECIDE_FORESTIRE_LIST_DIRTY = true;

		initializeViews();
		defaultConfiguration();
		setEventForViews();

	}

	private void initializeViews() {
		button_get_service_code = (Button) findViewById(R.id.button_get_service_code);
		button_menu = (Button) findViewById(R.id.button_menu);
		button_continue = (Button) findViewById(R.id.button_continue);
		relative_colorspeak_crosslink = (RelativeLayout) findViewById(R.id.relative_colorspeak_crosslink);
	}

	private void defaultConfiguration() {
		FontUtils.setDefaultFont(this, findViewById(android.R.id.content));

		// Read again from the same intent, so these hold the values onCreate already stored.
		mExtraForesiteID = getIntent().getExtras().getString(EXTRA_FORESITE_ID);
		mIsCrossLink = getIntent().getExtras().getBoolean(EXTRA_IS_CROSS_LINK, false);

		// Example: cross-link true with IS_TRY_DECIDE_COLOR_SPEAK_EXPIRED false ends GONE;
		// cross-link true with it true stays VISIBLE; cross-link false is always VISIBLE.
		if (mIsCrossLink) {
			relative_colorspeak_crosslink.setVisibility(View.VISIBLE);
			if (!ApplicationVariables.IS_TRY_DECIDE_COLOR_SPEAK_EXPIRED) {
				relative_colorspeak_crosslink.setVisibility(View.GONE);
			}
		} else {
			relative_colorspeak_crosslink.setVisibility(View.VISIBLE);
		}
	}

	private void setEventForViews() {
		button_get_service_code.setOnClickListener(this);
		button_continue.setOnClickListener(this);
		button_menu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_menu:
			menuClicked();
			break;
		case R.id.button_continue:
			// Closes this screen without any request, returning to whatever is below it in the
			// back stack.
			finish();

			break;
		case R.id.button_get_service_code:
			submitToColorSpeak();
			break;
		default:
			break;
		}
	}

	private void submitToColorSpeak() {
		try {
			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("Section", "UploadColorspeakImageFromForesite"));
			// Both values come from the intent; if an extra was missing the field value is null.
			postData.add(new BasicNameValuePair("ForesiteImageURL", mExtraImageURL));
			postData.add(new BasicNameValuePair("OrderNumber", mExtraForesiteID));
			postData.add(new BasicNameValuePair("UserId", ApplicationVariables.USER_ID + ""));

			RESTServiceTask task = new RESTServiceTask(this,
					"https://www.paintservice.example/webservices/handlersmobile/filehandler.ashx", true, "", false,
					this, ASYNC_COLORSPEAK_SUBMIT_REQUEST);
			task.execute(postData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects a JSON array whose first object holds "flag" and, on success, all of ServiceCode,
	 * BPNumber, ColourSpeakId and ImageURL.
	 */
	@Override
	public void onTaskComplete(String result, int requestCode) {
		JSONObject jsonObj;
		switch (requestCode) {
		case ASYNC_COLORSPEAK_SUBMIT_REQUEST:
			try {
				jsonObj = new JSONArray(result).getJSONObject(0);
				if (jsonObj.getString("flag").equalsIgnoreCase("true")) {
					String serviceCode = jsonObj.getString("ServiceCode");
					String bpNumber = jsonObj.getString("BPNumber");
					String colourSpeakId = jsonObj.getString("ColourSpeakId");
					String imageUrl = jsonObj.getString("ImageURL");

					Intent intent = new Intent(this, ColorSpeakSuccessActivity.class);
					intent.putExtra(ColorSpeakSuccessActivity.EXTRA_BP_NUMBER, bpNumber);
					intent.putExtra(ColorSpeakSuccessActivity.EXTRA_COLOR_SPEAK_ID, colourSpeakId);
					intent.putExtra(ColorSpeakSuccessActivity.EXTRA_IMAGE_URL, imageUrl);
					intent.putExtra(ColorSpeakSuccessActivity.EXTRA_SERVICE_CODE, serviceCode);
					// Marks the next screen as reached through the foresite cross-link.
					intent.putExtra(ColorSpeakSuccessActivity.EXTRA_IS_CROSS_LINK, true);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(this, jsonObj.getString("Message"), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				// A JSONException, such as a missing success field, is only printed, with no
				// message to the user.
				e.printStackTrace();
			}

			break;
		}
	}
}
