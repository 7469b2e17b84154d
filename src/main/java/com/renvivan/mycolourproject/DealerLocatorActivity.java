/*
 * Shows paint stores and specialists near a chosen location, either as up to four tabbed lists or
 * as map markers. The server reply arrives in the launching Intent as mData: a JSON array whose
 * first object holds arrays keyed by StoreLocator, RoyaleSpecialist, WoodFinishSpecialist and
 * SmartCareSpecialist. The filter and location panels overlay the screen. Their Done buttons post
 * a new query through RESTServiceTask, and onTaskComplete replaces mData and rebuilds the tabs.
 * The map view parses only the StoreLocator array into storeList, which onMapReady turns into
 * markers. onCreate must find the views before configuring them, and it attaches listeners last so
 * that the initial setChecked calls start no checkbox cascades.
 */
package com.renvivan.mycolourproject;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivan.mycolourproject.adapter.SearchAutoCompleteAdapter;
import com.renvivan.mycolourproject.adapter.StoreDetailAdapter;
import com.renvivan.mycolourproject.base.BaseActivity;
import com.renvivan.mycolourproject.data.StoreData;
import com.renvivan.mycolourproject.listener.DealerListEventListener;
import com.renvivan.mycolourproject.listener.OnSearchAutoCompleteChangeListener;
import com.fr.async.AsyncTaskListener;
import com.fr.font.FontUtils;
import com.fr.service.RESTServiceTask;
import com.fr.util.Utility;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the handler for clicks, checkbox changes, item clicks, async request
 * results, autocomplete results from the adapters and map readiness, so all UI and network events
 * come back to this one instance.
 */
public class DealerLocatorActivity extends BaseActivity implements
		View.OnClickListener, DealerListEventListener, AsyncTaskListener,
		OnSearchAutoCompleteChangeListener, AdapterView.OnItemClickListener,
		CompoundButton.OnCheckedChangeListener, OnMapReadyCallback {

	private ScrollView scroll_container;
	private Button button_filter, button_menu, button_detail, button_map;

	/**
	 * Each list sits inside the matching tab layout below, and hiding a tab hides its list with
	 * it.
	 */
	private ListView list_ap_stores, list_royale_play, list_wood_finishes,
			list_smartcare;

	private LinearLayout linear_ap_stores_tab, linear_royale_play_tab,
			linear_smartcare_tab, linear_wood_finishes_tab, linear_mapview;

	private ScrollView scrollview_filter;
	private Button button_filter_close;

	/**
	 * onCheckedChanged treats checkbox_renvivan_store as the parent of the idea, world and dealer
	 * boxes, and checkbox_royal_play as the parent of stucco, dune, safari and textile.
	 */
	private CheckBox checkbox_renvivan_store, checkbox_idea_store,
			checkbox_world_store, checkbox_dealer_store, checkbox_royal_play,
			checkbox_stucco, checkbox_dune, checkbox_safari, checkbox_textile,
			checkbox_wood_finishes, checkbox_smartcare;
	private Button button_done, button_cancel;
	/**
	 * royalPlayOptions shows or hides rows 5 and 6 to follow the royal play checkbox.
	 */
	private LinearLayout linear_row4, linear_row5, linear_row6;
	private TextView text_location;

	// Location Dialog
	private ScrollView scrollview_location;
	private Button button_location_close;
	private Button button_location_cancel, button_location_done;
	private LinearLayout linear_selected_location;
	private AutoCompleteTextView edit_city, edit_locality;
	private EditText edit_pincode;

	private StoreDetailAdapter storeDetailAdapter;
	/**
	 * Raw server reply that both setLists and processDataForMap parse again on each call;
	 * onTaskComplete replaces it with each new reply.
	 */
	public String mData;

	public String mSections;
	/**
	 * These flags, not the checkboxes, drive populateStores and setLists. They start from the
	 * Intent extras and only take the checkbox states when the filter Done button passes its
	 * check.
	 */
	public Boolean checkDealerLocator = false;
	public Boolean checkIdeaStore = false;
	public Boolean checkWorldStore = false;
	public Boolean checkRoyalPlay = false;
	public Boolean checkStucco = false;
	public Boolean checkDune = false;
	public Boolean checkSafari = false;
	public Boolean checkTextile = false;
	public Boolean checkWoodFinishes = false;
	public Boolean checkSmartCare = false;

	/**
	 * locality fills the city field and sublocality the locality field; onTaskComplete writes them
	 * back from those fields after each query.
	 */
	public String locality, sublocality, postal_code;

	/**
	 * Passed to RESTServiceTask and matched in onTaskComplete to tell this request's result apart.
	 */
	private final static int ASYNC_REQUEST_DEALER_LOCATOR_LOCATION = 2001;

	private MapFragment map_Fragment;
	/**
	 * Set to the activity itself in initializeViews and used by onMapReady to look up marker
	 * drawables.
	 */
	private Context mContext;

	/**
	 * Starts false, so the lists show first; button_map and button_detail flip it.
	 */
	private boolean isCurrentViewIsMapView = false;
	/**
	 * Rebuilt from the StoreLocator array by processDataForMap and read only by onMapReady.
	 */
	private List<StoreData> storeList = new ArrayList<StoreData>();

	/**
	 * Tab visibility saved by showMapView before it hides the tabs, so showDetailView can restore
	 * only the tabs that were showing.
	 */
	private boolean isAppStoresShown, isRoyalPlayShown, isWoodFinishesShown,
			isSmartCareShown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dealer_locator);

		// getExtras() must return a bundle, or this line throws. The three location strings must
		// also be present, because setLocationText calls equalsIgnoreCase on them. Missing boolean
		// keys read as false.
		mData = getIntent().getExtras().getString("mData");

		locality = getIntent().getExtras().getString("locality");
		sublocality = getIntent().getExtras().getString("sublocality");
		postal_code = getIntent().getExtras().getString("pincode");

		mSections = getIntent().getExtras().getString("Sections");

		checkDealerLocator = getIntent().getExtras().getBoolean(
				"checkDealerLocator");
		checkIdeaStore = getIntent().getExtras().getBoolean("checkIdeaStore");
		checkWorldStore = getIntent().getExtras().getBoolean("checkWorldStore");
		checkRoyalPlay = getIntent().getExtras().getBoolean("checkRoyalPlay");
		checkWoodFinishes = getIntent().getExtras().getBoolean(
				"checkWoodFinishes");
		checkSmartCare = getIntent().getExtras().getBoolean("checkSmartCare");
		checkStucco = getIntent().getExtras().getBoolean("checkStucco");
		checkDune = getIntent().getExtras().getBoolean("checkDune");
		checkSafari = getIntent().getExtras().getBoolean("checkSafari");
		checkTextile = getIntent().getExtras().getBoolean("checkTextile");
		// Order matters: defaultConfiguration uses the views found here, and listeners are
		// attached only after the checkboxes get their starting states.
		initializeViews();
		defaultConfiguration();
		setEventForViews();
	}

	/**
	 * Binds every widget from the layout. Every later method assumes these fields are non-null.
	 */
	private void initializeViews() {
		list_ap_stores = (ListView) findViewById(R.id.list_ap_stores);
		list_royale_play = (ListView) findViewById(R.id.list_royale_play);
		list_wood_finishes = (ListView) findViewById(R.id.list_wood_finishes);
		list_smartcare = (ListView) findViewById(R.id.list_smartcare);
		linear_ap_stores_tab = (LinearLayout) findViewById(R.id.linear_ap_stores_tab);
		linear_royale_play_tab = (LinearLayout) findViewById(R.id.linear_royale_play_tab);
		linear_smartcare_tab = (LinearLayout) findViewById(R.id.linear_smartcare_tab);
		linear_wood_finishes_tab = (LinearLayout) findViewById(R.id.linear_wood_finishes_tab);
		linear_mapview = (LinearLayout) findViewById(R.id.linear_mapview);
		text_location = (TextView) findViewById(R.id.text_location);

		button_filter = (Button) findViewById(R.id.button_filter);
		button_menu = (Button) findViewById(R.id.button_menu);
		button_detail = (Button) findViewById(R.id.button_detail);
		button_map = (Button) findViewById(R.id.button_map);

		scroll_container = (ScrollView) findViewById(R.id.scroll_container);
		scrollview_filter = (ScrollView) findViewById(R.id.scrollview_filter);
		button_filter_close = (Button) findViewById(R.id.button_filter_close);

		checkbox_renvivan_store = (CheckBox) findViewById(R.id.checkbox_renvivan_store);
		checkbox_idea_store = (CheckBox) findViewById(R.id.checkbox_idea_store);
		checkbox_world_store = (CheckBox) findViewById(R.id.checkbox_world_store);
		checkbox_dealer_store = (CheckBox) findViewById(R.id.checkbox_dealer_store);
		checkbox_royal_play = (CheckBox) findViewById(R.id.checkbox_royal_play);
		checkbox_stucco = (CheckBox) findViewById(R.id.checkbox_stucco);
		checkbox_dune = (CheckBox) findViewById(R.id.checkbox_dune);
		checkbox_safari = (CheckBox) findViewById(R.id.checkbox_safari);
		checkbox_textile = (CheckBox) findViewById(R.id.checkbox_textile);
		checkbox_wood_finishes = (CheckBox) findViewById(R.id.checkbox_wood_finishes);
		checkbox_smartcare = (CheckBox) findViewById(R.id.checkbox_smartcare);

		button_done = (Button) findViewById(R.id.button_done);
		button_cancel = (Button) findViewById(R.id.button_cancel);

		linear_row4 = (LinearLayout) findViewById(R.id.linear_row4);
		linear_row5 = (LinearLayout) findViewById(R.id.linear_row5);
		linear_row6 = (LinearLayout) findViewById(R.id.linear_row6);

		scrollview_location = (ScrollView) findViewById(R.id.scrollview_location);
		button_location_close = (Button) findViewById(R.id.button_location_close);

		button_location_cancel = (Button) findViewById(R.id.button_location_cancel);
		button_location_done = (Button) findViewById(R.id.button_location_done);
		linear_selected_location = (LinearLayout) findViewById(R.id.linear_selected_location);

		edit_city = (AutoCompleteTextView) findViewById(R.id.edit_city);

		edit_locality = (AutoCompleteTextView) findViewById(R.id.edit_locality);
		edit_pincode = (EditText) findViewById(R.id.edit_pincode);
		// The map comes from a fragment already in the layout; showMapView requests it
		// asynchronously.
		map_Fragment = (MapFragment) getFragmentManager().findFragmentById(
				R.id.map_fragment);

		mContext = this;
	}

	private void defaultConfiguration() {
		// Applies the app font to the whole content view, including the hidden panels.
		FontUtils.setDefaultFont(this, this.findViewById(android.R.id.content));
		// The panels are INVISIBLE rather than GONE, so they keep their layout space while hidden.
		scrollview_filter.setVisibility(View.INVISIBLE);
		scrollview_location.setVisibility(View.INVISIBLE);
		setLocationText(locality, sublocality);

		edit_city.setText(locality);
		edit_locality.setText(sublocality);
		edit_pincode.setText(postal_code);

		// No change listener is attached yet, so these calls start no parent-child cascades.
		checkbox_dealer_store.setChecked(checkDealerLocator);
		checkbox_idea_store.setChecked(checkIdeaStore);
		checkbox_world_store.setChecked(checkWorldStore);
		checkbox_royal_play.setChecked(checkRoyalPlay);

		checkbox_wood_finishes.setChecked(checkWoodFinishes);
		checkbox_smartcare.setChecked(checkSmartCare);

		checkbox_stucco.setChecked(checkStucco);
		checkbox_dune.setChecked(checkDune);
		checkbox_safari.setChecked(checkSafari);
		checkbox_textile.setChecked(checkTextile);
		// The parent store box is checked when any of its three children is checked, the same rule
		// onCheckedChanged keeps later.
		checkbox_renvivan_store.setChecked(checkbox_idea_store.isChecked()
				|| checkbox_world_store.isChecked()
				|| checkbox_dealer_store.isChecked());
		populateStores();

		// The scroll to the top runs 100 ms later on the main thread, after the lists just filled
		// by populateStores have been added.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				scroll_container.fullScroll(ScrollView.FOCUS_UP);
			}
		}, 100L);

		// The adapter type "city" or "locality" selects which list it fetches. Passing this as
		// listener sends fetched data to onSearchAutoCompleteChange.
		searchAutoCompleteAdapterCity = new SearchAutoCompleteAdapter(this,
				R.layout.list_auto_complete_item, R.id.text_autocomplete_item,
				this, "city");
		edit_city.setAdapter(searchAutoCompleteAdapterCity);

		searchAutoCompleteAdapterLocality = new SearchAutoCompleteAdapter(this,
				R.layout.list_auto_complete_item, R.id.text_autocomplete_item,
				this, "locality");
		// Locality suggestions depend on the city text, which is copied here and refreshed each
		// time the locality field is clicked.
		searchAutoCompleteAdapterLocality.mCity = edit_city.getText()
				.toString();
		edit_locality.setAdapter(searchAutoCompleteAdapterLocality);

		// When the Intent gave no city or locality, the label falls back to the location of the
		// first store in the reply.
		if (text_location.getText().toString().length() == 0) {
			setLocalityAndCity(mData);
		}

		if (isCurrentViewIsMapView) {
			linear_mapview.setVisibility(View.VISIBLE);
		} else {
			linear_mapview.setVisibility(View.GONE);
		}
	}

	/**
	 * Parses the StoreLocator entries of the first reply object into StoreData objects for the
	 * map. getString returns the array's JSON text, which is parsed again. If parsing fails
	 * partway, storeList keeps the stores read before the failure.
	 */
	private void processDataForMap() {
		try {
			String storeJson = new JSONArray(mData).getJSONObject(0).getString(
					"StoreLocator");
			JSONArray allStoresJsonArray = new JSONArray(storeJson);
			StoreData store;
			// A fresh list on each call, so stores from an earlier reply never reach onMapReady.
			storeList = new ArrayList<StoreData>();
			for (int i = 0; i < allStoresJsonArray.length(); i++) {
				JSONObject storeJsonObj = allStoresJsonArray.getJSONObject(i);
				store = new StoreData();
				store.setCity(storeJsonObj.optString("City"));
				store.setLocality(storeJsonObj.optString("Locality"));
				store.setDealerName(storeJsonObj.optString("DealerName"));
				store.setGeographicalCluster(storeJsonObj
						.optString("GeographicalCluster"));
				store.setState(storeJsonObj.optString("State"));
				store.setPostalCode(storeJsonObj.optString("PostalCode"));
				store.setTelephone(storeJsonObj.optString("Telephone"));
				store.setMobile(storeJsonObj.optString("Mobile"));
				// optString yields an empty string for a missing key, which onMapReady cannot
				// parse, so that store gets no marker; a missing Mapplot reads as false and also
				// hides it.
				store.setLatitude(storeJsonObj.optString("latitude"));
				store.setLongitude(storeJsonObj.optString("Longitude"));
				store.setMapplot(storeJsonObj.optBoolean("Mapplot"));
				store.setMapPlotColour(storeJsonObj.optString("MapPlotColour"));
				storeList.add(store);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wires every button, checkbox and text field to this activity. The royal play box gets both a
	 * click listener, for its option rows, and a change listener, for its children.
	 */
	private void setEventForViews() {
		button_detail.setOnClickListener(this);
		button_map.setOnClickListener(this);
		button_filter.setOnClickListener(this);
		button_filter_close.setOnClickListener(this);
		button_menu.setOnClickListener(this);
		checkbox_royal_play.setOnClickListener(this);
		button_done.setOnClickListener(this);
		button_cancel.setOnClickListener(this);

		linear_selected_location.setOnClickListener(this);
		button_location_close.setOnClickListener(this);
		button_location_cancel.setOnClickListener(this);
		button_location_done.setOnClickListener(this);
		edit_city.setOnItemClickListener(this);
		edit_locality.setOnItemClickListener(this);
		edit_locality.setOnClickListener(this);
		checkbox_dune.setOnCheckedChangeListener(this);
		checkbox_safari.setOnCheckedChangeListener(this);
		checkbox_stucco.setOnCheckedChangeListener(this);
		checkbox_textile.setOnCheckedChangeListener(this);
		checkbox_royal_play.setOnCheckedChangeListener(this);
		checkbox_renvivan_store.setOnCheckedChangeListener(this);
		checkbox_idea_store.setOnCheckedChangeListener(this);
		checkbox_world_store.setOnCheckedChangeListener(this);
		checkbox_dealer_store.setOnCheckedChangeListener(this);
		// The search uses either city plus locality or a pincode: focusing the city field clears
		// the pincode, and focusing the pincode clears both names.
		edit_city.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					edit_pincode.setText("");
				}
			}
		});
		edit_pincode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					edit_city.setText("");
					edit_locality.setText("");
				}
			}
		});
	}

	/**
	 * Shows all four tabs first, then hides each tab whose flag is off and fills the others. For
	 * example, with only checkRoyalPlay true, only the royal play tab stays visible, listing the
	 * RoyaleSpecialist array.
	 */
	private void populateStores() {
		linear_ap_stores_tab.setVisibility(View.VISIBLE);
		linear_royale_play_tab.setVisibility(View.VISIBLE);
		linear_wood_finishes_tab.setVisibility(View.VISIBLE);
		linear_smartcare_tab.setVisibility(View.VISIBLE);

		if (checkIdeaStore || checkDealerLocator || checkWorldStore) {
			setLists(list_ap_stores, "StoreLocator", linear_ap_stores_tab);
		} else {
			linear_ap_stores_tab.setVisibility(View.GONE);
		}

		if (checkRoyalPlay) {
			setLists(list_royale_play, "RoyaleSpecialist",
					linear_royale_play_tab);
		} else {
			linear_royale_play_tab.setVisibility(View.GONE);
		}

		if (checkWoodFinishes) {
			setLists(list_wood_finishes, "WoodFinishSpecialist",
					linear_wood_finishes_tab);
		} else {
			linear_wood_finishes_tab.setVisibility(View.GONE);
		}

		if (checkSmartCare) {
			setLists(list_smartcare, "SmartCareSpecialist",
					linear_smartcare_tab);
		} else {
			linear_smartcare_tab.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds a StoreDetailAdapter over the array named by key and sets it on the list. On any
	 * JSONException the list keeps its previous adapter.
	 */
	private void setLists(ListView list, String key, LinearLayout tab) {
		try {
			JSONObject locatorReply = new JSONArray(mData).getJSONObject(0);
			JSONArray dataArray = locatorReply.getJSONArray(key);
			JSONArray allStores = null;
			// Only the general store list is filtered: an entry is kept when world is selected and
			// ColourWorld is "Y", when idea is selected and ColourIdea is "Y", or when dealer is
			// selected and both are "N". For example, ColourWorld "Y" and ColourIdea "N" with only
			// dealer selected is dropped.
			if (list == list_ap_stores) {
				allStores = locatorReply.getJSONArray(key);
				dataArray = new JSONArray();
				for (int i = 0; i < allStores.length(); i++) {
					JSONObject item = allStores.getJSONObject(i);
					boolean isAdd = false;
					// getString throws when either key is missing, which abandons the whole list
					// rather than skipping the entry.
					if (checkWorldStore && item.getString("ColourWorld")
							.equalsIgnoreCase("Y")) {
						isAdd = true;
					}
					if (checkIdeaStore && item.getString("ColourIdea")
							.equalsIgnoreCase("Y")) {
						isAdd = true;
					}
					if (checkDealerLocator
							&& item.getString("ColourWorld")
									.equalsIgnoreCase("N")
							&& item.getString("ColourIdea").equalsIgnoreCase(
									"N")) {
						isAdd = true;
					}
					if (isAdd)
						dataArray.put(item);

				}
			}
			// Every list gets WORLD_STORE whenever world stores are selected, and IDEA_STORE
			// otherwise.
			storeDetailAdapter = new StoreDetailAdapter(this, dataArray, key,
					this, checkWorldStore ? StoreDetailAdapter.StoreType.WORLD_STORE
							: StoreDetailAdapter.StoreType.IDEA_STORE);
			list.setAdapter(storeDetailAdapter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_menu:
			menuClicked();
			break;

		case R.id.button_filter_close:
			scrollview_filter.setVisibility(View.INVISIBLE);
			break;
		// On a click the change listener also fires, so the four child boxes update along with the
		// option rows.
		case R.id.checkbox_royal_play:
			royalPlayOptions();
			break;
		case R.id.button_done:
			// Each step keeps true once any box is found checked. Done therefore passes when at
			// least one of the six store or specialist boxes is checked; the four royal play style
			// boxes are not tested directly.
			boolean locatorSelected = false;
			locatorSelected = checkbox_dealer_store.isChecked();
			locatorSelected = (locatorSelected == false) ? checkbox_idea_store
					.isChecked() : locatorSelected;
			locatorSelected = (locatorSelected == false) ? checkbox_world_store
					.isChecked() : locatorSelected;

			locatorSelected = (locatorSelected == false) ? checkbox_royal_play
					.isChecked() : locatorSelected;

			locatorSelected = (locatorSelected == false) ? checkbox_wood_finishes
					.isChecked() : locatorSelected;

			locatorSelected = (locatorSelected == false) ? checkbox_smartcare
					.isChecked() : locatorSelected;

			if (locatorSelected == false) {
				Toast.makeText(this,
						"Please select atleast one locator option.",
						Toast.LENGTH_LONG).show();
			} else {
				// The flags take the new selection before the request, so populateStores in
				// onTaskComplete shows the tabs just chosen.
				checkDealerLocator = checkbox_dealer_store.isChecked();
				checkIdeaStore = checkbox_idea_store.isChecked();
				checkWorldStore = checkbox_world_store.isChecked();
				checkRoyalPlay = checkbox_royal_play.isChecked();
				checkWoodFinishes = checkbox_wood_finishes.isChecked();
				checkSmartCare = checkbox_smartcare.isChecked();
				checkStucco = checkbox_stucco.isChecked();
				checkDune = checkbox_dune.isChecked();
				checkSafari = checkbox_safari.isChecked();
				checkTextile = checkbox_textile.isChecked();

				updatedStoresBasedOnLocation();
			}
			break;
		case R.id.button_cancel:
			scrollview_filter.setVisibility(View.INVISIBLE);
			break;
		case R.id.button_location_close:
			scrollview_location.setVisibility(View.INVISIBLE);
			break;
		// Refreshes the city that the locality suggestions are filtered by.
		case R.id.edit_locality:
			searchAutoCompleteAdapterLocality.mCity = edit_city.getText()
					.toString();
			break;
		case R.id.button_location_done:
			// Passes when both city and locality are filled, or failing that when a pincode is
			// given.
			if (!checkCityOrLocality()) {
				if (edit_pincode.getText().toString().length() == 0) {
					Toast.makeText(this,
							"Please enter city & locality or pincode.",
							Toast.LENGTH_LONG).show();
				} else {
					updatedStoresBasedOnLocation();
				}
			} else {
				updatedStoresBasedOnLocation();
			}
			break;
		case R.id.button_location_cancel:
			scrollview_location.setVisibility(View.INVISIBLE);
			break;
		case R.id.linear_selected_location:
			scrollview_location.setVisibility(View.VISIBLE);
			break;
		// The two buttons swap visibility, so only the one leading to the other view shows; the
		// guard skips work when that view is already current.
		case R.id.button_detail:
			button_detail.setVisibility(View.GONE);
			button_map.setVisibility(View.VISIBLE);
			if (isCurrentViewIsMapView) {
				isCurrentViewIsMapView = false;
				System.out.println("======= SHOWING DETAIL VIEW NOW...");
				showDetailView();
			}
			break;
		case R.id.button_map:
			button_map.setVisibility(View.GONE);
			button_detail.setVisibility(View.VISIBLE);
			if (!isCurrentViewIsMapView) {
				System.out.println("======= SHOWING MAP VIEW NOW...");
				isCurrentViewIsMapView = true;
				showMapView();
			}
			break;
		case R.id.button_filter:
			scrollview_filter.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Parses the map data, remembers which tabs were visible, hides all four and shows the map
	 * container. onMapReady then plots the markers. isShown also checks ancestor visibility.
	 */
	private void showMapView() {
		processDataForMap();
		isAppStoresShown = linear_ap_stores_tab.isShown();
		isRoyalPlayShown = linear_royale_play_tab.isShown();
		isWoodFinishesShown = linear_wood_finishes_tab.isShown();
		isSmartCareShown = linear_smartcare_tab.isShown();
		linear_ap_stores_tab.setVisibility(View.GONE);
		linear_royale_play_tab.setVisibility(View.GONE);
		linear_wood_finishes_tab.setVisibility(View.GONE);
		linear_smartcare_tab.setVisibility(View.GONE);
		linear_mapview.setVisibility(View.VISIBLE);
		map_Fragment.getMapAsync(this);
	}

	/**
	 * Restores only the tabs recorded by the last showMapView; tabs hidden then stay hidden.
	 */
	private void showDetailView() {
		linear_mapview.setVisibility(View.GONE);
		if (isAppStoresShown) {
			linear_ap_stores_tab.setVisibility(View.VISIBLE);
		}
		if (isRoyalPlayShown) {
			linear_royale_play_tab.setVisibility(View.VISIBLE);
		}
		if (isWoodFinishesShown) {
			linear_wood_finishes_tab.setVisibility(View.VISIBLE);
		}
		if (isSmartCareShown) {
			linear_smartcare_tab.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * True only when both the city and locality fields hold text.
	 */
	private Boolean checkCityOrLocality() {
		Boolean flag = true;
		String cityText = edit_city.getText().toString();
		String localityText = edit_locality.getText().toString();
		if (cityText.length() == 0) {
			flag = false;
		}

		if (localityText.length() == 0) {
			flag = false;
		}
		return flag;
	}

	private void royalPlayOptions() {
		if (checkbox_royal_play.isChecked()) {
			linear_row5.setVisibility(View.VISIBLE);
			linear_row6.setVisibility(View.VISIBLE);
		} else {
			linear_row5.setVisibility(View.GONE);
			linear_row6.setVisibility(View.GONE);
		}
	}

	private void onFilterDone() {

	}

	@Override
	public void onGlobalClick() {

	}

	@Override
	public void onIdeaStoreClick() {

	}

	@Override
	public void onItemClick() {

	}

	@Override
	public void onLocationClick() {
		Log.d("Location ", "Show it");
		scrollview_location.setVisibility(View.VISIBLE);
	}

	@Override
	public void callAPStore(String callNo) {
		String uri = "tel:" + callNo.trim();
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.parse(uri));
		startActivity(intent);
	}

	/**
	 * Sends the current location fields and royal play style to the server; the reply comes back
	 * to onTaskComplete with ASYNC_REQUEST_DEALER_LOCATOR_LOCATION.
	 */
	private void updatedStoresBasedOnLocation() {
		String city_l = edit_city.getText().toString();
		String locality_l = edit_locality.getText().toString();
		String postalcode_l = edit_pincode.getText().toString();
		String royaleFilter = "";
		if (checkbox_dune.isChecked()) {
			royaleFilter = "Dune,";
		} else if (checkbox_stucco.isChecked()) {
			royaleFilter += "Stucco,";
		} else if (checkbox_safari.isChecked()) {
			royaleFilter += "Safari,";
		} else if (checkbox_textile.isChecked()) {
			royaleFilter += "Textile,";
		}
		// Drops the trailing comma, so "Stucco," is sent as "Stucco"; with no style checked the
		// value stays empty.
		if (royaleFilter.endsWith(",")) {
			royaleFilter = royaleFilter.substring(0, royaleFilter.length() - 1);
		}

		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		// Form fields of the POST; empty fields are sent as empty strings, not left out.
		postData.add(new BasicNameValuePair("Section", "fillGrids"));
		postData.add(new BasicNameValuePair("QlstCityName", city_l));
		postData.add(new BasicNameValuePair("QlstLocalityName", locality_l));
		postData.add(new BasicNameValuePair("QlstPincode", postalcode_l));
		postData.add(new BasicNameValuePair("QlstRoyalType", royaleFilter));

		// Logs an event through Utility with the same city, locality, pincode and style values as
		// the request.
		HashMap<String, String> dealerLocatorData = new HashMap<String, String>();
		dealerLocatorData.put("City", city_l);
		dealerLocatorData.put("Locality", locality_l);
		dealerLocatorData.put("Pincode", postalcode_l);
		dealerLocatorData.put("Store Type", royaleFilter);
		Utility.logFlurryEvents("Menu - dealer",
				dealerLocatorData);
		try {
			// This activity is passed as the result listener together with the request code. A
			// constructor failure is only printed, and no request is made.
			RESTServiceTask task = new RESTServiceTask(this,
					"https://www.paintshop.example/webservices/handlersmobile/DealerLocatorHandler.ashx",
					true, "", false, this,
					ASYNC_REQUEST_DEALER_LOCATOR_LOCATION);
			task.execute(postData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveSelectedFilters() {

	}

	@Override
	public void onTaskComplete(String result, int requestCode) {
		switch (requestCode) {
		case ASYNC_REQUEST_DEALER_LOCATOR_LOCATION:
			// Replaces the reply before populateStores so that the rebuilt lists read the new
			// data.
			mData = result;
			populateStores();
			scrollview_location.setVisibility(View.INVISIBLE);
			scrollview_filter.setVisibility(View.INVISIBLE);
			// The field values become the current location, and the header label follows them.
			sublocality = edit_locality.getText().toString();
			locality = edit_city.getText().toString();
			setLocationText(locality, sublocality);
			// After a pincode-only search both name fields are empty, so the label is taken from
			// the first store in the result.
			if (edit_city.getText().toString().length() == 0
					&& edit_locality.getText().toString().length() == 0) {
				setLocalityAndCity(result);
			}
			// A fresh result redraws the map when it is showing, by parsing storeList again and
			// requesting the map.
			if (isCurrentViewIsMapView) {
				showMapView();
			}
			break;
		}
	}

	/**
	 * Takes Locality and City from the first entry of the first non-empty array, checked in the
	 * order StoreLocator, RoyaleSpecialist, KidsRoomSpecialist, WoodFinishSpecialist,
	 * SmartCareSpecialist. For example, with StoreLocator empty and a first RoyaleSpecialist entry
	 * of Locality "Ward" and City "Town", the label reads "Ward, Town".
	 */
	private void setLocalityAndCity(String result) {
		boolean isLocationLoaded = false;
		JSONObject storeObject;
		// A local reply array, so the storeList field that holds the map data is left untouched.
		JSONArray locatorReply;
		String localityName = "", cityName = "";
		try {
			locatorReply = new JSONArray(result);
			if (locatorReply.length() > 0) {
				storeObject = locatorReply.getJSONObject(0);

				if (!isLocationLoaded) {
					// getJSONArray throws when the key is missing, which skips every later array
					// and keeps the names found so far.
					JSONArray StoreLocator = storeObject
							.getJSONArray("StoreLocator");
					if (StoreLocator.length() > 0) {
						localityName = StoreLocator.getJSONObject(0)
								.getString("Locality");
						cityName = StoreLocator.getJSONObject(0).getString(
								"City");
						isLocationLoaded = true;
					}
				}

				if (!isLocationLoaded) {
					JSONArray RoyaleSpecialist = storeObject
							.getJSONArray("RoyaleSpecialist");
					if (RoyaleSpecialist.length() > 0) {
						localityName = RoyaleSpecialist.getJSONObject(0)
								.getString("Locality");
						cityName = RoyaleSpecialist.getJSONObject(0).getString(
								"City");
						isLocationLoaded = true;
					}
				}
				if (!isLocationLoaded) {
					JSONArray KidsRoomSpecialist = storeObject
							.getJSONArray("KidsRoomSpecialist");
					if (KidsRoomSpecialist.length() > 0) {
						localityName = KidsRoomSpecialist.getJSONObject(0)
								.getString("Locality");
						cityName = KidsRoomSpecialist.getJSONObject(0)
								.getString("City");
						isLocationLoaded = true;
					}
				}
				if (!isLocationLoaded) {
					JSONArray WoodFinishSpecialist = storeObject
							.getJSONArray("WoodFinishSpecialist");
					if (WoodFinishSpecialist.length() > 0) {
						localityName = WoodFinishSpecialist.getJSONObject(0)
								.getString("Locality");
						cityName = WoodFinishSpecialist.getJSONObject(0)
								.getString("City");
						isLocationLoaded = true;
					}
				}
				if (!isLocationLoaded) {
					JSONArray SmartCareSpecialist = storeObject
							.getJSONArray("SmartCareSpecialist");
					if (SmartCareSpecialist.length() > 0) {
						localityName = SmartCareSpecialist.getJSONObject(0)
								.getString("Locality");
						cityName = SmartCareSpecialist.getJSONObject(0)
								.getString("City");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A locality of the literal text "null" is treated as empty. setLocationText adds the
		// separator.
		if (localityName.equalsIgnoreCase("null")) {
			localityName = "";
		}
		setLocationText(cityName, localityName);
	}

	/**
	 * Holds the latest suggestion data sent to onSearchAutoCompleteChange.
	 */
	JSONArray mAutoCompleteData = null;
	SearchAutoCompleteAdapter searchAutoCompleteAdapterCity = null,
			searchAutoCompleteAdapterLocality = null;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onSearchAutoCompleteChange(JSONArray data) {
		mAutoCompleteData = data;
	}

	// Set while a checkbox is changed from code, so its own listener skips the cascade
	boolean isRoyalPlaySetByCode = false;
	/**
	 * Plays the same role as isRoyalPlaySetByCode, but for the parent store checkbox and its
	 * three children.
	 */
	boolean isRenvivanStoreSetByCode = false;

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		switch (compoundButton.getId()) {

		case R.id.checkbox_idea_store:
		case R.id.checkbox_world_store:
		case R.id.checkbox_dealer_store:
			// For example, checking only the idea box while the parent is off sets the flag and
			// checks the parent; the parent's callback then returns, leaving world and dealer
			// unchanged.
			isRenvivanStoreSetByCode = false;
			boolean locatorChecked = false;
			if (checkbox_idea_store.isChecked()
					|| checkbox_world_store.isChecked()
					|| checkbox_dealer_store.isChecked()) {
				locatorChecked = true;
			}
			if (checkbox_renvivan_store.isChecked() != locatorChecked) {
				isRenvivanStoreSetByCode = true;
				checkbox_renvivan_store.setChecked(locatorChecked);

			}
			break;

		case R.id.checkbox_royal_play:
			if (isRoyalPlaySetByCode) {
				isRoyalPlaySetByCode = false;
				return;
			}
			// Each child's callback then recomputes the parent state, which already matches, so no
			// further change follows.
			checkbox_dune.setChecked(isChecked);
			checkbox_stucco.setChecked(isChecked);
			checkbox_safari.setChecked(isChecked);
			checkbox_textile.setChecked(isChecked);
			isRoyalPlaySetByCode = false;
			break;

		case R.id.checkbox_dune:
		case R.id.checkbox_stucco:
		case R.id.checkbox_safari:
		case R.id.checkbox_textile:
			isRoyalPlaySetByCode = false;
			boolean royaleChecked = false;
			if (checkbox_dune.isChecked() || checkbox_stucco.isChecked()
					|| checkbox_safari.isChecked()
					|| checkbox_textile.isChecked()) {
				royaleChecked = true;
			}
			if (checkbox_royal_play.isChecked() != royaleChecked) {
				isRoyalPlaySetByCode = true;
				checkbox_royal_play.setChecked(royaleChecked);

			}
			break;
		case R.id.checkbox_renvivan_store:
			if (isRenvivanStoreSetByCode) {
				isRenvivanStoreSetByCode = false;
				return;
			}

			checkbox_idea_store.setChecked(isChecked);
			checkbox_world_store.setChecked(isChecked);
			checkbox_dealer_store.setChecked(isChecked);
			isRenvivanStoreSetByCode = false;
			break;
		}
	}

	/**
	 * Builds the label as the locality followed by ", " and the city. For example, ("Town",
	 * "Ward") gives "Ward, Town"; an empty locality gives just "Town". A null argument throws.
	 */
	private void setLocationText(String city, String locality) {
		String location = "";
		if (!locality.equalsIgnoreCase("")) {
			location = location + locality;
		}
		if (!city.equalsIgnoreCase("")) {
			location += (location.equalsIgnoreCase("") ? city : (", " + city));
		}
		text_location.setText(location);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		googleMap.clear();
		final LatLngBounds.Builder builder = new LatLngBounds.Builder();
		LatLng storeLocation;
		final Map<Marker, StoreData> markerMap = new HashMap<Marker, StoreData>();
		for (final StoreData store : storeList) {
			storeLocation = null;
			try {
				storeLocation = new LatLng(
						Double.parseDouble(store.getLatitude()),
						Double.parseDouble(store.getLongitude()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			if (storeLocation != null) {
				if (storeLocation.latitude != 0
						&& storeLocation.longitude != 0 && store.isMapplot()) {
					int resourceId = 0;
					if (store.getMapPlotColour() != null) {
						// Turns the colour value into a drawable name, for example "pin-red.png"
						// into "pin_red". getIdentifier returns 0 for an unknown name, and that
						// store gets no marker.
						String newMarkerBitmapName = store.getMapPlotColour()
								.replaceAll("-", "_")
								.replaceAll(".png", "");
						resourceId = mContext.getResources().getIdentifier(
								newMarkerBitmapName, "drawable",
								mContext.getPackageName());
					}
					if (resourceId != 0) {
						Marker marker = googleMap.addMarker(new MarkerOptions()
								.position(storeLocation).icon(BitmapDescriptorFactory.fromResource(resourceId)));
						
						builder.include(storeLocation);
						// The map from marker to store lets the info window find the store behind
						// the marker that was tapped.
						markerMap.put(marker, store);

						// The bounds grow with each marker added. The camera refits after every
						// marker, with 25 px padding over 1000 ms.
						googleMap.animateCamera(CameraUpdateFactory
								.newLatLngBounds(builder.build(), 25), 1000, null);
					}
				}
			}
		}

		// Returning null from getInfoWindow keeps the default window frame, and getInfoContents
		// fills it with the dealer name, cluster, postal code and mobile number from the mapmarker
		// layout.
		googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			public View getInfoWindow(Marker marker) {
				return null;
			}

			public View getInfoContents(Marker marker) {

				StoreData store = markerMap.get(marker);
				View v = getLayoutInflater().inflate(R.layout.mapmarker, null);

		        TextView dealername = (TextView) v.findViewById(R.id.dealername);
		        TextView geocluster = (TextView) v.findViewById(R.id.geocluster);
		        TextView postcode = (TextView) v.findViewById(R.id.postcode);
		        TextView mobileno = (TextView) v.findViewById(R.id.mobileno);
		        
		        dealername.setText(store.getDealerName());
		        geocluster.setText(store.getGeographicalCluster());
		        postcode.setText(store.getPostalCode());
		        mobileno.setText(store.getMobile());
		        
				return v;
			}
		});
	}

}
