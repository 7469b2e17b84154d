/*
 * Shows a lead form for the service chosen on the previous screen, checks the entered name, email
 * and mobile number, and posts them as a lead. onCreate reads the lead type from the launching
 * intent before any views are bound, since the title, description and icon are chosen from it. On
 * submit, a RESTServiceTask is started with this activity as its listener. The reply comes back
 * through onTaskComplete, tagged with ASYNC_REQUEST_MST_LEAD. On success a thank-you toast is
 * shown and the screen closes; otherwise the server's message appears in a dialog.
 */
package com.renvivan.mycolourproject;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivan.mycolourproject.base.BaseActivity;
import com.renvivan.mycolourproject.util.ApplicationVariables;
import com.renvivan.mycolourproject.util.Util;
import com.flurry.android.FlurryAgent;
import com.fr.async.AsyncTaskListener;
import com.fr.font.FontUtils;
import com.fr.service.RESTServiceTask;
import com.fr.view.widget.AsianPaintDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APServicesDetailActivity extends BaseActivity implements
		View.OnClickListener, AsyncTaskListener {
	/**
	 * Request code passed to the task and matched in onTaskComplete to recognise the
	 * lead-submission reply.
	 */
	private static final int ASYNC_REQUEST_MST_LEAD = 8001;

	/**
	 * Intent extra key that the launching screen uses to pass the lead-type code.
	 */
	public static final String EXTRA_DETAIL_ITEM = "EXTRA_DETAIL_ITEM";

	Button button_menu, button_submit;
	private EditText edit_fname, edit_lname, edit_email, edit_mobile;
	String leadType;
	TextView titleText;
	TextView descriptionText;
	ImageView iconImage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ap_detail_services);

		// Must come before initializeViews, which calls leadType.equals and picks the screen
		// content from it.
		this.leadType = getIntent().getExtras().getString(EXTRA_DETAIL_ITEM);
		initializeViews();
		defaultConfiguration();
		setEventForViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Enable Flurry Debug logging to logcat.
		FlurryAgent.setLogEnabled(true);
		// Enable Flurry logEvents to logcat.
		FlurryAgent.setLogEvents(true);
		FlurryAgent.logEvent("ezycolour");
	}

	private void initializeViews() {
		edit_fname = (EditText) findViewById(R.id.edit_fname);
		edit_lname = (EditText) findViewById(R.id.edit_lname);
		edit_email = (EditText) findViewById(R.id.edit_email);
		edit_mobile = (EditText) findViewById(R.id.edit_mobile);
		button_submit = (Button) findViewById(R.id.button_submit);
		button_menu = (Button) findViewById(R.id.button_menu);
		titleText=(TextView) findViewById(R.id.toptittle);
		descriptionText=(TextView) findViewById(R.id.text_home_solution);
		iconImage=(ImageView) findViewById(R.id.image_home_icon);
		// Only "APHS" picks the home-solutions content; every other value, including "CHH", falls
		// to the consultancy branch.
		if (leadType.equals("APHS"))
		{
			titleText.setText("home solutions");
			descriptionText.setText("Get end-to-end paint help from the experts in the field.");
			iconImage.setImageResource(R.drawable.home_icon);
		}
		else{
			titleText.setText("consultancy@home");
			descriptionText.setText("Get all your colour queries answered by the professionals. Call a Colour Consultant home.");
			iconImage.setImageResource(R.drawable.cconsultancy_icon);
		}
	}

	private void defaultConfiguration() {

		FontUtils.setDefaultFont(this, findViewById(android.R.id.content));
	}

	private void setEventForViews() {
		button_submit.setOnClickListener(this);
		button_menu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_submit:
			submitApServicesForm();
			break;

		case R.id.button_menu:
			menuClicked();
			break;

		default:
			break;
		}
	}

	@Override
	public void onTaskComplete(String result, int requestCode) {
		JSONObject obj;
		// Only the lead-submission request code is handled; replies with any other code are
		// ignored.
		switch (requestCode) {
		case ASYNC_REQUEST_MST_LEAD:
			try {
				// The reply must be a JSON array whose first element carries a "flag" field and,
				// when the flag is not true, a "Message" field.
				JSONArray array = new JSONArray(result);
				obj = array.getJSONObject(0);

				// The flag is compared case-insensitively, so "TRUE" and "True" also count as
				// success.
				if (obj.getString("flag").equalsIgnoreCase("true")) {
					Toast.makeText(
							APServicesDetailActivity.this,
							"Thank you for your details. Our representative will contact you shortly.",
							Toast.LENGTH_LONG).show();
					// Closing the screen on success returns the user to the services menu.
					finish();
				}
				else{
					new AsianPaintDialog(APServicesDetailActivity.this, obj.getString("Message")).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showToast("We could not submit your details. Please try again.");
			}

			break;
		}

	}

	private void submitApServicesForm() {
		String fName = edit_fname.getText().toString();
		String lName = edit_lname.getText().toString();
		String email = edit_email.getText().toString();
		String mobile = edit_mobile.getText().toString();
		// Appending "" turns the user id into a String for the request body, whatever the field's
		// type.
		String userId = ApplicationVariables.USER_ID + "";

		// The checks run in order and stop at the first failure, which shows one toast and moves
		// focus to the failing field; nothing is sent until every check passes.
		if (getLeadType().length() == 0) {
			showToast("Please select at least one service before proceeding.");
		} else if (!Util.isValidPersonName(fName)) {
			showToast("First Name cannot contain less than 2 characters or special characters.");
			edit_fname.requestFocusFromTouch();
		} else if (!Util.isValidPersonName(lName)) {
			showToast("Last Name cannot contain less than 2 characters or special characters.");
			edit_lname.requestFocusFromTouch();
		} else if (!Util.isValidEmail(email)) {
			showToast("Please enter a valid email address.");
			edit_email.requestFocusFromTouch();
		} else if (!Util.isValidCallingNumber(mobile)) {
			showToast("Your mobile number should be at least 10 digits long.");
			edit_mobile.requestFocusFromTouch();
		} else {
			// The "Section" entry comes first and selects the handler's insert action; the lead
			// type comes from the intent extra, not from the form.
			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("Section", "InsertMobileLeads"));
			postData.add(new BasicNameValuePair("firstname", fName));
			postData.add(new BasicNameValuePair("lastname", lName));
			postData.add(new BasicNameValuePair("mobilenumber", mobile));
			postData.add(new BasicNameValuePair("emailaddr", email));
			postData.add(new BasicNameValuePair("leadtype", getLeadType()));
			postData.add(new BasicNameValuePair("devicetype", "mobile"));
			postData.add(new BasicNameValuePair("UserId", userId));

			RESTServiceTask task;
			// If the task cannot be built or started, the exception is only printed, so the user
			// sees no message and no reply arrives.
			try {
				task = new RESTServiceTask(
						this,
						"https://www.paintco.example/webservices/handlersmobile/LeadMstHandler.ashx",
						true, "", false, this, ASYNC_REQUEST_MST_LEAD);
				task.execute(postData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private String getLeadType() {
		return leadType;
	}

	private void showToast(String msg) {
		Toast.makeText(APServicesDetailActivity.this, msg, Toast.LENGTH_LONG)
				.show();
	}

}
