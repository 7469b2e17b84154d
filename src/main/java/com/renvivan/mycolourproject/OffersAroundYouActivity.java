/*
 * Lists offers for the user's city. onCreate requests all offers, and the reply is parsed into
 * cityWiseOfferData, keyed by the trimmed upper-case city name, and into the city picker options.
 * After that, a location cached in ApplicationVariables.MY_LOCATION is reverse geocoded at once;
 * without one, a waiting HUD stays up until onLocationChanged stores a fix and geocodes it. The
 * geocoded locality selects the list, and the user can also pick a city by hand. Location updates
 * start in onResume and are removed in onPause and after the first fix. Tapping an offer opens
 * OfferDetailsActivity with that offer.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.renvivan.mycolourproject.adapter.OffersGalleryAdapter;
import com.renvivan.mycolourproject.base.BaseActivity;
import com.renvivan.mycolourproject.data.OfferData;
import com.renvivan.mycolourproject.listener.OfferGalleryItemEventListener;
import com.renvivan.mycolourproject.service.AppLocationService;
import com.renvivan.mycolourproject.util.ApplicationVariables;
import com.fr.async.AsyncTaskListener;
import com.fr.debug.DebugLog;
import com.fr.font.FontUtils;
import com.fr.service.RESTServiceTask;
import com.fr.util.LocationService;
import com.fr.view.widget.ProgressHUD;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OffersAroundYouActivity extends BaseActivity implements   DialogInterface.OnCancelListener,AsyncTaskListener,LocationListener,View.OnClickListener,OfferGalleryItemEventListener,com.google.android.gms.location.LocationListener{
	
	/**
	 * Request codes that tell onTaskComplete which of the two REST replies has arrived.
	 */
	private static final int ASYNC_REQUEST_GOOGLE_GPS=1001;
	private static final int ASYNC_REQUEST_LOAD_OFFERS=1002;
	
	private Button city_dropdown,button_menu;
	
	private OffersGalleryAdapter offerAdapter;
	/**
	 * Options shown by the city picker; processOffersData replaces them with the server's cities
	 * once offers load.
	 */
	private CharSequence[] cityOptions={"City1","City2","City3","City4"};
	
	Dialog mDialog;
    /**
     * Set only when the waiting HUD is shown; onLocationChanged dismisses the HUD only if this
     * flag is set and mDialog is non-null.
     */
    boolean isLocationWaiting = false;
       
	private ListView list_offers;
	private LocationRequest locationrequest;
	private Intent mIntentService;
	private PendingIntent mPendingIntent;
	
	
	/**
	 * Filled from the last geocode reply; only locality is used to choose which offers to show.
	 */
	private String locality="";
	private String sublocality="";
	private String postal_code="";
	
	AppLocationService appLocationService;
	LocationManager mLocationManager;
	
	
	
	
	/**
	 * Keys are trimmed and upper-cased, and every lookup must normalise the same way or it returns
	 * null.
	 */
	private Map<String,List<OfferData>> cityWiseOfferData=new HashMap<String, List<OfferData>>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offers_around_you);
		
		initializeViews();
		defaultConfiguration();
		setEventForViews();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Updates are requested on each resume; startGPS does nothing once a location is cached.
		startGPS();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		stopGPS();
	}
	
	private void initializeViews(){
		city_dropdown = (Button)findViewById(R.id.city_dropdown);
		list_offers = (ListView)findViewById(R.id.list_offers);
		button_menu = (Button)findViewById(R.id.button_menu);
	}
	
	@SuppressWarnings("deprecation")
	private void defaultConfiguration(){
		FontUtils.setDefaultFont(this, findViewById(android.R.id.content));
		loadCityAndOffersData();		
	}

	// Function to show Settings alert dialog 
    @SuppressWarnings("deprecation")
    public void showSettingsAlert(){
    	// The positive button opens the system location-source settings screen; the negative
    	// button only cancels the dialog.
    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
    	// Setting Dialog Title
    	alertDialog.setTitle("SETTINGS");
    	// Setting Dialog Message
    	alertDialog.setMessage("Enable Location Provider! Go to settings menu?");
    	// On pressing Settings button
    	alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog,int which) {
    			Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    			startActivity(intent);
    		}
    	});
    	// on pressing cancel button
    	alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			dialog.cancel();
    		}
    	});
    	// Showing Alert Message
    	alertDialog.show();
    }
	
	private void loadCityAndOffersData(){
		// The reply is handled in onTaskComplete under ASYNC_REQUEST_LOAD_OFFERS.
		RESTServiceTask offersTask=new RESTServiceTask(this,"https://www.paintshop.example/webservices/handlersmobile/Offersaroundyou.ashx?Section=fillalloffers", true,"",false,this,
				ASYNC_REQUEST_LOAD_OFFERS);
		offersTask.execute(new List[] {});
	}
	
	private void setEventForViews(){
		city_dropdown.setOnClickListener(this);
		button_menu.setOnClickListener(this);
	}

	private void getLocationAndPinFromLatLong(double lat,double lng){
		try
		{
			// Reverse geocoding request built from the coordinates; the reply arrives in
			// onTaskComplete under ASYNC_REQUEST_GOOGLE_GPS.
			RESTServiceTask geocodeTask=new RESTServiceTask(this,"http://maps.googleapis.com/maps/api/geocode/json?latlng="+lat+","+lng+"&sensor=true", true,"",false,this,
					ASYNC_REQUEST_GOOGLE_GPS);
			geocodeTask.execute(new List[] {});
		  
		}catch(Exception e){
		     e.printStackTrace();
		}
	}

	
	/**
	 * The network provider is preferred (at most every 2000 ms or 15 m of movement), with GPS as
	 * the fallback (10 m). If neither provider is enabled, no updates are requested.
	 */
	private void startGPS() {
		
		if(ApplicationVariables.MY_LOCATION==null){
		 
		    if(mLocationManager == null) {
		      mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		    }
		    
		    if(mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
		      mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000  /* 2 sec */,
		                                             15.0f, this);
		    }else if(mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
		      mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000  /* 2 sec */,
		              10.0f, this);
		    }
	    }
		
	}
	
	private void stopGPS() {
		    DebugLog.i("Stopping GPS");
		    if(mLocationManager != null) {
		      mLocationManager.removeUpdates(this);
		    }
	 }

	  @Override
	  public void onLocationChanged(Location location) {
	    DebugLog.i("onLocationChanged: location = " + location);
	    ApplicationVariables.MY_LOCATION=location;
	    if(isLocationWaiting && mDialog != null){
	    	mDialog.dismiss();
	        mDialog = null;
	    }
	    getLocationAndPinFromLatLong(ApplicationVariables.MY_LOCATION.getLatitude(),ApplicationVariables.MY_LOCATION.getLongitude());
	    if(mLocationManager != null){
	      mLocationManager.removeUpdates(this);
	    }
	    stopGPS();
	    
	  } 
	  
	  @Override
	  public void onProviderDisabled(String provider) {
	    
	  }
	  
	  @Override
	  public void onProviderEnabled(String provider) {
	      
	  }

	  @Override
	  public void onStatusChanged(String provider, int status, Bundle extras) { 
	    
	  }

	
	
	@SuppressWarnings("deprecation")
	private void processOffersData(String offersJson){
		// Cities keep the server's order. If parsing fails partway through, the cities and offers
		// read before the failure remain in both the map and the options.
		List<String> allCities=new ArrayList<String>();
		
		try{
			JSONArray responesArray=new JSONArray(offersJson);
			for(int i=0;i<responesArray.length();i++){
				
				JSONObject jsonObject=responesArray.getJSONObject(i);
				
				String city=jsonObject.getString("City");
				allCities.add(city);
				
				// "Citylist" holds the array as a string, so it is parsed a second time.
				JSONArray array=new JSONArray(jsonObject.getString("Citylist"));
				
				List<OfferData> allOfferData=new ArrayList<OfferData>();
				
				for(int j=0;j<array.length();j++){
					
					OfferData offerData = new OfferData();
					JSONObject offerJsonObject=array.getJSONObject(j);
					
					// optString yields an empty string for missing keys, so these fields are not
					// null from this path. Empty image fields then fail the "http" check in
					// OfferDetailsActivity.
					offerData.setHeadLine(offerJsonObject.optString("HeadLine"));
					offerData.setDescription(offerJsonObject.optString("Description"));
					offerData.setExternalLink(offerJsonObject.optString("Externallink"));
					offerData.setCity(offerJsonObject.optString("City"));
					offerData.setfDate(offerJsonObject.optString("FDate"));
					offerData.settDate(offerJsonObject.optString("TDate"));
					offerData.setImageFlag(offerJsonObject.optString("ImageFlag"));
					offerData.setFlag(offerJsonObject.optString("Flag"));
					offerData.setImageCount(offerJsonObject.optString("ImageCount"));
					offerData.setCount(offerJsonObject.optString("Count"));
					offerData.setTermsAndConditions(offerJsonObject.optString("TermsAndConditions"));
					
					offerData.setImage1(offerJsonObject.optString("Image1"));
					offerData.setImage2(offerJsonObject.optString("Image2"));
					offerData.setImage3(offerJsonObject.optString("Image3"));
					offerData.setImage4(offerJsonObject.optString("Image4"));
					offerData.setImage5(offerJsonObject.optString("Image5"));
					offerData.setImage6(offerJsonObject.optString("Image6"));
					offerData.setImage7(offerJsonObject.optString("Image7"));
					offerData.setImage8(offerJsonObject.optString("Image8"));
					
					allOfferData.add(offerData);
				}
				
				// This normalisation must match the lookups in the city picker and in the geocode
				// handler.
				cityWiseOfferData.put(city.trim().toUpperCase(), allOfferData);
				
				
			}
			System.out.println("======= Inside processData : "+cityWiseOfferData.size());
					
		}catch(JSONException e){
			e.printStackTrace();
			Log.e("OffersAroundYou : ", e.toString());
		}
		
		// Options are replaced even after a parse failure; if nothing parsed, the picker becomes
		// empty.
		cityOptions=allCities.toArray(new String[allCities.size()]);
	}
	
	/**
	 * A city missing from the map yields null, which is passed to the adapter as is.
	 */
	private void bindOfferList(List<OfferData> offerList){
		
		if(offerList!=null)
			System.out.println("========== Inside bindOfferList...."+offerList.size());
		
		offerAdapter = new OffersGalleryAdapter(this,offerList,this);
        list_offers.setAdapter(offerAdapter);
    	offerAdapter.notifyDataSetChanged();
    	list_offers.invalidate();
        
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.button_menu:
			menuClicked();
			break;
		case R.id.city_dropdown:
			
			 // The picker is built from cityOptions on each click, so it reflects the latest load.
			 AlertDialog.Builder cityPickerBuilder = new AlertDialog.Builder(this);
			  cityPickerBuilder.setTitle("Select City");        
			  cityPickerBuilder.setItems(cityOptions,
			    new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int item) {
			        	city_dropdown.setText(cityOptions[item].toString().toUpperCase().trim());
			        	
			        	bindOfferList(cityWiseOfferData.get(cityOptions[item].toString().trim().toUpperCase()));
			        }
			    });
			  AlertDialog cityPickerDialog = cityPickerBuilder.create();
			  cityPickerDialog.show();

		break;

		default:
			break;
		}
		
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		
	}

	@Override
	public void onTaskComplete(String jsonResponse, int requestCode) {
		switch(requestCode){
		
		case ASYNC_REQUEST_GOOGLE_GPS:
			
				try {
					
				     // Only the first geocode result is used. A component matches on the first
				     // entry of its "types" array, and a later match overwrites an earlier one.
				     // Empty results throw JSONException, which is caught, so the dropdown is left
				     // unchanged.
				     JSONObject jsonObject = new JSONObject(jsonResponse);
				     JSONArray resultsArray = jsonObject.getJSONArray("results");
				     JSONObject firstResult = resultsArray.getJSONObject(0);
					 JSONArray address_components = firstResult.getJSONArray("address_components");
					for (int i = 0; i < address_components.length(); i++) {
						JSONObject innerObj = address_components.getJSONObject(i);
						JSONArray types = innerObj.getJSONArray("types");
						
						if (types.getString(0).equals("locality")) {
							Log.d("locality area: ", innerObj.getString("long_name"));
							locality = innerObj.getString("long_name");
						} 
						 if (types.getString(0).equals("sublocality_level_1")) {
							Log.d("locality : ", innerObj.getString("long_name"));
							sublocality=innerObj.getString("long_name");
						}
						 if(types.getString(0).equals("postal_code")) {
							Log.d("postal_code : ", innerObj.getString("long_name"));
							postal_code=innerObj.getString("long_name");
						}
					}
					
				if(locality!=null){
					 city_dropdown.setText(locality.trim().toUpperCase());
					 
					 System.out.println("======= Before bindOfferList : "+cityWiseOfferData.size());
					 
					 bindOfferList(cityWiseOfferData.get(locality.trim().toUpperCase()));	
				 }else{
					 city_dropdown.setText("Select");
				 }
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			
			
			break;
			
			
		case ASYNC_REQUEST_LOAD_OFFERS:
			
			processOffersData(jsonResponse);
	        
	        // With no cached location, the list waits for onLocationChanged; otherwise geocoding
	        // starts immediately.
	        if(ApplicationVariables.MY_LOCATION == null){
	            mDialog = ProgressHUD.show(this,
	                           "Waiting for location",
	                           true,
	                           true,
	                           this,
	                           true);
	            isLocationWaiting = true;
	          }
	          else
	            getLocationAndPinFromLatLong(ApplicationVariables.MY_LOCATION.getLatitude(),ApplicationVariables.MY_LOCATION.getLongitude());
			
			 mIntentService=new Intent(this,LocationService.class);
			 mPendingIntent=PendingIntent.getService(this, 1, mIntentService, 0);
			 // When Google Play services are not reported available, startGPS is called again; it
			 // requests nothing if a location is already cached.
			 int resp=GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
			
			 if(resp!=ConnectionResult.SUCCESS){
				 startGPS();
			 }
			 break;

		default:
			break;
		}
	}

	@Override
	public void onOfferGalleryItemClick(int posistion, long itemID) {
		try {
			// The key "OfferObject" must match what OfferDetailsActivity reads with
			// getSerializableExtra.
			OfferData offerSelected = (OfferData) offerAdapter.getItem(posistion);
			Intent intent=new Intent(this,OfferDetailsActivity.class);
			intent.putExtra("OfferObject",offerSelected);
			startActivity(intent);
		} catch(java.lang.ClassCastException e) {
			e.printStackTrace();
		}
	}
	
	}
