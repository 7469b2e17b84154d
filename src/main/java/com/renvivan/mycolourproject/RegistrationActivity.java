/*
 * Collects a new user's name, email, mobile number and password, checks them locally, and sends
 * them as a registration request to a remote web service. A tap on the register button runs the
 * checks in a fixed order and stops at the first failure with a toast. Only when all checks pass
 * is an asynchronous request started. Its JSON reply comes back through onTaskComplete, which
 * either marks registration as successful in a shared global flag and closes the screen, or shows
 * the server's message.
 */
package com.renvivan.mycolourproject;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivan.mycolourproject.base.BaseActivity;
import com.renvivan.mycolourproject.util.ApplicationVariables;
import com.renvivan.mycolourproject.util.TipsHelper;
import com.renvivan.mycolourproject.util.Util;
import com.fr.async.AsyncTaskListener;
import com.fr.font.FontUtils;
import com.fr.service.RESTServiceTask;
import com.fr.view.widget.AsianPaintDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends BaseActivity implements View.OnClickListener,AsyncTaskListener{

	/**
	 * Passed to the service task and handed back in onTaskComplete, where it selects the
	 * registration branch.
	 */
	private static final int ASYNC_REQUEST_REGISTRATION = 1003;

	private TextView text_tnc;
	
	private EditText edit_first_name;
	private EditText edit_last_name;
	private EditText edit_email;
	private EditText edit_mobile;
	private EditText edit_password;
	private EditText edit_c_password;
	
	private CheckBox checkbox_permit;
	private CheckBox checkbox_agree;
	
	private Button button_location_register;
	private Button button_location_cancel;
	
	private ScrollView scrollview_register;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: views must be looked up before setEvents attaches listeners to them,
		// and the font pass runs last so it reaches the whole inflated layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initializeViews();
		defaultConfiguration();
		setEvents();
		FontUtils.setDefaultFont(this, findViewById(android.R.id.content));
	}
	
	private void initializeViews(){
		text_tnc = (TextView)findViewById(R.id.text_tnc);
		
		edit_first_name = (EditText)findViewById(R.id.edit_first_name);
		edit_last_name = (EditText)findViewById(R.id.edit_last_name);
		edit_email = (EditText)findViewById(R.id.edit_email);
		edit_mobile = (EditText)findViewById(R.id.edit_mobile);
		edit_password = (EditText)findViewById(R.id.edit_password);
		edit_c_password = (EditText)findViewById(R.id.edit_c_password);
		
		checkbox_permit = (CheckBox)findViewById(R.id.checkbox_permit);
		checkbox_agree = (CheckBox)findViewById(R.id.checkbox_agree);
		
		button_location_register = (Button)findViewById(R.id.button_location_register);
		button_location_cancel = (Button)findViewById(R.id.button_location_cancel);
		
		scrollview_register  = (ScrollView)findViewById(R.id.scrollview_register);
		
	}
	
	private void defaultConfiguration(){
		TipsHelper tipsHelper = new TipsHelper(this);
		tipsHelper.show();
	}
	
	private void setEvents(){
		button_location_register.setOnClickListener(this);
		button_location_cancel.setOnClickListener(this);
		text_tnc.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// All three clickable views share this one listener and are told apart by view id.
		switch(v.getId()){
		case R.id.button_location_cancel:
			finish();
			break;
		case R.id.text_tnc:
			Util.startWebIntent("http://m.brightwall.example/campaign/makeover_contest/terms-conditions.aspx", this);
			break;
		case R.id.button_location_register:
			registerUserService();
			break;
		}
	}
	
	
	@Override
	public void onTaskComplete(String result, int requestCode) {
		switch(requestCode){
			case ASYNC_REQUEST_REGISTRATION:
				try {
					// The reply is expected to be a JSON array whose first element holds a "flag"
					// string. An empty array or a missing "flag" throws JSONException and lands in
					// the catch below.
					JSONArray array = new JSONArray(result);
					JSONObject obj = array.getJSONObject(0);
					
					// "true" is matched without regard to case, so "True" and "TRUE" both count as
					// success.
					if(obj.getString("flag").equalsIgnoreCase("true")){
						// The result goes into a shared static flag rather than an activity
						// result, so whatever screen resumes next can read it.
						ApplicationVariables.IS_REGISTER_SUCCESS = true;
						finish();
					}else{
						// Uses the server-supplied "Message" when present, otherwise a fixed
						// failure text.
						if(obj.has("Message"))
							(new AsianPaintDialog(this, obj.getString("Message"))).show();
						else
							(new AsianPaintDialog(this, "Registration Failed.")).show();
					}
				} catch (JSONException e) {
					// Malformed replies give the same user-facing failure text as a rejected
					// registration, but as a toast rather than a dialog.
					e.printStackTrace();
					Toast.makeText(this, "Registration Failed.", Toast.LENGTH_LONG).show();
				}
				break;
		}
	}
	
	/*
	 * 
	 * ASYNC - REQUESTED SERVICES
	 * 
	 * 
	 */
	
	private void registerUserService() {
		
		String fname = edit_first_name.getText().toString();
		String lname = edit_last_name.getText().toString();
		String email = edit_email.getText().toString();
		String mobile = edit_mobile.getText().toString();
		String password = edit_password.getText().toString();
		String confirmPassword = edit_c_password.getText().toString();
		
		Boolean permit = checkbox_permit.isChecked();
		Boolean agree = checkbox_agree.isChecked();
		
		String permitMessage = "Please confirm that you permit Brightwall to view your public information.";
		String acceptMessage = "Please confirm that you agree to the Terms & Conditions.";
		
		// Each branch runs only if all earlier checks passed, so the user sees one error at a
		// time, in field order from top to bottom.
		if(!Util.isValidPersonName(fname)){
			Toast.makeText(getApplicationContext(), "First Name cannot contain less than 2 characters or special characters.", Toast.LENGTH_SHORT).show();
			edit_first_name.requestFocus();
			// Only the first-name error scrolls the form back to the top.
			scrollview_register.scrollTo(0, 0);
		}else if(!Util.isValidPersonName(lname)){
			Toast.makeText(getApplicationContext(), "Last Name cannot contain less than 2 characters or special characters.", Toast.LENGTH_SHORT).show();
			edit_last_name.requestFocus();
		}else if(!Util.isValidEmail(email)){
			Toast.makeText(getApplicationContext(), "Please enter a valid email address.", Toast.LENGTH_SHORT).show();
			edit_email.requestFocus();
		}else if(!Util.isValidCallingNumber(mobile)){
			Toast.makeText(getApplicationContext(), "Please enter a valid mobile no.", Toast.LENGTH_SHORT).show();
			edit_mobile.requestFocus();
		}else if(password.length() < 6){
			Toast.makeText(getApplicationContext(), "Your password should be at least 6 characters long.", Toast.LENGTH_SHORT).show();
			edit_password.requestFocus();
		}else if(!password.equals(confirmPassword)){
			Toast.makeText(getApplicationContext(), "Please confirm your password.", Toast.LENGTH_SHORT).show();
			edit_c_password.requestFocus();
		}else if(!permit){
			// Both consent checkboxes must be ticked. Neither has a field to focus, so only a
			// toast is shown.
			Toast.makeText(getApplicationContext(), permitMessage, Toast.LENGTH_SHORT).show();
		}else if(!agree){
			Toast.makeText(getApplicationContext(), acceptMessage, Toast.LENGTH_SHORT).show();
		}else{
			// Every user value is URL-encoded before it goes into the GET query string.
			// confirmPassword equals password at this point, so either could be sent. The two
			// consent flags are always "Y" because the checkboxes were required above.
			String serviceURL = "https://www.brightwall.example/webservices/handlersmobile/RegLogin.ashx?Section=Register&QlstEmail="+encodeParam(email)+"&QlstPassword="+encodeParam(confirmPassword)+"&QlstFirstName="+encodeParam(fname)+"&QlstLastName="+encodeParam(lname)+"&QlstMobile="+encodeParam(mobile)+"&QlstTerms=Y&QlstUpdatesFromAp=Y";
			try {
				// This activity is passed as the listener, so the reply returns to onTaskComplete
				// tagged with ASYNC_REQUEST_REGISTRATION.
				RESTServiceTask task = new RESTServiceTask(RegistrationActivity.this, serviceURL, true, "", false, RegistrationActivity.this, ASYNC_REQUEST_REGISTRATION);
				// No POST pairs are supplied; the whole request is carried in the URL.
				task.execute(new List[] {});
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	// Escapes user input so it cannot alter other query parameters
	private static String encodeParam(String value) {
		try {
			// URLEncoder produces form encoding, so spaces become '+'. For example, "a b&c"
			// becomes "a+b%26c". UTF-8 is always supported by Java, so the fallback return is not
			// reached in practice.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

}
