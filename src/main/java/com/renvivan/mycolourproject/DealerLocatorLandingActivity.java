/*
 * Screen where the user enters a city and locality or a pincode, picks store and finish filters,
 * then searches for dealers and passes the result to DealerLocatorActivity. On start it either
 * reuses the shared location in ApplicationVariables.MY_LOCATION or waits for a platform location
 * update, then reverse-geocodes the coordinates through the Google geocoding endpoint to fill the
 * three fields. Both network calls run as RESTServiceTask instances that report back to
 * onTaskComplete, which tells them apart by request code. Parent and child checkboxes are kept in
 * step by onCheckedChanged, which uses two flags so an update does not bounce back. Location
 * updates are requested in onResume, and removed in onPause or once a fix arrives.
 */
package com.renvivan.mycolourproject;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renvivan.mycolourproject.adapter.SearchAutoCompleteAdapter;
import com.renvivan.mycolourproject.base.BaseActivity;
import com.renvivan.mycolourproject.listener.OnSearchAutoCompleteChangeListener;
import com.renvivan.mycolourproject.util.ApplicationVariables;
import com.renvivan.mycolourproject.util.GPSTracker;
import com.fr.async.AsyncTaskListener;
import com.fr.debug.DebugLog;
import com.fr.font.FontUtils;
import com.fr.service.RESTServiceTask;
import com.fr.util.LocationService;
import com.fr.util.Utility;
import com.fr.view.widget.ProgressHUD;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, checkbox changes, dropdown picks, dialog cancel,
 * both location callback types, REST completions and autocomplete data, and it routes each event
 * by view id or request code inside the methods below.
 */
public class DealerLocatorLandingActivity  extends BaseActivity implements View.OnClickListener, DialogInterface.OnCancelListener,AsyncTaskListener,LocationListener,
		CompoundButton.OnCheckedChangeListener , OnSearchAutoCompleteChangeListener,com.google.android.gms.location.LocationListener,
		AdapterView.OnItemClickListener {

	/**
	 * Request codes are given to RESTServiceTask and passed back to onTaskComplete, which uses
	 * them to choose how to parse the response.
	 */
	private static final int ASYNC_REQUEST_GOOGLE_GPS = 1001;
	private static final int ASYNC_REQUEST_DEALER_LOCATOR = 1002;
	private static final int ASYNC_REQUEST_DEALER_LOCATOR_SEARCH_CITY = 1003;

	private Button button_menu ,button_done,button_cancel;
	private AutoCompleteTextView edit_city,edit_locality;
	private EditText edit_pincode;


	private CheckBox checkbox_renvivan_store,checkbox_idea_store,checkbox_world_store, 
	checkbox_dealer_store, checkbox_royal_play ,
	checkbox_stucco,checkbox_dune,checkbox_safari,checkbox_textile,
	checkbox_wood_finishes,checkbox_smartcare ;

	private LinearLayout linear_row8,linear_row9;

	private GPSTracker gps;
	double latitude;
	double longitude;

	/**
	 * Search values come either from the reverse-geocode response or from the text fields in
	 * onDone, and are then sent as extras. postal_code also decides whether the dealer request
	 * drops city and locality.
	 */
	private String locality = "",sublocality = "" ,postal_code ="";
	/**
	 * Snapshots of the filter checkboxes, taken each time validateForm runs and later copied into
	 * the result intent.
	 */
	private Boolean checkDealerLocator =false,
			checkIdeaStore =false,
			checkWorldStore =false,
			checkRoyalPlay =false,
			checkStucco=false,
			checkDune = false,
			checkSafari = false,
			checkTextile = false;
	private Boolean checkWoodFinishes =false,checkSmartCare =false;

	/**
	 * Waiting-for-location progress dialog, created only when no location is cached.
	 * onLocationChanged dismisses and nulls it, and onDestroy dismisses it if it is still showing.
	 */
	Dialog mDialog ;
	LocationManager mLocationManager ;
	
	private PendingIntent mPendingIntent;
	private LocationRequest locationrequest;
	private Intent mIntentService;	

	/**
	 * Set true when the waiting dialog is shown, so that onLocationChanged knows to dismiss it.
	 */
	boolean isLocationWaiting = false;
	/**
	 * Section tag without commas, built in onTaskComplete from the first checked store or product
	 * filter and sent as the Sections extra.
	 */
	String mSections = "";

	/**
	 * Autocomplete adapters for the city and locality fields. The locality adapter's mCity is
	 * refreshed from the city text on every city edit, dropdown pick or tap on the locality field.
	 */
	SearchAutoCompleteAdapter searchAutoCompleteAdapterCity = null;
	SearchAutoCompleteAdapter searchAutoCompleteAdapterLocality = null;
	JSONArray mAutoCompleteData = null;


	/**************************************
	 * Activity LifeCycle     
	 **************************************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);


		setContentView(R.layout.activity_dealer_locator_landing);
		Utility.logFlurryEvents("ProjectPlanner - Dealer Locator");
		// Views must be found before listeners are attached and before defaultConfiguration
		// connects adapters to them, so this order is fixed.
		initializeViews();
		setEventForViews();
		defaultConfiguration();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Asks for platform location updates only while no shared location exists. The matching
		// stopGPS call in onPause stops updates while the screen is hidden.
		startGPS();

	}

	@Override
	protected void onPause() {
		super.onPause();

		stopGPS();
	}



	/**************************************
	 * Activity LifeCycle end    
	 **************************************/



	/**************************************
	 * private methods    
	 **************************************/	


	//Initialize views 
	private void initializeViews(){

		edit_city = (AutoCompleteTextView) findViewById(R.id.edit_city);
		edit_locality = (AutoCompleteTextView) findViewById(R.id.edit_locality);
		edit_pincode = (EditText) findViewById(R.id.edit_pincode);

		checkbox_renvivan_store = (CheckBox) findViewById(R.id.checkbox_renvivan_store);
		checkbox_idea_store = (CheckBox) findViewById(R.id.checkbox_idea_store);
		checkbox_world_store =(CheckBox) findViewById(R.id.checkbox_world_store);
		checkbox_dealer_store = (CheckBox) findViewById(R.id.checkbox_dealer_store);
		checkbox_royal_play = (CheckBox) findViewById(R.id.checkbox_royal_play);		
		checkbox_stucco=(CheckBox) findViewById(R.id.checkbox_stucco); 
		checkbox_dune = (CheckBox) findViewById(R.id.checkbox_dune);		
		checkbox_safari = (CheckBox) findViewById(R.id.checkbox_safari); 
		checkbox_textile=(CheckBox) findViewById(R.id.checkbox_textile);
		checkbox_wood_finishes= (CheckBox) findViewById(R.id.checkbox_wood_finishes);		
		checkbox_smartcare= (CheckBox) findViewById(R.id.checkbox_smartcare);				
		button_done = (Button) findViewById(R.id.button_done);

		button_menu = (Button) findViewById(R.id.button_menu);

		linear_row8 = (LinearLayout) findViewById(R.id.linear_row8);
		linear_row9 = (LinearLayout) findViewById(R.id.linear_row9);


	}

	//set default configuration to the screen
	private void defaultConfiguration(){

		FontUtils.setDefaultFont(this, findViewById(android.R.id.content));
		// With a cached fix the geocode lookup starts at once. Otherwise the progress dialog is
		// shown, and onLocationChanged later dismisses it and starts the lookup.
		if (ApplicationVariables.MY_LOCATION == null) {
			mDialog = ProgressHUD.show(this,
					"Waiting for location.", true, true, this, true);
			isLocationWaiting = true;
		} else {
			getLocationAndPinFromLatLong(ApplicationVariables.MY_LOCATION.getLatitude(), ApplicationVariables.MY_LOCATION.getLongitude());
		}




		mIntentService = new Intent(this, LocationService.class);

		mPendingIntent = PendingIntent.getService(this, 1, mIntentService, 0);
		

		// Fall back to the platform location manager when Play Services is unavailable
		int resp = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		// Calling startGPS here adds nothing once a location is stored, because startGPS returns
		// early in that case.
		if(resp != ConnectionResult.SUCCESS){
			startGPS();
		}

		
		searchAutoCompleteAdapterCity = new SearchAutoCompleteAdapter(this, R.layout.list_auto_complete_item, R.id.text_autocomplete_item,this,"city");
		edit_city.setAdapter(searchAutoCompleteAdapterCity);
		// Any change to the city text clears locality and pincode and points the locality adapter
		// at the new city, so locality suggestions follow the typed city.
		edit_city.addTextChangedListener(new TextWatcher() {


			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {



				edit_locality.setText("");
				edit_pincode.setText("");
				searchAutoCompleteAdapterLocality.mCity =edit_city.getText().toString();

			}


			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}


			@Override
			public void afterTextChanged(Editable s) {
			}
		});			
		

		// Created after the city watcher is attached. Nothing between the two steps changes the
		// city text, so the watcher cannot run before this field is assigned.
		searchAutoCompleteAdapterLocality = new SearchAutoCompleteAdapter(this, R.layout.list_auto_complete_item, R.id.text_autocomplete_item,this,"locality");

		searchAutoCompleteAdapterLocality.mCity =edit_city.getText().toString();
		edit_locality.setAdapter(searchAutoCompleteAdapterLocality);

	}

	//set event for all views
	private void setEventForViews(){

		button_done.setOnClickListener(this);
		button_menu.setOnClickListener(this);

		
		// Only the three store children, the store parent, Royal Play and its four finishes get
		// the checked listener. Wood finishes and smartcare are read directly wherever they are
		// needed.
		checkbox_renvivan_store.setOnCheckedChangeListener(this);
		checkbox_idea_store.setOnCheckedChangeListener(this);
		checkbox_world_store.setOnCheckedChangeListener(this);
		checkbox_dealer_store.setOnCheckedChangeListener(this);

		checkbox_dune.setOnCheckedChangeListener(this);;
		checkbox_safari.setOnCheckedChangeListener(this);
		checkbox_stucco.setOnCheckedChangeListener(this);
		checkbox_textile.setOnCheckedChangeListener(this);
		
		edit_city.setOnItemClickListener(this);
		edit_locality.setOnItemClickListener(this);
		edit_locality.setOnClickListener(this);

		checkbox_royal_play.setOnCheckedChangeListener(this);

		// Focusing the city clears the pincode, and focusing the pincode clears city and locality,
		// which keeps the two search modes apart on the form.
		edit_city.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){					
					edit_pincode.setText("");					
				}				
			}
		});
		
		edit_pincode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){					
					edit_city.setText("");
					edit_locality.setText("");
				}				
			}
		});
	}



	/**************************************
	 * private methods end		 
	 **************************************/	




	/**************************************
	 * Activity Events		 
	 **************************************/


	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
		case R.id.button_menu: {

			menuClicked();


			break;

		}

		case R.id.button_done: {
			onDone();
			break;
		}	

		// A tap on the locality field copies the current city text into the locality adapter.
		case R.id.edit_locality: {
			searchAutoCompleteAdapterLocality.mCity =edit_city.getText().toString();
			break;
		}	
		}
	}


	private void onDone(){		

		// Validation also snapshots the checkbox flags. The text fields are copied only after it
		// passes, so a failed attempt leaves the earlier geocoded values in place.
		if(validateForm()){	

			locality = edit_city.getText().toString();
			sublocality = edit_locality.getText().toString();
			postal_code = edit_pincode.getText().toString();

			getDealerLocatorFromPostalCode();
		}
	}


	/**
	 * Fails with a toast when neither city-and-locality nor a pincode is given. For example, city
	 * "Pune" with empty locality and empty pincode fails, while an empty city with pincode
	 * "411001" passes. After that, at least one of six boxes must be on; a Royal Play finish alone
	 * counts only because checking it also checks Royal Play.
	 */
	private boolean validateForm(){
		
		boolean isFormValid = false;

		checkDealerLocator = checkbox_dealer_store.isChecked();
		checkIdeaStore = checkbox_idea_store.isChecked();
		checkWorldStore = checkbox_world_store.isChecked();
		checkRoyalPlay = checkbox_royal_play.isChecked();		
		checkWoodFinishes = checkbox_wood_finishes.isChecked();
		checkSmartCare =checkbox_smartcare.isChecked();
		checkStucco=checkbox_stucco.isChecked();
		checkDune = checkbox_dune.isChecked(); 
		checkSafari = checkbox_safari.isChecked();
		checkTextile = checkbox_textile.isChecked();
		

		// Check City & locality
		if (!checkCityOrLocality() && (edit_pincode.getText().toString().length() == 0)) {			
			Toast.makeText(this, "Please enter city & locality or pincode.", Toast.LENGTH_LONG).show();
			return isFormValid;
		}

		// The chain stops at the first checked box and covers the same six boxes as checkFilters.
		boolean oneFiltersChecked = false;
		if(!oneFiltersChecked){oneFiltersChecked = checkbox_dealer_store.isChecked();}
		if(!oneFiltersChecked){oneFiltersChecked = checkbox_idea_store.isChecked();}
		if(!oneFiltersChecked){oneFiltersChecked = checkbox_world_store.isChecked();}
		if(!oneFiltersChecked){oneFiltersChecked = checkbox_royal_play.isChecked();}
		if(!oneFiltersChecked){oneFiltersChecked = checkbox_wood_finishes.isChecked();}
		if(!oneFiltersChecked){oneFiltersChecked = checkbox_smartcare.isChecked();}


		// Check Filters
		if (!oneFiltersChecked) {

			Toast.makeText(this, "Please select atleast one locator option.", Toast.LENGTH_LONG).show();
			return isFormValid;
		}

		isFormValid = true;
		return isFormValid;
	}


	/**
	 * True only when both city and locality are non-empty. A string of spaces counts as text.
	 */
	private Boolean checkCityOrLocality(){

		Boolean flag = true;
		String cityText = edit_city.getText().toString();
		String localityText = edit_locality.getText().toString();

		if(cityText.length()==0){
			flag = false;
		}
		if(localityText.length()==0){
			flag = false;
		}
		return flag;
	}

	/**
	 * True when any of the six filter boxes that validateForm checks is on.
	 */
	private Boolean checkFilters(){		

		if ((!checkbox_idea_store.isChecked())
				&& (!checkbox_world_store.isChecked())
				&& (!checkbox_dealer_store.isChecked())
				&& (!checkbox_royal_play.isChecked())
				&& (!checkbox_wood_finishes.isChecked())
				&& (!checkbox_smartcare.isChecked())){
			return false;
		}else{
			return true;
		}
	}

	/**
	 * Builds and shows a dialog with one Ok button, which simply cancels the dialog.
	 */
	private void alertBox(String title, String msg){

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set title
		alertDialogBuilder.setTitle(title);

		// set dialog message
		alertDialogBuilder.setMessage(msg);

		alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				dialog.cancel();
			}
		});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();


	}



	/**
	 * Reverse-geocodes through the Google endpoint. The doubles are joined as text, so 18.52 and
	 * 73.85 give latlng=18.52,73.85. The reply reaches onTaskComplete under
	 * ASYNC_REQUEST_GOOGLE_GPS. If creating or starting the task throws, the exception is printed
	 * and the fields stay unchanged.
	 */
	private void getLocationAndPinFromLatLong(double lat,double lng){

		try {

			String url ="http://maps.googleapis.com/maps/api/geocode/json?latlng=" + lat + "," + lng + "&sensor=true";		
			RESTServiceTask task = new RESTServiceTask(
					this, url, true, "", false, this,ASYNC_REQUEST_GOOGLE_GPS);

			task.execute(new List[] {});
		} catch (Exception exp) {

			exp.printStackTrace();
		}
	}


	private void getDealerLocatorFromPostalCode(){

		// Only the first checked sub-option, in the order Dune, Stucco, Safari, Textile, is sent.
		// If Stucco and Safari are both checked, this is "Stucco".
		String royaleFilter = "";
		if(checkbox_dune.isChecked()){
			royaleFilter += "Dune,";
		}else if(checkbox_stucco.isChecked()){			
			royaleFilter += "Stucco,";			
		}else if(checkbox_safari.isChecked()){
			royaleFilter += "Safari,";
		}else if(checkbox_textile.isChecked()){
			royaleFilter += "Textile,";
		}

		// Strips the trailing comma, so Dune alone becomes "Dune". With no finish checked the
		// value stays empty.
		if (royaleFilter.endsWith(",")) {
			royaleFilter = royaleFilter.substring(0, royaleFilter.length() - 1);
		}

		String city = edit_city.getText().toString();
		String locality =  edit_locality.getText().toString();

		// A pincode search ignores city and locality
		if (postal_code.length() > 1) {
			// A six-digit pincode such as 411001 clears both fields. A one-character pincode does
			// not, so city and locality are sent along with it.
			city = "";
			locality = "";
		}

		// Form pairs for the dealer handler. "fillGrids" is the fixed Section value, and all five
		// keys are sent every time, empty when unused.
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("Section", "fillGrids"));
		postData.add(new BasicNameValuePair("QlstCityName", city));
		postData.add(new BasicNameValuePair("QlstLocalityName", locality));
		postData.add(new BasicNameValuePair("QlstPincode", postal_code));
		postData.add(new BasicNameValuePair("QlstRoyalType", royaleFilter));


		try {

			String url ="https://www.paint-dealers.example/webservices/handlersmobile/DealerLocatorHandler.ashx";		
			
			RESTServiceTask task = new RESTServiceTask(
					this, url, true, "", false, this,ASYNC_REQUEST_DEALER_LOCATOR);

			// The response arrives in onTaskComplete under ASYNC_REQUEST_DEALER_LOCATOR.
			task.execute(new List[] {postData});
		} catch (Exception exp) {

			exp.printStackTrace();
		}
		
	}


	/**************************************
	 * Activity Events end	 
	 **************************************/




	/**************************************
	 * AsyncTaskListener		 
	 **************************************/
	@Override
	public void onTaskComplete(String result, int requestCode) {
		// Parses by request code. A JSON error is printed and leaves the screen as it was.
		switch (requestCode) {

		case ASYNC_REQUEST_GOOGLE_GPS:
			try {
				JSONObject jsonObject;
				jsonObject = new JSONObject(result);

				
				// Only the first geocode result is read. An empty results array throws
				// JSONException, which is caught below, so no field is filled.
				JSONObject firstResult = jsonObject.getJSONArray("results").getJSONObject(0);
				JSONArray address_components = firstResult.getJSONArray("address_components");

				for (int i = 0; i < address_components.length(); i++) {
					JSONObject innerObj = address_components.getJSONObject(i);

					// Each component is classified by its first type only. A component typed
					// [postal_code] sets postal_code, but one whose postal_code type comes second
					// is skipped. A later match overwrites an earlier one.
					JSONArray types = innerObj.getJSONArray("types");

					// City
					if (types.getString(0).equals("locality")) {
						Log.d("locality : ", innerObj.getString("long_name"));
						locality = innerObj.getString("long_name");
						searchAutoCompleteAdapterLocality.mCity =locality;
					}

					// Region/Locality
					if (types.getString(0).equals("sublocality_level_1")) {
						Log.d("locality : ", innerObj.getString("long_name"));
						sublocality = innerObj.getString("long_name");
					}

					// Postal code
					if (types.getString(0).equals("postal_code")) {
						Log.d("postal_code : ", innerObj.getString("long_name"));
						postal_code = innerObj.getString("long_name");
					}
				}

				// Pushes the parsed city, sublocality and pincode into the three fields.
				setLocalityAndPostalcode();



			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;

		case ASYNC_REQUEST_DEALER_LOCATOR:

			try {
				JSONArray response =new JSONArray(result);
				// An empty array shows a toast and keeps the user on the form.
				if(response.length()<1){
					Toast.makeText(this, "No records found" , Toast.LENGTH_LONG).show();
					return;
				}

				mSections ="" ;

				// Only the first checked box in this order sets the section. Any store box gives
				// aps, then royale, wf and sc follow in turn, so Royal Play checked together with
				// wood finishes yields royale.
				if (checkbox_dealer_store.isChecked()) {
					mSections += "aps,";
				} else if (checkbox_idea_store.isChecked()) {
					mSections += "aps,";
				} else if (checkbox_world_store.isChecked()) {
					mSections += "aps,";
				} else if (checkbox_royal_play.isChecked()) {
					mSections += "royale,";
				} else if (checkbox_wood_finishes.isChecked()) {
					mSections += "wf,";
				} else if (checkbox_smartcare.isChecked()) {
					mSections += "sc,";
				}

				if (mSections.endsWith(",")) {
					mSections = mSections.substring(0, mSections.length() - 1);
				}

				// Passes the raw JSON and all filters to DealerLocatorActivity. The dealer, idea,
				// world, Royal Play and wood-finish flags come from the snapshot taken in
				// validateForm, and the rest are read live from the boxes. finish() means Back
				// will not return to this form.
				Intent dealerLocatorActivity = new Intent(this, DealerLocatorActivity.class);
				dealerLocatorActivity.putExtra("mData",result);
				dealerLocatorActivity.putExtra("Sections",mSections);
				dealerLocatorActivity.putExtra("locality",locality);
				dealerLocatorActivity.putExtra("sublocality",sublocality);
				dealerLocatorActivity.putExtra("pincode",postal_code);
				dealerLocatorActivity.putExtra("checkDealerLocator",checkDealerLocator);
				dealerLocatorActivity.putExtra("checkIdeaStore",checkIdeaStore);
				dealerLocatorActivity.putExtra("checkWorldStore",checkWorldStore);
				dealerLocatorActivity.putExtra("checkRoyalPlay",checkRoyalPlay);
				dealerLocatorActivity.putExtra("checkWoodFinishes",checkWoodFinishes);
				dealerLocatorActivity.putExtra("checkSmartCare",checkbox_smartcare.isChecked());
				dealerLocatorActivity.putExtra("checkStucco",checkbox_stucco.isChecked());
				dealerLocatorActivity.putExtra("checkDune",checkbox_dune.isChecked());
				dealerLocatorActivity.putExtra("checkSafari",checkbox_safari.isChecked());
				dealerLocatorActivity.putExtra("checkTextile",checkbox_textile.isChecked());
				startActivity(dealerLocatorActivity);
				finish();

			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;


		}
	}

	/**************************************
	 * AsyncTaskListener end
	 **************************************/	


	private void setLocalityAndPostalcode(){

		// City is set first because its watcher clears locality and pincode. Setting those two
		// afterwards keeps the geocoded values.
		edit_city.setText(locality);
		
		if (searchAutoCompleteAdapterLocality == null) {
			searchAutoCompleteAdapterLocality.mCity = edit_city.getText()
					.toString();
		}

		edit_locality.setText(sublocality);
		edit_pincode.setText(postal_code);
	}



	/**************************************
	 * LocationListener		 
	 **************************************/
	private void startGPS(){		

		// The network provider is preferred, with updates at most every 2000 ms and 15 m, and GPS
		// at 2000 ms and 10 m is the fallback. With neither provider enabled nothing is requested,
		// and the waiting dialog stays up.
		if (ApplicationVariables.MY_LOCATION == null) {

			if (mLocationManager == null) {
				mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			}

			if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

				mLocationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER,
						2000, 15, this);
			} else if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				mLocationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 2000, 10, this);
			}
		}
	}
	/**
	 * When no manager was ever created, this only logs.
	 */
	private void stopGPS() {

		DebugLog.i("Stopping GPS");
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(this);
		}

	}

	@Override
	public void onLocationChanged(Location location) {
		DebugLog.i("onLocationChanged: location = " + location);
		// Stores the fix globally so that startGPS skips requesting on later resumes, dismisses
		// the waiting dialog, starts the reverse geocode and then unregisters this listener.
		ApplicationVariables.MY_LOCATION = location;
		if (isLocationWaiting && mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		getLocationAndPinFromLatLong(ApplicationVariables.MY_LOCATION.getLatitude(), ApplicationVariables.MY_LOCATION.getLongitude());
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(this);
		}
		stopGPS();

	}

	
	/**
	 * Provider enable, disable and status changes are not acted on.
	 */
	@Override
	public void onProviderDisabled(String provider) {
		
	}


	@Override
	public void onProviderEnabled(String provider) {
		
	}


	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	
	/**************************************
	 * LocationListener end
	 **************************************/	




	/******************************************
	 * DialogInterface.OnCancelListener		  
	 ******************************************/
	@Override
	public void onCancel(DialogInterface dialog) {

	}
	/*******************************************
	 * DialogInterface.OnCancelListener		  
	 *******************************************/


	
	// Set while a parent checkbox is updated from its children, so the parent does not push its state back down
	boolean isRoyalPlaySetByCode = false;	
	/**
	 * These two flags break the feedback loop between a parent checkbox and its children. The
	 * handler sets the flag just before it sets the parent. The parent's own handler then sees the
	 * flag, clears it and does not push its state back down. Royal Play uses
	 * isRoyalPlaySetByCode and the Asian Paints store uses isRenvivanStoreSetByCode.
	 */
	boolean isRenvivanStoreSetByCode = false;	
	/**
	 * Relies on CompoundButton.setChecked calling this listener at once and only when the state
	 * really changes. Unchecking Royal Play works like this: clearing Dune while three finishes
	 * are still on briefly re-checks Royal Play through the flag, clearing Stucco and Safari
	 * changes nothing, and clearing Textile unchecks it again, so every box ends off.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


		switch (buttonView.getId()) {		

		// Baby checkboxs
		case R.id.checkbox_idea_store:
		case R.id.checkbox_world_store:
		case R.id.checkbox_dealer_store:

		{

			// Cleared before recomputing, so the flag is true only around the parent setChecked
			// call below.
			isRenvivanStoreSetByCode = false;
			boolean anyStoreTypeChecked = (checkbox_idea_store.isChecked() || checkbox_world_store
					.isChecked() || checkbox_dealer_store.isChecked());

			// The parent follows its children and is on when any of the three is on. For example,
			// checking Idea Store while the parent is off turns the parent on without touching the
			// other two.
			if (checkbox_renvivan_store.isChecked() != anyStoreTypeChecked) {

				isRenvivanStoreSetByCode = true;
				checkbox_renvivan_store.setChecked(anyStoreTypeChecked);
			}
			break;
		}

		

		
		case R.id.checkbox_royal_play: {
			// The flag is set by a child handler, meaning this change came from the children and
			// must not be pushed back down to them.
			if(isRoyalPlaySetByCode){
				isRoyalPlaySetByCode = false;
				break;
			}
			// The user toggled Royal Play, so all four finishes follow it, and each one fires its
			// own handler.
			checkbox_dune.setChecked(isChecked);
			checkbox_stucco.setChecked(isChecked);
			checkbox_safari.setChecked(isChecked);
			checkbox_textile.setChecked(isChecked);
			isRoyalPlaySetByCode = false;
			break;
		}		

		case R.id.checkbox_dune:
		case R.id.checkbox_stucco:								
		case R.id.checkbox_safari:
		case R.id.checkbox_textile: {

			isRoyalPlaySetByCode = false;

			boolean anyRoyaleFinishChecked = (checkbox_dune.isChecked() || checkbox_stucco
					.isChecked() || checkbox_safari.isChecked() || checkbox_textile
					.isChecked());

			// Same rule as for stores: Royal Play is on exactly when any finish is on.
			if (checkbox_royal_play.isChecked() != anyRoyaleFinishChecked) {

				isRoyalPlaySetByCode = true;
				checkbox_royal_play.setChecked(anyRoyaleFinishChecked);
			}
			
			break;
		}		

		case R.id.checkbox_renvivan_store: {
			// The flag is set by a store child handler, so this parent change is not pushed back
			// down.
			if (isRenvivanStoreSetByCode) {
				isRenvivanStoreSetByCode = false;

				break;
			}

			// The user toggled the store parent, so all three store types follow it.
			checkbox_idea_store.setChecked(isChecked);
			checkbox_world_store.setChecked(isChecked);
			checkbox_dealer_store.setChecked(isChecked);
			isRenvivanStoreSetByCode = false;
			break;
		}		
		

		default:
			break;
		}
	}
	
	

	@Override
	protected void onDestroy() {
		// Dismisses a waiting dialog that is still visible, so its window is not left attached to
		// the destroyed activity.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
		super.onDestroy();

	}


	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Any dropdown pick, in either the city or the locality field, copies the current city
		// text into the locality adapter.
		searchAutoCompleteAdapterLocality.mCity =edit_city.getText().toString();
	}



	/**************************************
	 * OnSearchAutoCompleteChangeListener		 
	 **************************************/
	@Override
	public void onSearchAutoCompleteChange(JSONArray data) {
		// Keeps the latest array reported by an adapter through this callback.
		mAutoCompleteData = data;

	}
	
	/**************************************
	 * OnSearchAutoCompleteChangeListener end
	 **************************************/	
	


}
