/*
 * Shows the services menu screen and routes each button tap from one shared click handler. The two
 * service buttons open APServicesDetailActivity with a different lead-type code in
 * EXTRA_DETAIL_ITEM, and the menu button hands off to the base class's menuClicked. onCreate must
 * bind the views before fonts and listeners are applied.
 */
package com.renvivan.mycolourproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.renvivan.mycolourproject.base.BaseActivity;
import com.flurry.android.FlurryAgent;
import com.fr.font.FontUtils;

public class APServicesActivity extends BaseActivity implements
		View.OnClickListener {

	Button button_menu, button_home_solutions, button_consultancy_at_home;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ap_services);
		initializeViews();
		defaultConfiguration();
		setEventForViews();
	}

	@Override
	protected void onResume() {
		// Logging is switched on and the event is recorded on every resume, so returning from the
		// detail screen logs it again.
		super.onResume();
		// Enable Flurry Debug logging to logcat.
		FlurryAgent.setLogEnabled(true);
		// Enable Flurry logEvents to logcat.
		FlurryAgent.setLogEvents(true);
		FlurryAgent.logEvent("ezycolour");
	}

	private void initializeViews() {
		button_menu = (Button) findViewById(R.id.button_menu);
		button_home_solutions = (Button) findViewById(R.id.button_home_solutions);
		button_consultancy_at_home = (Button) findViewById(R.id.button_consultancy_at_home);
	}

	private void defaultConfiguration() {

		// Applies the default font to the whole content view, so it must run after setContentView
		// has inflated the layout.
		FontUtils.setDefaultFont(this, findViewById(android.R.id.content));
	}

	private void setEventForViews() {
		button_home_solutions.setOnClickListener(this);
		button_consultancy_at_home.setOnClickListener(this);
		button_menu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// All three buttons share this listener, so the view id picks the action; any other id is
		// ignored.
		switch (v.getId()) {
		case R.id.button_menu:
			menuClicked();
			break;

		case R.id.button_home_solutions:
			showHomeSolutions();
			break;

		case R.id.button_consultancy_at_home:
			showConsultancyAtHome();
			break;

		default:
			break;
		}
	}

	/**
	 * The detail screen reads "APHS" and shows its home-solutions title, text and icon.
	 */
	private void showHomeSolutions() {
		Intent detailIntent = new Intent(this,
				APServicesDetailActivity.class);
		detailIntent.putExtra(APServicesDetailActivity.EXTRA_DETAIL_ITEM,
				"APHS");
		startActivity(detailIntent);
	}

	private void showConsultancyAtHome() {
		Intent detailIntent = new Intent(this,
				APServicesDetailActivity.class);
		// Any code other than "APHS" makes the detail screen show its consultancy content; this
		// screen sends "CHH".
		detailIntent.putExtra(APServicesDetailActivity.EXTRA_DETAIL_ITEM,
				"CHH");
		startActivity(detailIntent);
	}

}
