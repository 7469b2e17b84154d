package com.renvivan.mycolourproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renvivan.mycolourproject.base.BaseActivity;
import com.renvivan.mycolourproject.util.ApplicationVariables;
import com.fr.async.AsyncTaskListener;
import com.fr.font.FontUtils;
import com.fr.service.RESTServiceTask;
import com.fr.settings.AppSettings;
import com.fr.view.widget.AsianPaintDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in with e-mail and password, and the way into registration. A successful sign-in stores the
 * login state that SplashActivity reads on the next start, fills the session user in
 * ApplicationVariables and opens MainActivity.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, AsyncTaskListener {

	private static final int ASYNC_REQUEST_LOGIN = 1001;

	private static final String LOGIN_URL = "https://www.brightwall.example/webservices/handlersmobile/RegLogin.ashx";

	private EditText edit_email;
	private EditText edit_password;

	private Button button_sign_in;
	private Button button_register;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initializeViews();
		defaultConfiguration();
		setEventForViews();
	}

	private void initializeViews() {
		edit_email = (EditText) findViewById(R.id.edit_email);
		edit_password = (EditText) findViewById(R.id.edit_password);

		button_sign_in = (Button) findViewById(R.id.button_sign_in);
		button_register = (Button) findViewById(R.id.button_register);
	}

	private void defaultConfiguration() {
		FontUtils.setDefaultFont(this, findViewById(android.R.id.content));

		// MyProfileActivity's logout starts this screen with "finish"=true and clear-task flags, so
		// it is the only screen left and Back from it leaves the app. That logout clears the stored
		// login; the in-memory copy of the old user is cleared here, so nothing of that session
		// is left until the next sign-in.
		if (getIntent().getBooleanExtra("finish", false)) {
			ApplicationVariables.USER_ID = "";
			ApplicationVariables.USER_NAME = "";
			ApplicationVariables.USER_EMAIL = "";
			ApplicationVariables.USER_SECTION = "";
			ApplicationVariables.USER_BP_NUMBER = "";
		}
	}

	private void setEventForViews() {
		button_sign_in.setOnClickListener(this);
		button_register.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// RegistrationActivity raises the flag and finishes on success, which brings the user back
		// here. The flag is reset so the message shows once.
		if (ApplicationVariables.IS_REGISTER_SUCCESS) {
			ApplicationVariables.IS_REGISTER_SUCCESS = false;
			Toast.makeText(this, "Registration successful. Please sign in with your email address and password.",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_sign_in:
			loginUserService();
			break;
		case R.id.button_register:
			Intent registrationIntent = new Intent(this, RegistrationActivity.class);
			startActivity(registrationIntent);
			break;
		}
	}

	@Override
	public void onTaskComplete(String result, int requestCode) {
		switch (requestCode) {
		case ASYNC_REQUEST_LOGIN:
			if (result == null) {
				(new AsianPaintDialog(this, "Login Failed.")).show();
				break;
			}
			try {
				JSONArray array = new JSONArray(result);
				JSONObject userObject = array.getJSONObject(0);

				if (userObject.getString("flag").equalsIgnoreCase("true")) {
					// Read every field before anything is stored, so a reply missing one leaves
					// no half-written login behind.
					String userId = userObject.getString("Id");
					String userName = userObject.getString("Name");
					String userEmail = userObject.getString("EmailId");
					String userSection = userObject.getString("Section");
					String userBPNumber = userObject.getString("BPNo");

					AppSettings.setValue(this, AppSettings.PREF_USER_INFO_SERVER_RESPONSE_JSONOBJECT,
							userObject.toString());
					AppSettings.setValue(this, AppSettings.PREF_USER_LOGIN_MODE, AppSettings.AP_LOGIN);
					AppSettings.setValue(this, AppSettings.PREF_IS_USER_LOGGED_IN, "true");

					ApplicationVariables.USER_ID = userId;
					ApplicationVariables.USER_NAME = userName;
					ApplicationVariables.USER_EMAIL = userEmail;
					ApplicationVariables.USER_SECTION = userSection;
					ApplicationVariables.USER_BP_NUMBER = userBPNumber;

					Intent mainIntent = new Intent(this, MainActivity.class);
					startActivity(mainIntent);
					finish();
				} else {
					if (userObject.has("Message") && userObject.getString("Message").length() > 0)
						(new AsianPaintDialog(this, userObject.getString("Message"))).show();
					else
						(new AsianPaintDialog(this, "Login Failed.")).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "Login Failed.", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	/*
	 * 
	 * ASYNC - REQUESTED SERVICES
	 * 
	 */

	@SuppressWarnings("unchecked")
	private void loginUserService() {
		String email = edit_email.getText().toString().trim();
		String password = edit_password.getText().toString();

		// Nothing is sent until both fields are filled in.
		if (email.length() == 0) {
			Toast.makeText(getApplicationContext(), "Please enter your email address.", Toast.LENGTH_SHORT).show();
			edit_email.requestFocus();
		} else if (password.length() == 0) {
			Toast.makeText(getApplicationContext(), "Please enter your password.", Toast.LENGTH_SHORT).show();
			edit_password.requestFocus();
		} else {
			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("Section", "Login"));
			postData.add(new BasicNameValuePair("QlstEmail", email));
			postData.add(new BasicNameValuePair("QlstPassword", password));

			try {
				RESTServiceTask loginTask = new RESTServiceTask(LoginActivity.this, LOGIN_URL, true, "", false,
						LoginActivity.this, ASYNC_REQUEST_LOGIN);
				loginTask.execute(postData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
