/*
 * Shows the signed-in user's personal details and address, lets them edit either or change their
 * password in one of three overlay panels, and logs them out. Each server call posts form fields
 * through RESTServiceTask with its own request code, and onTaskComplete sends each reply to a
 * branch by that code. The string fields hold the last saved profile. The profile fetch fills
 * them, successful updates copy the edit fields into them, and the populate methods copy them out
 * to both the read-only labels and the edit fields. The birth date moves between the M/d/yyyy
 * string dateOfBirth and the zero-based cal_* fields that the date picker uses.
 */
package com.renvivan.mycolourproject;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivan.mycolourproject.base.BaseActivity;
import com.renvivan.mycolourproject.util.ApplicationVariables;
import com.renvivan.mycolourproject.util.Util;
import com.fr.async.AsyncTaskListener;
import com.fr.font.FontUtils;
import com.fr.service.RESTServiceTask;
import com.fr.settings.AppSettings;
import com.fr.util.Utility;
import com.fr.view.widget.AsianPaintDialog;
import com.fr.view.widget.MyDatePickerDialog;
import com.google.android.gms.common.ConnectionResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileActivity extends BaseActivity implements View.OnClickListener,AsyncTaskListener  {

	ConnectionResult mConnectionResult;
	/**
	 * Cached state rows from the server, each read by StateName and StateCode. The array stays
	 * empty until the first successful state reply, and getListOfStates checks for that emptiness
	 * to decide whether to fetch.
	 */
	private JSONArray stateList;
	/**
	 * The last city rows received for the entered state, shown in the city picker by CityName.
	 * Every successful city reply replaces this array.
	 */
	private JSONArray cityList;
	
	private TextView text_address1;
	private TextView text_address2;
	private TextView text_address3;
	private TextView text_address4;
	private TextView text_address5;
	private TextView text_sub_locality;
	private TextView text_city;
	private TextView text_city_pincode;
	private TextView text_state;
	
	private TextView text_value_fname;
	private TextView text_value_lname;
	private TextView text_value_dob;
	private TextView text_value_mob;
	private TextView text_value_landline;
	private TextView text_value_email;
	private TextView text_dob;
	
	private Button button_edit_personal;
	private Button button_edit_address;
	private Button button_change_password;
	
	private ScrollView scrollview_personal_details;
	private ScrollView scrollview_password;
	private ScrollView scrollview_address;
	
	/**
	 * Last saved profile values, taken as strings from the profile reply. dateOfBirth is M/d/yyyy
	 * with a one-based month. All of these stay null until that reply is parsed.
	 */
	private String bpNo;
	private String dateOfBirth;
	private String gender;
	private String pincode;
	private String mobile;
	private String phoneNo;
	private String firstName;
	private String lastName;
	private String houseNumber;
	private String floor;
	private String building;
	private String streetName;
	private String landmark;
	private String area;
	private String state;
	private String city;
	
	/**
	 * The first element of the profile reply array, from which the string fields below are read.
	 */
	private JSONObject userDetailsObject;
	private Button button_menu;
	Button button_logout;
	
	private EditText edit_fname;
	private EditText edit_lname;
	private EditText edit_mobile;
	private EditText edit_landline;
	
	
	private Button button_details_save;
	private Button button_details_cancel;
	private Button button_details_close;
	private Button button_calendar;
	
	private EditText edit_old_password;
	private EditText edit_new_password;
	private EditText edit_c_password;
	private Button button_password_save;
	private Button button_password_cancel;
	private Button button_password_close;
	
	private EditText edit_houseno;
	private EditText edit_floor;
	private EditText edit_building;
	private EditText edit_street;
	private EditText edit_landmark;
	private EditText edit_locality;
	private TextView edit_state;
	private TextView edit_city;
	private EditText edit_pincode;
	private Button button_address_save;
	private Button button_address_cancel;
	private Button button_address_close;
	
	/**
	 * Request codes handed to RESTServiceTask and returned to onTaskComplete, so each reply is
	 * parsed by the branch matching the call that sent it. They must stay distinct.
	 */
	private static final int ASYNC_REQUEST_USER_DETAILS = 9001;
	private static final int ASYNC_REQUEST_UPDATE_ADDRESS = 9002;
	private static final int ASYNC_REQUEST_UPDATE_USER_DETAILS = 9003;
	private static final int ASYNC_REQUEST_UPDATE_PASSWORD = 9004;
	private static final int ASYNC_REQUEST_GET_STATE_LIST = 9005;
	private static final int ASYNC_REQUEST_GET_CITY_LIST = 9006;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// initializeViews must run before defaultConfiguration and setEventForViews, since both
		// use the view fields it assigns. The profile request is started inside
		// defaultConfiguration.
		super.onCreate(savedInstanceState);

		
		setContentView(R.layout.activity_my_profile);
		// Records a screen-view event through the app's analytics helper.
		Utility.logFlurryEvents("Menu - My Profile");
		initializeViews();
		defaultConfiguration();
		setEventForViews();
	}
	
	@Override
    protected void onStart() {
        super.onStart();
    }
	
	 @Override
	    protected void onStop() {
	        super.onStop();
	    }
	
	private void initializeViews() {
		// Looks up every view the activity touches. Each id must exist in activity_my_profile, or
		// the later calls on these fields fail.
		text_value_fname = (TextView)findViewById(R.id.text_value_fname);
		text_value_lname  = (TextView)findViewById(R.id.text_value_lname);
		text_value_dob  = (TextView)findViewById(R.id.text_value_dob);
		text_value_mob  = (TextView)findViewById(R.id.text_value_mob);
		text_value_landline = (TextView)findViewById(R.id.text_value_landline);
		
		text_address1 = (TextView)findViewById(R.id.text_address1);
		text_address2 = (TextView)findViewById(R.id.text_address2);
		text_address3 = (TextView)findViewById(R.id.text_address3);
		text_address4 = (TextView)findViewById(R.id.text_address4);
		text_address5 = (TextView)findViewById(R.id.text_address5);
		text_sub_locality = (TextView)findViewById(R.id.text_sub_locality);
		text_city = (TextView)findViewById(R.id.text_city);
		text_city_pincode = (TextView)findViewById(R.id.text_city_pincode);
		text_state= (TextView)findViewById(R.id.text_state);
		text_value_email= (TextView)findViewById(R.id.text_value_email);
		
		button_edit_personal= (Button)findViewById(R.id.button_edit_personal);
		button_edit_address= (Button)findViewById(R.id.button_edit_address);
		button_change_password= (Button)findViewById(R.id.button_change_password);
		button_menu = (Button)findViewById(R.id.button_menu);
		button_logout = (Button)findViewById(R.id.button_logout);
		
		scrollview_personal_details = (ScrollView)findViewById(R.id.scrollview_personal_details);
		edit_fname= (EditText)findViewById(R.id.edit_fname);
		edit_lname= (EditText)findViewById(R.id.edit_lname);
		edit_mobile= (EditText)findViewById(R.id.edit_mobile);
		edit_landline= (EditText)findViewById(R.id.edit_landline);
		text_dob = (TextView) findViewById(R.id.text_dob);
		button_details_save = (Button)findViewById(R.id.button_details_save);
		button_details_cancel= (Button)findViewById(R.id.button_details_cancel);
		button_details_close = (Button)findViewById(R.id.button_details_close);
		button_calendar= (Button)findViewById(R.id.button_calendar);
		
		
		scrollview_password = (ScrollView)findViewById(R.id.scrollview_password);
		edit_old_password= (EditText)findViewById(R.id.edit_old_password);
		edit_new_password = (EditText)findViewById(R.id.edit_new_password);
		edit_c_password= (EditText)findViewById(R.id.edit_c_password);
		button_password_save= (Button)findViewById(R.id.button_password_save);
		button_password_cancel= (Button)findViewById(R.id.button_password_cancel);
		button_password_close = (Button)findViewById(R.id.button_password_close);
		
		scrollview_address= (ScrollView)findViewById(R.id.scrollview_address);
		edit_houseno= (EditText)findViewById(R.id.edit_houseno);
		edit_floor= (EditText)findViewById(R.id.edit_floor);
		edit_building= (EditText)findViewById(R.id.edit_building);
		edit_street= (EditText)findViewById(R.id.edit_street);
		edit_landmark = (EditText)findViewById(R.id.edit_landmark);
		edit_locality = (EditText)findViewById(R.id.edit_locality);
		edit_state = (TextView)findViewById(R.id.edit_state);
		edit_city = (TextView)findViewById(R.id.edit_city);
		edit_pincode= (EditText)findViewById(R.id.edit_pincode);
		button_address_save= (Button)findViewById(R.id.button_address_save);
		button_address_cancel= (Button)findViewById(R.id.button_address_cancel);
		button_address_close = (Button)findViewById(R.id.button_address_close);
		
		// Moves focus from the house number field to the floor field when focus moves down.
		edit_houseno.setNextFocusDownId(R.id.edit_floor);
	
	
	}
	
	private void setEventForViews() {
		// All clicks, including those on the state and city text views, go to the single onClick
		// dispatcher.
		button_edit_personal.setOnClickListener(this);
		button_details_cancel.setOnClickListener(this);
		button_details_close.setOnClickListener(this);
		button_details_save.setOnClickListener(this);
		button_calendar.setOnClickListener(this);
		button_edit_address.setOnClickListener(this);
		button_address_cancel.setOnClickListener(this);
		button_address_close.setOnClickListener(this);
		button_address_save.setOnClickListener(this);
		button_change_password.setOnClickListener(this);
		button_password_cancel.setOnClickListener(this);
		button_password_close.setOnClickListener(this);
		button_password_save.setOnClickListener(this);
		button_menu.setOnClickListener(this);
		button_logout.setOnClickListener(this);
		edit_state.setOnClickListener(this);
		edit_city.setOnClickListener(this);
		
	}
	
	private void defaultConfiguration(){
		
		// Applies the app's default font to the whole content view.
		FontUtils.setDefaultFont(this, findViewById(android.R.id.content));
		
		// The three edit panels start hidden. INVISIBLE keeps their layout space, unlike GONE, and
		// setScrollViewVisibility toggles only between VISIBLE and INVISIBLE.
		scrollview_personal_details.setVisibility(View.INVISIBLE);
		scrollview_address.setVisibility(View.INVISIBLE);
		scrollview_password.setVisibility(View.INVISIBLE);
		
		// Empty arrays mark the lists as not yet loaded.
		stateList = new JSONArray();
		cityList = new JSONArray();
		
		// USER_ID is turned into a string by concatenation before it is sent.
		getUserDetails(ApplicationVariables.USER_ID+"");
		
		// The change-password button shows only when the stored login mode is "ap", compared
		// case-insensitively; every other mode keeps it GONE.
		button_change_password.setVisibility(View.GONE);
		if(AppSettings.getValue(this,"PREF_USER_LOGIN_MODE","").equalsIgnoreCase("ap")){
			button_change_password.setVisibility(View.VISIBLE);
		}
		
	
	}
	
	@Override
	public void onClick(View v) {
		// Routes each registered click by view id. Edit buttons open a panel, save buttons
		// validate and send, and cancel and close buttons only hide the panel without saving.
		switch (v.getId()) {
		case R.id.button_menu:
			menuClicked();
			break;
		case R.id.button_calendar:
			// Opens the birth-date picker built by onCreateDialog.
			showDialog(DATE_DIALOG_ID);
			break;
		case R.id.edit_city:
			// City lookup needs a state of at least two characters. Cities are fetched again on
			// each tap, with no cache.
			if(edit_state.getText().toString().length() < 2 ) {
				showToast("Please enter valid State");
			} else {
				getListOfCity();
			}
			break;
		case R.id.button_edit_personal:
			// Refills the edit fields from the saved values, so unsaved text from an earlier
			// cancelled edit is discarded.
			setScrollViewVisibility(scrollview_personal_details,true);
			populateEditPersonalDetailsFields();
			// A date picked in an edit that was cancelled is not kept
			setCalendarDate(dateOfBirth);
	
			break;
		case R.id.button_edit_address:
			// Opening the address panel likewise resets its fields to the saved address.
			setScrollViewVisibility(scrollview_address,true);
			populateEditAddressFields();
			
			break;
		case R.id.button_change_password:
			setScrollViewVisibility(scrollview_password,true);
			break;
		case R.id.button_logout:
			
			
			// The mode is read before it is cleared below, because the token cleanup further down
			// depends on it.
			final String loginMode = AppSettings.getValue(this,"PREF_USER_LOGIN_MODE","");
			// Clears the login mode, the logged-in flag and the cached user-info reply.
			AppSettings.setValue(this,"PREF_USER_LOGIN_MODE","");
			AppSettings.setValue(this,"PREF_IS_USER_LOGGED_IN","false");
			AppSettings.setValue(this,"PREF_USER_INFO_SERVER_RESPONSE_JSONOBJECT","");
			Toast toast = Toast.makeText(this, "Successfully logged out.", Toast.LENGTH_LONG);
			toast.show();
			// The login screen starts 200 ms later on the main thread, so the toast is shown first
			// and the rest of this case runs before the screen changes. The flags clear the task,
			// so Back cannot return here.
			new Handler().postDelayed(new Runnable() {
	            @Override
	            public void run() {
			
	            	Intent i = new Intent(MyProfileActivity.this, LoginActivity.class);
					i.addCategory(Intent.CATEGORY_HOME);
					i.putExtra("finish", true);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(i);
					finish();
	            	
	            }
			}, 200);
			
			// Only the social login modes have stored tokens to clear. The "ap" mode skips this
			// block, and the google branch clears nothing.
			if(!loginMode.equalsIgnoreCase("ap")){
				if(loginMode.equalsIgnoreCase(AppSettings.FB_LOGIN)){
					AppSettings.setValue(this,"PREF_FACEBOOK_ACCESS_TOKEN","");
					AppSettings.setValue(this,"PREF_FACEBOOK_ACCESS_TOKEN_EXPIRES","0");
				} else if(loginMode.equalsIgnoreCase("twitter")){
					AppSettings.setValue(this,"PREF_TWITTER_ACCESS_TOKEN","");
					AppSettings.setValue(this,"PREF_TWITTER_ACCESS_TOKEN_SECRET","");
					AppSettings.setValue(this,"PREF_TWITTER_ACCESS_TOKEN_USER_ID","");
				}else if(loginMode.equalsIgnoreCase("google")){
				   
				}
			
			}
			// Cleared for every login mode, after the mode-specific tokens.
			AppSettings.setValue(this,"PREF_TRY_DECIDE_COLOR_SPEAK_SERVICE_CODE","");
			Intent intent = new Intent();
	        // Announces the logout with a broadcast on this action string to any receiver
	        // registered for it.
	        intent.setAction("com.package.ACTION_LOGOUT");
	        sendBroadcast(intent);
			break;
		case R.id.button_address_close:
			setScrollViewVisibility(scrollview_address,false);
			break;
		case R.id.edit_state:
			getListOfStates();
			break;
		case R.id.button_address_save:
			updateUserAddress();
			break;
		case R.id.button_address_cancel:
			setScrollViewVisibility(scrollview_address,false);
			break;
		case R.id.button_password_close:
			setScrollViewVisibility(scrollview_password,false);
			break;
		case R.id.button_password_save:
			updatePassword();
			break;
		case R.id.button_password_cancel:
			setScrollViewVisibility(scrollview_password,false);
			break;
		case R.id.button_details_close:
			setScrollViewVisibility(scrollview_personal_details,false);
			break;
		case R.id.button_details_save:
			updatePersonalDetails();
			break;

		case R.id.button_details_cancel:
			setScrollViewVisibility(scrollview_personal_details,false);
			break;
		default:
			break;
		}
	}
	

	/**
	 * Takes a boxed Boolean, so a null argument would throw on unboxing. true shows the panel, and
	 * false makes it INVISIBLE.
	 */
	private void setScrollViewVisibility(ScrollView sv,Boolean isVisible) {
		if(isVisible){
			sv.setVisibility(View.VISIBLE);
		} else {
			sv.setVisibility(View.INVISIBLE);
		}
		
	}

	@Override
	public void onTaskComplete(String result, int requestCode) {
		
			// Each branch parses the reply for its request. A JSONException from a malformed reply
			// or a missing key is printed, and the rest of that branch is skipped, leaving the
			// screen as it was.
			switch (requestCode) {
			case ASYNC_REQUEST_USER_DETAILS: {
				try {
					
					// The profile reply is a JSON array whose first object holds the user.
					// getString throws for a missing key, so fields after that key stay unset and
					// nothing is redrawn.
					JSONArray jsarray = new JSONArray(result);
					userDetailsObject = jsarray.getJSONObject(0);
					
					
					// Push data into model
					 bpNo = userDetailsObject.getString("BPNo");
					 dateOfBirth = userDetailsObject.getString("DateOfBirth");
					 gender = userDetailsObject.getString("Gender");
					 pincode = userDetailsObject.getString("Pincode");
					 mobile = userDetailsObject.getString("Mobile");
					 phoneNo = userDetailsObject.getString("PhoneNo");
					 firstName = userDetailsObject.getString("FirstName");
					lastName = userDetailsObject.getString("LastName");
					 houseNumber = userDetailsObject.getString("HouseNumber");
					floor = userDetailsObject.getString("Floor");
					building = userDetailsObject.getString("Building");
					streetName = userDetailsObject.getString("StreetName");
					landmark = userDetailsObject.getString("Landmark");
					area = userDetailsObject.getString("Area");
					state = userDetailsObject.getString("State");
					city = userDetailsObject.getString("City");
					
					// Fills both the edit fields and the labels, then syncs the picker date, so
					// every view starts from the same saved values.
					populateEditPersonalDetailsFields();
					populateTextPersonalDetailsFields();
					populateEditAddressFields();
					populateTextAddressFields();
					
					setCalendarDate(dateOfBirth);
					
					
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
	

			}
				break;
			case ASYNC_REQUEST_UPDATE_ADDRESS: {
				try {
					JSONArray jsarray = new JSONArray(result);
					 
					JSONObject updateResponse = jsarray.getJSONObject(0);
                   String flag =  updateResponse.getString("flag");
                   String Message = updateResponse.getString("Message");
                   
                   // The server's message is shown whatever the flag says.
                   new AsianPaintDialog(this,Message).show();
                   
                   // Only a flag of "true" or "True" counts as success, and only then are the
                   // entered values copied into the saved fields.
                   if(flag.equals("true") || flag.equals("True")) {
                	   
                   
                   	// getText reads the EditTexts. The state and city TextViews are read directly.
                   	houseNumber = getText(edit_houseno);
        			floor = getText(edit_floor);
        			building = getText(edit_building);
        			streetName = getText(edit_street);
        			landmark = getText(edit_landmark);
        			area = getText(edit_locality);
        			pincode = getText(edit_pincode);
        			state  = edit_state.getText().toString();
        			city  = edit_city.getText().toString();
                   }
        			// These run on failure too, so a rejected edit is replaced by the saved
        			// address and the panel closes.
        			populateEditAddressFields();
        			populateTextAddressFields();
        			setScrollViewVisibility(scrollview_address,false);
        			
					
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
				break;
			case ASYNC_REQUEST_UPDATE_USER_DETAILS: {
				try {
					JSONArray jsarray = new JSONArray(result);
					 
					JSONObject updateResponse = jsarray.getJSONObject(0);
                   String flag =  updateResponse.getString("flag");
                   String Message = updateResponse.getString("Message");
                 new AsianPaintDialog(this,Message).show();
                 
                 // Unlike the address branch, a failed personal update leaves the panel open with
                 // the user's input.
                 if(flag.equals("true") || flag.equals("True")) {
               	  
                 	firstName = getText(edit_fname);
        			lastName = getText(edit_lname);
        			mobile = getText(edit_mobile);
        			phoneNo = getText(edit_landline);
        			// Stores the picked date back in M/d/yyyy form. cal_month is zero-based, so
        			// month 0, day 5, year 1990 becomes "1/5/1990".
        			dateOfBirth  = (cal_month + 1)+"/"+cal_day+"/"+cal_year;	
                   populateEditPersonalDetailsFields();
        		   populateTextPersonalDetailsFields();
				   setScrollViewVisibility(scrollview_personal_details,false);
                 }
   					
					
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
				break;
			case ASYNC_REQUEST_UPDATE_PASSWORD: {
				try {
					JSONArray jsarray = new JSONArray(result);
					 
					JSONObject passwordObject = jsarray.getJSONObject(0);
                   String flag =  passwordObject.getString("flag");
                   String Message = passwordObject.getString("Message");
                   new AsianPaintDialog(this,Message).show();
                  
                  if(flag.equals("true") || flag.equals("True")) {
                	  
                // On success the form is cleared and hidden. On failure the fields are cleared but
                // the panel stays open, with focus on the old password.
                resetPasswordForm();
                  } else {
                	  edit_old_password.setText("");
                		edit_new_password.setText("");
                		edit_c_password.setText("");
                		edit_old_password.requestFocus();
                  }
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
				break;
				
			case ASYNC_REQUEST_GET_STATE_LIST:
				try {
					// State and city replies are a single JSON object, not an array. A failed flag
					// leaves the previous list in place and shows no picker.
					JSONObject stateResponse = new JSONObject(result);
					if(stateResponse.getString("flag").equals("true") || stateResponse.getString("flag").equals("True")){
					 // Once stored here, the list is reused by later taps on the state field
					 // without a new request.
					 stateList =  stateResponse.getJSONArray("StateList");
					 publishStates();
					
					}
					 
				} catch (JSONException e) {
					e.printStackTrace();
				}
			break;
			case ASYNC_REQUEST_GET_CITY_LIST:
				try {
					JSONObject cityResponse = new JSONObject(result);
					if(cityResponse.getString("flag").equals("true") || cityResponse.getString("flag").equals("True")){
					 cityList =  cityResponse.getJSONArray("CityList");
					 publishCitys();
					 }
				} catch (JSONException e) {
					e.printStackTrace();
				}
			break;

			default:
				break;
			}

			
	}
	
	/**
	 * Copies the saved address into the edit panel. State and city are TextViews that open pickers
	 * when tapped, not EditTexts.
	 */
	private void populateEditAddressFields() {
	
		edit_houseno.setText(houseNumber);
		edit_floor.setText(floor);
		edit_building.setText(building);
		edit_street.setText(streetName);
		edit_landmark.setText(landmark);
		edit_locality.setText(area);
		edit_state.setText(state);
		edit_city.setText(city);
		edit_pincode.setText(pincode);
		
	}
	
	
	
	private void populateTextAddressFields() {
		
		text_address1.setText(houseNumber);
		text_address2.setText(floor);
		text_address3.setText(building);
		text_address4.setText(streetName);
		text_address5.setText(landmark);
		text_sub_locality.setText(area);
		text_city.setText(city);
		text_city_pincode.setText(pincode);
		text_state.setText(state);
		
		// Empty address parts are set GONE so the card shows no blank lines. This needs every
		// saved field to be non-null, since length() is called on each.
		if(houseNumber.length()== 0) {
			text_address1 .setVisibility(View.GONE);
		} else {
			text_address1 .setVisibility(View.VISIBLE);

		}
		if(floor.length()== 0) {
			
			text_address2 .setVisibility(View.GONE);
		} else {
		
			text_address2 .setVisibility(View.VISIBLE);
		}

		if(building.length()== 0) {
			text_address3 .setVisibility(View.GONE);
		} else {

		
			text_address3 .setVisibility(View.VISIBLE);
		}
		if(streetName.length()== 0) {
			text_address4 .setVisibility(View.GONE);
		} else {

		
			text_address4 .setVisibility(View.VISIBLE);
		}
		if(landmark.length()== 0) {
			text_address5 .setVisibility(View.GONE);
		} else {

		
			text_address5.setVisibility(View.VISIBLE);
		}
		if(area.length()== 0) {
			text_sub_locality .setVisibility(View.GONE);
		} else {

		
			text_sub_locality .setVisibility(View.VISIBLE);
		}
		if(city.length()== 0) {
			text_city .setVisibility(View.GONE);
		} else {

		
			text_city .setVisibility(View.VISIBLE);
		}
		if(pincode.length()== 0) {
			text_city_pincode .setVisibility(View.GONE);
		} else {

		
			text_city_pincode .setVisibility(View.VISIBLE);
		}
		if(state.length()== 0) {
			text_state.setVisibility(View.GONE);
		} else {

		
			text_state.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Needs dateOfBirth to be set, since formatDateForDisplay splits it. The picker date itself is
	 * synced separately by setCalendarDate.
	 */
	private void populateEditPersonalDetailsFields() {
		edit_fname.setText(firstName);
		edit_lname.setText(lastName);
		edit_mobile.setText(mobile);
		edit_landline.setText(phoneNo);
		text_dob .setText(formatDateForDisplay(dateOfBirth));
	}

	
	
	private void populateTextPersonalDetailsFields() {
		text_value_fname.setText(firstName);
		text_value_lname.setText(lastName);
		text_value_dob.setText(formatDateForDisplay(dateOfBirth));
		text_value_mob.setText(mobile);
		text_value_landline.setText(phoneNo);
		// The email comes from ApplicationVariables and cannot be edited on this screen.
		text_value_email.setText(ApplicationVariables.USER_EMAIL+"");
	}

	
	private String getText(EditText v) {
		return v.getText().toString();
	}
	
	private void getUserDetails(String userId) {
		
		// Posts Section MyProfile with the user id, and the reply arrives in onTaskComplete under
		// ASYNC_REQUEST_USER_DETAILS. A failure to create or start the task is only printed.
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("Section", "MyProfile"));
		postData.add(new BasicNameValuePair("UserRegId", userId));
		
		try {
			RESTServiceTask task = new RESTServiceTask(this,
					"https://www.paintservice.example/webservices/handlersmobile/RegLogin.ashx", true, "", false, this, ASYNC_REQUEST_USER_DETAILS);
			task.execute(postData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void updatePassword() {
		
		String oldPassword = getText(edit_old_password);
		String newPassword = getText(edit_new_password);
		String cPassword = getText(edit_c_password);
		String email = ApplicationVariables.USER_EMAIL;
		String userId = ApplicationVariables.USER_ID+"";
		
		// Checks run in order, and only the first failure is reported. Old and new passwords each
		// need at least six characters, and the confirmation must equal the new password exactly.
		if(oldPassword.length() < 6) {
			
			showToast("Please enter valid Old Password");
			edit_old_password.requestFocus();
			
			
		} else if(newPassword.length() <6) {
			showToast("Please enter valid New Password");
			edit_new_password.requestFocus();

		
		} else if(!newPassword.equals(cPassword)) {
			showToast("The new passwords don’t match. Please reconfirm.");
			edit_c_password.requestFocus();

		
		} else {
			
			
			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("Section", "ChangePassword"));
			// The account is identified by the stored email as user name, plus the registration
			// id.
			postData.add(new BasicNameValuePair("QlstUserName", email));
			postData.add(new BasicNameValuePair("QlstOldPassword", oldPassword));
			// Sends the confirmation value, which equals newPassword at this point because of the
			// check above.
			postData.add(new BasicNameValuePair("QlstNewPassword", cPassword));
			postData.add(new BasicNameValuePair("QlstRegId", userId));

			try {
				RESTServiceTask task = new RESTServiceTask(this,
						"https://www.paintservice.example/webservices/handlersmobile/RegLogin.ashx", true, "", false, this, ASYNC_REQUEST_UPDATE_PASSWORD);
				task.execute(postData);
			} catch (Exception e) {
				e.printStackTrace();
			}
			

			
		}
		
	}
	
	private void updateUserAddress() {
		String houseNumber_l = getText(edit_houseno);
		String floor_l = getText(edit_floor);
		String building_l = getText(edit_building);
		String streetName_l = getText(edit_street);
		String landmark_l = getText(edit_landmark);
		String area_l = getText(edit_locality);
		String state_l = edit_state.getText().toString();
		String city_l = edit_city.getText().toString();
		String pincode_l = edit_pincode.getText().toString();
		String userId_l = ApplicationVariables.USER_ID+"";
		
		
		// Checks fields top to bottom and stops at the first failure. House number and floor pass
		// 1 to isValidAddressField, and the other typed fields pass 2.
		if(!Util.isValidAddressField(houseNumber_l,1)) {
			// Only the first three checks scroll the panel back to its top before focusing the
			// field.
			scrollview_address.scrollTo(0, 0);

			showToast("Please enter valid House no.");
			edit_houseno.requestFocus();
			
		} else if(!Util.isValidAddressField(floor_l,1)) {
			scrollview_address.scrollTo(0, 0);

			showToast("Please enter valid Floor no.");
			edit_floor.requestFocus();
			
		} else if(!Util.isValidAddressField(building_l,2)) {
			scrollview_address.scrollTo(0, 0);

			showToast("Please enter valid Building Name.");
			edit_building.requestFocus();
			
		
		} else if(!Util.isValidAddressField(streetName_l,2)) {

			showToast("Please enter valid Street Name.");
			edit_street.requestFocus();
			
		
		} else if(!Util.isValidAddressField(landmark_l,2)) {

			showToast("Please enter valid Landmark.");
			edit_landmark.requestFocus();
			
		} else if(!Util.isValidAddressField(area_l,2)) {

			showToast("Please enter valid Locality.");
			edit_locality.requestFocus();
			
		} else if(!Util.checkSpecialCharsAndNumbers(state_l,"") || state_l.length()<2) {

			// State and city must pass checkSpecialCharsAndNumbers and have at least two
			// characters. No field is focused for these because both are picked by tapping.
			showToast("Please enter valid State." );
		} else if(!Util.checkSpecialCharsAndNumbers(city_l,"") || city_l.length()<2) {

			showToast("Please enter valid City." );
		} else if(!Util.isValidatePicode(pincode_l)) {

			showToast("Please enter valid Pincode.");
		}
		  else {

			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("Section", "EditAddressDtls"));
			postData.add(new BasicNameValuePair("QlstHouseNumber", houseNumber_l));
			postData.add(new BasicNameValuePair("QlstFloor", floor_l));
			postData.add(new BasicNameValuePair("QlstStreetName", streetName_l));
			postData.add(new BasicNameValuePair("QlstLandmark", landmark_l));
			postData.add(new BasicNameValuePair("QlstArea", area_l));
			postData.add(new BasicNameValuePair("QlstBuilding", building_l));
			// The state goes out as its code, looked up from the cached list, while the city goes
			// out as its name. If the state list was never fetched, getStateCode loops zero times
			// and an empty string is sent.
			postData.add(new BasicNameValuePair("QlstState", getStateCode()));
			postData.add(new BasicNameValuePair("QlstCity", city_l));
			postData.add(new BasicNameValuePair("QlstPincode", pincode_l));
			postData.add(new BasicNameValuePair("QlstUserRegId", userId_l));

			try {
				final RESTServiceTask task = new RESTServiceTask(this,
						"https://www.paintservice.example/webservices/handlersmobile/RegLogin.ashx", true, "", false, this, ASYNC_REQUEST_UPDATE_ADDRESS);
				task.execute(postData);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
		
	}
	
	
	private void updatePersonalDetails() {
		
		String firstName_l = getText(edit_fname);
		String lastName_l = getText(edit_lname);
		String mobile_l = getText(edit_mobile);
		String phoneNo_l = getText(edit_landline);
		// The birth date is built from the picker fields rather than from text_dob. For example,
		// month 11, day 25, year 1990 gives "12/25/1990".
		String dateOfBirth_l = (cal_month + 1)+"/"+cal_day+"/"+cal_year;
		String userId_l = ApplicationVariables.USER_ID+"";
		
		// Checks run in order, with only the first failure shown. First both names via
		// isValidPersonName, then a non-empty displayed birth date, then at least one of mobile
		// and landline passing isValidCallingNumber.
		if(!Util.isValidPersonName(firstName_l)) {
			
			scrollview_personal_details.scrollTo(0, 0);
			showToast("First Name cannot contain less than 2 characters or special characters.");
			edit_fname.requestFocusFromTouch();
			
		} else if(!Util.isValidPersonName(lastName_l)) {
			scrollview_personal_details.scrollTo(0, 0);

			showToast("Last Name cannot contain less than 2 characters or special characters.");
			edit_lname.requestFocusFromTouch();
			
		} else if(text_dob .getText().length() == 0) {

			showToast("Please enter valid Date of birth");
			
		} 
		else if(!Util.isValidCallingNumber(mobile_l)&& !Util.isValidCallingNumber(phoneNo_l)) {

			showToast("Please enter a valid Mobile/Landline no.");
			edit_mobile.requestFocusFromTouch();
		
		} 
		
		
		else if(!Util.isValidOptionalNumber(mobile_l,"mobile")) {

				// After one number passes, each is still checked alone with isValidOptionalNumber:
				// mobile with the "mobile" kind and landline with an empty kind. Both failures
				// share one message but focus the matching field.
				showToast("Please enter a valid Mobile/Landline no.");
				edit_mobile.requestFocusFromTouch();
		
			} else if(!Util.isValidOptionalNumber(phoneNo_l,"")) {

				showToast("Please enter a valid Mobile/Landline no.");
				edit_landline.requestFocusFromTouch();
			
			} else {
			
			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("Section", "EditProfile"));
			postData.add(new BasicNameValuePair("QlstFirstName", firstName_l));
			postData.add(new BasicNameValuePair("QlstLastName", lastName_l));
			postData.add(new BasicNameValuePair("QlstMobile", mobile_l));
			postData.add(new BasicNameValuePair("QlstPhoneNo", phoneNo_l));
			postData.add(new BasicNameValuePair("QlstDateOfBirth", dateOfBirth_l));
			postData.add(new BasicNameValuePair("QlstUserRegId", userId_l));


			try {
				RESTServiceTask task = new RESTServiceTask(this,
						"https://www.paintservice.example/webservices/handlersmobile/RegLogin.ashx", true, "", false, this, ASYNC_REQUEST_UPDATE_USER_DETAILS);
				task.execute(postData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		
			
		}

	}
	
	private void alertBox(String title,String msg) {
		// Builds and shows a titled dialog whose Ok button just cancels it.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set title and message
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(msg);
	
		alertDialogBuilder
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.cancel();
					}
				});

		
		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();
	}
	private void resetPasswordForm() {
		// Clears all three password fields and hides the panel. Called after a successful change.
		edit_old_password.setText("");
		edit_new_password.setText("");
		edit_c_password.setText("");
		setScrollViewVisibility(scrollview_password,false);
	}
	
	
	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
	private Boolean checkMobileOrPhone() {
		// Returns true only when both mobile and landline pass isValidCallingNumber, and false as
		// soon as either fails.
		String mobile_l = getText(edit_mobile);
		String phoneNo_l = getText(edit_landline);
		
		if(!Util.isValidCallingNumber(mobile_l)) {
			return false;
			
		} else if(!Util.isValidCallingNumber(phoneNo_l)) {
			return false;
		
		} 
		
		return true;
	
	}
	
	private void getListOfStates() {
		
		// Fetches states only while the cache is empty; after the first successful reply the
		// picker opens from memory. The country value is fixed.
		if(stateList.length() == 0) {
			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("Section", "GetState"));
			postData.add(new BasicNameValuePair("country", "99"));
			
			try {
				RESTServiceTask task = new RESTServiceTask(this,
						"https://www.paintservice.example/webservices/handlersmobile/RegLogin.ashx", true, "", false, this, ASYNC_REQUEST_GET_STATE_LIST);
				task.execute(postData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			publishStates();
		}
	}
	
	private void getListOfCity() {
		
			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			// Asks for the cities of the state name currently shown, sending the name rather than
			// a state code. Each successful reply replaces cityList.
			postData.add(new BasicNameValuePair("Section", "GetCity"));
			postData.add(new BasicNameValuePair("country", "99"));
			postData.add(new BasicNameValuePair("state",( edit_state.getText().toString())));
			
			try {
				RESTServiceTask task = new RESTServiceTask(this,
						"https://www.paintservice.example/webservices/handlersmobile/RegLogin.ashx", true, "", false, this, ASYNC_REQUEST_GET_CITY_LIST);
				task.execute(postData);
			} catch (Exception e) {
				e.printStackTrace();
			}
	
	}
	
	private void publishStates(){
		try {
			// Opens the list picker over stateList, labelled by each row's StateName, with
			// edit_state as its target view. Any exception is printed, and then no picker is
			// shown.
			Util.showListPicker(edit_state,stateList,"Select State",  "StateName",this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Returns the code of the selected state, or "" if no name matches
	private String getStateCode() {
		
		// Linear search comparing each StateName with the displayed state by exact, case-sensitive
		// equality. Rows that fail to parse are skipped, and an empty list returns the empty
		// string at once.
		String stateCode = "";
		for(int i=0;i<stateList.length();i++){
        	try {
        		JSONObject stateObj = stateList.getJSONObject(i);
        		String stateName = stateObj.getString("StateName");
				
        		if(edit_state.getText().toString().equals(stateName)){
        			return stateObj.getString("StateCode");
        		}
        	} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return stateCode;
	}
	
	private void publishCitys(){
		try {
			// The same picker as for states, over cityList labelled by CityName and targeting
			// edit_city.
			Util.showListPicker(edit_city,cityList,"Select City",  "CityName",this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 2210;
	
	/**
	 * Picker date in Calendar form. cal_month is zero-based, one less than the month in
	 * dateOfBirth. These defaults apply until setCalendarDate reads a saved date.
	 */
	private int cal_year = 1990;
	private int cal_month = 1;
	private int cal_day = 1;
	
	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		
	    @Override
	    public void onDateSet(DatePicker view, int selectedYear,
	            int selectedMonth, int selectedDay) {
	        // Saves the choice, so updatePersonalDetails and the update success branch build
	        // dateOfBirth from it.
	        cal_year = selectedYear;
	        cal_month = selectedMonth;
	        cal_day = selectedDay;

	        Calendar c = Calendar.getInstance();
	        c.set(selectedYear, selectedMonth, selectedDay);
	        SimpleDateFormat format1 = new SimpleDateFormat("dd MMM, yyyy");
	        String formatted = format1.format(c.getTime());
	        // Shows the choice through the same M/d/yyyy formatter used for saved dates. For
	        // example, month 2, day 9, year 1995 becomes "3/9/1995" and displays as "Mar 9, 1995".
	        text_dob .setText(formatDateForDisplay((cal_month+1)+"/"+cal_day+"/"+cal_year));
	    }
	    
	   
	 
	};
	
	@Override
	public Dialog onCreateDialog(int id) {
	    // Uses the activity's managed dialogs, so the activity builds the dialog on the first
	    // showDialog for this id and reuses it afterwards. The cal_* fields are therefore read as
	    // its start date only that first time.
	    switch (id) {
	    case DATE_DIALOG_ID:
	        MyDatePickerDialog picker = new MyDatePickerDialog(this, datePickerListener,
	                cal_year,cal_month, cal_day);
	        picker.setCancelable(true);
	        picker.setCanceledOnTouchOutside(false);
	        // The latest selectable date is 15 years before now, so later birth dates cannot be
	        // picked.
	        Calendar c = Calendar.getInstance();  
	        c.add(Calendar.YEAR, -15); 
	        Date newDate = c.getTime();  
	        picker.setMaxDate(newDate);
	        // The empty Cancel handler lets the dialog close without calling onDateSet, so cal_*
	        // and text_dob keep their values.
	        picker.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
	                new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                    }
	                });
	        return picker;
	    }
	    // Any other id gets no dialog.
	    return null;
	}
	
	private String formatDateForDisplay(String dateMMddYYYY) {
		
		// Turns M/d/yyyy into month name, day and year; for example "4/1/1990" becomes "April 1,
		// 1990". Input without exactly three slash-separated parts yields an empty string. A month
		// outside 1 to 12, or a non-numeric month, throws.
		String dateStr = "";
		String[] months = {"Jan", "Feb", "Mar","April","May","June","July","Aug","Sept","Oct","Nov","Dec"};
		String []separated = dateMMddYYYY.split("/");
		if(separated.length==3){
			int monthInd = Integer.parseInt(separated[0])-1;
			String monthName = months[monthInd];
			dateStr = monthName+" "+separated[1]+", "+separated[2];
		}
		return dateStr;
	}
	
	private void setCalendarDate(String dateMMddyyyy ){
		
		// Parses M/d/yyyy into the picker fields, subtracting one from the month; for example
		// "7/15/1988" sets month 6, day 15, year 1988. Input without three parts leaves the fields
		// unchanged, and non-numeric parts throw NumberFormatException.
		String []separated = dateMMddyyyy.split("/");
		if(separated.length==3){
			cal_month = Integer.parseInt(separated[0])-1;
			cal_day = Integer.parseInt(separated[1]);
			cal_year = Integer.parseInt(separated[2]);
		}
		
	}

	private void scrollToTop() {
	// Scrolls the personal details panel back to its top.
	scrollview_personal_details.scrollTo(0, 0);
	}
}
