/*
 * Base for the app's screens: it registers a receiver that finishes the screen on a logout
 * broadcast, opens and closes an analytics session in onStart and onStop, and supplies a shared
 * slide-up menu. Subclasses call menuClicked, which on first use inflates the menu layout, binds
 * each button to one shared click listener, adds the panel over the content view and then slides
 * it in. The panel closes with a slide-out on back press or the collapse button, or is hidden at
 * once after any menu tap. onMenuPanelExpanded and onMenuPanelCollapsed let subclasses react when
 * the animations end.
 */
package com.renvivan.mycolourproject.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;

import com.renvivan.mycolourproject.APServicesActivity;
import com.renvivan.mycolourproject.ContactActivity;
import com.renvivan.mycolourproject.DealerLocatorLandingActivity;
import com.renvivan.mycolourproject.HelpActivity;
import com.renvivan.mycolourproject.MainActivity;
import com.renvivan.mycolourproject.MyFavouriteActivity;
import com.renvivan.mycolourproject.MyProfileActivity;
import com.renvivan.mycolourproject.R;
import com.renvivan.mycolourproject.StarsBadgesActivity;
import com.renvivan.mycolourproject.StarsBadgesLandingActivity;
import com.renvivan.mycolourproject.util.Util;
import com.facebook.Settings;
import com.flurry.android.FlurryAgent;
import com.fr.font.FontUtils;
import com.fr.settings.AppSettings;
import com.fr.util.Utility;

/**
 * Subclasses must call setContentView before menuClicked, because that call sets container, the
 * view the menu panel is added to.
 */
public abstract class BaseActivity extends Activity {
	/**
	 * Root content frame, set in setContentView and null before it.
	 */
	ViewGroup container;
	/**
	 * Menu panel, inflated on the first menuClicked call and kept afterwards; null means the menu
	 * has never been opened.
	 */
	View menu_container = null;

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// android.R.id.content is the frame that holds the inflated layout, so views added to it
		// are drawn over the screen's own layout.
		container = (ViewGroup) findViewById(android.R.id.content);

	}

	/**
	 * Created and registered in onCreate and unregistered in onDestroy, so registration stays
	 * balanced over the activity's life.
	 */
	BroadcastReceiver logoutReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
		// Each activity built on this class registers for this action, so one broadcast of it
		// finishes every such screen that has not yet been destroyed.
		intentFilter.addAction("com.package.ACTION_LOGOUT");
		logoutReceiver = new BroadcastReceiver() {

			public void onReceive(Context context, Intent intent) {

				finish();
			}
		};

		// Registering in onCreate rather than onResume means paused or stopped screens lower in
		// the stack also finish on logout.
		registerReceiver(logoutReceiver, intentFilter);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open menu; while the 400 ms slide-out runs the panel is still
		// VISIBLE, so the isMenuCollapsing check lets a second press fall through to normal back
		// handling instead of starting another slide-out.
		if (menu_container != null
				&& menu_container.getVisibility() == View.VISIBLE
				&& !isMenuCollapsing) {
			collapseMenuPanel();
			// Cleared again in the slide-out's onAnimationEnd.
			isMenuCollapsing = true;
		}
		
		else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}
	@Override
	protected void onStart() {
		super.onStart();
		// The analytics session opens on each onStart and ends in onStop, so it spans the time
		// this screen is visible; the install is also reported through the Facebook SDK.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		Settings.publishInstallAsync(this, "YOUR_FACEBOOK_APP_ID");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Menu buttons, looked up once in menuClicked from the inflated panel and all bound to
	 * listener.
	 */
	ImageButton button_ap_services;
	Button button_menu_collapse;
	Button button_menu_ask_aparna;
	Button button_menu_your_voice;
	Button button_gplus;
	Button button_youtube;
	Button button_pintrest;
	Button button_twitter;
	Button button_facebook;
	
	ImageButton	button_menu_get_inspired;
	ImageButton	button_menu_tryanddecide;
	ImageButton	button_menu_makeithappen;
	ImageButton	button_menu_let_celebrate;
	
	ImageButton button_menu_profile;
	ImageButton button_menu_shades;
	ImageButton button_menu_badges;
	ImageButton button_menu_dealer_locator;
	ImageButton button_menu_products;
	Button button_menu_contact_us;
	Button button_menu_help;

	/**
	 * Overlay inside the menu layout, shown only once the panel has fully slid in and hidden as
	 * soon as it starts to close.
	 */
	View view_white_patch;
	
	/**
	 * One instance serves every menu button and dispatches on the view id.
	 */
	BaseActivityEventListener listener=null;

	protected void menuClicked() {
		// Only the first call builds the panel; later calls skip to expandMenuPanel and reuse the
		// same views and listener.
		if (menu_container == null) {
			// Inflated with a null parent; the panel is attached to container further down.
			menu_container = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.include_global_menu, null);
			
			button_menu_collapse = (Button) menu_container
					.findViewById(R.id.button_menu_collapse);
			button_menu_ask_aparna = (Button) menu_container
					.findViewById(R.id.button_menu_ask_aparna);
			button_menu_your_voice = (Button) menu_container
					.findViewById(R.id.button_menu_your_voice);
			button_ap_services = (ImageButton) menu_container
					.findViewById(R.id.button_ap_services);
			button_gplus=(Button)menu_container.findViewById(R.id.button_gplus);
			button_youtube=(Button)menu_container.findViewById(R.id.button_youtube);
			button_pintrest=(Button)menu_container.findViewById(R.id.button_pintrest);
			button_twitter=(Button)menu_container.findViewById(R.id.button_twitter);
			button_facebook=(Button)menu_container.findViewById(R.id.button_facebook);
			
			button_menu_get_inspired=(ImageButton)menu_container.findViewById(R.id.button_menu_get_inspired);
			button_menu_tryanddecide=(ImageButton)menu_container.findViewById(R.id.button_menu_tryanddecide);
			button_menu_makeithappen=(ImageButton)menu_container.findViewById(R.id.button_menu_makeithappen);
			button_menu_let_celebrate=(ImageButton)menu_container.findViewById(R.id.button_menu_let_celebrate);
			
			button_menu_profile = (ImageButton) menu_container
					.findViewById(R.id.button_menu_profile);
			button_menu_shades = (ImageButton) menu_container
					.findViewById(R.id.button_menu_shades);
			button_menu_badges = (ImageButton) menu_container
					.findViewById(R.id.button_menu_badges);
			button_menu_dealer_locator = (ImageButton) menu_container
					.findViewById(R.id.button_menu_dealer_locator);
			button_menu_products = (ImageButton) menu_container
					.findViewById(R.id.button_menu_products);
			button_menu_contact_us = (Button) menu_container
					.findViewById(R.id.button_menu_contact_us);
			button_menu_help = (Button) menu_container
					.findViewById(R.id.button_menu_help);

			view_white_patch = menu_container
					.findViewById(R.id.view_white_patch);

			if (listener==null) {
				listener=new BaseActivityEventListener();
			}
			button_menu_collapse.setOnClickListener(listener);
			button_menu_ask_aparna.setOnClickListener(listener);
			button_menu_your_voice.setOnClickListener(listener);
			button_ap_services.setOnClickListener(listener);
			
			button_gplus.setOnClickListener(listener);
			button_youtube.setOnClickListener(listener);
			button_pintrest.setOnClickListener(listener);
			button_twitter.setOnClickListener(listener);
			button_facebook.setOnClickListener(listener);
			
			button_menu_get_inspired.setOnClickListener(listener);
			button_menu_tryanddecide.setOnClickListener(listener);
			button_menu_makeithappen.setOnClickListener(listener);
			button_menu_let_celebrate.setOnClickListener(listener);
			
			
			button_menu_profile.setOnClickListener(listener);
			button_menu_shades.setOnClickListener(listener);
			button_menu_badges.setOnClickListener(listener);
			button_menu_dealer_locator.setOnClickListener(listener);
			button_menu_products.setOnClickListener(listener);
			button_menu_contact_us.setOnClickListener(listener);
			button_menu_help.setOnClickListener(listener);

			// Starts invisible; expandMenuPanel sets it VISIBLE only when the slide-in ends, and
			// onBackPressed reads that visibility as the open state.
			menu_container.setVisibility(View.INVISIBLE);
			
			// Fonts are applied to the whole menu tree before it is attached.
			FontUtils.setDefaultFont(this, menu_container);
			// Throws if container is still null, that is if setContentView has not run.
			container.addView(menu_container);
		}
		expandMenuPanel();
	}

	/**
	 * Duration is forced to 400 ms whatever the animation resource says; the panel and white patch
	 * become visible only in onAnimationEnd, after which subclasses are notified.
	 */
	private void expandMenuPanel() {
		Animation slide_in = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
		slide_in.setDuration(400L);
		slide_in.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				menu_container.setVisibility(View.VISIBLE);
				view_white_patch.setVisibility(View.VISIBLE);
				onMenuPanelExpanded();
			}
		});
		menu_container.startAnimation(slide_in);
	}

	/**
	 * True from a back-press collapse until its slide-out ends; only onBackPressed sets it.
	 */
	boolean isMenuCollapsing = false;
	/**
	 * The white patch is hidden before the slide-out starts, while the panel itself is hidden only
	 * when the 400 ms animation ends.
	 */
	private void collapseMenuPanel() {
		view_white_patch.setVisibility(View.INVISIBLE);
		Animation slide_out = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
		slide_out.setDuration(400L);
		slide_out.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				menu_container.setVisibility(View.INVISIBLE);
				// Undoes the setSelected(true) made by the collapse button's click.
				button_menu_collapse.setSelected(false);
				isMenuCollapsing = false;
				onMenuPanelCollapsed();
			}
		});
		menu_container.startAnimation(slide_out);
	}
	
	/**
	 * Hook for subclasses, called after the slide-in ends; does nothing by default.
	 */
	public void onMenuPanelExpanded() {
	}

	/**
	 * Hook for subclasses, called after a slide-out ends; does nothing by default.
	 */
	public void onMenuPanelCollapsed() {
	}
	
/**
 * Rebuilt for each main-tab navigation; only the click listener writes it.
 */
private Intent mainIntent;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate so the receiver is not kept after the activity is
		// destroyed.
		unregisterReceiver(logoutReceiver);

	}
	
	/**
	 * Inner class so it can reach the menu fields and start activities from the enclosing screen.
	 */
	class BaseActivityEventListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Menu buttons
			case R.id.button_menu_collapse:
				// Selected shows the pressed look during the slide-out; the slide-out's
				// onAnimationEnd clears it.
				button_menu_collapse.setSelected(true);
				collapseMenuPanel();
				break;
			case R.id.button_menu_ask_aparna:
				// Each external link logs an analytics event first and then opens its address
				// through Util.startWebIntent.
				Utility.logFlurryEvents("Menu - askAparna");
				Util.startWebIntent(
						"http://www.brand.example/test-your-ideas/let-us-help/ask-aparna.aspx",
						BaseActivity.this);
				break;
			case R.id.button_menu_your_voice:
				Utility.logFlurryEvents("Menu - yourVoice");
				Util.startWebIntent("http://www.brand.example/yourvoice/",
						BaseActivity.this);
				break;			
			case R.id.button_gplus:
				Utility.logFlurryEvents("Menu_gPlus");
				Util.startWebIntent("https://plus.google.com/100000000000000000000",BaseActivity.this);
				break;
			case R.id.button_youtube:
				Utility.logFlurryEvents("Menu_youTube");
				Util.startWebIntent("http://www.youtube.com/user/ExampleBrand",BaseActivity.this);
				break;
			case R.id.button_pintrest:
				Utility.logFlurryEvents("Menu_pInterest");
				Util.startWebIntent("http://www.pinterest.com/examplebrand/",BaseActivity.this);
				break;
			case R.id.button_twitter:
				Utility.logFlurryEvents("Menu_Twitter");
				Util.startWebIntent("https://twitter.com/examplebrand",BaseActivity.this);
				break;
			case R.id.button_facebook:
				Utility.logFlurryEvents("Menu_Facebook");
				Util.startWebIntent("https://www.facebook.com/ExampleBrand?ref=ts&fref=ts",BaseActivity.this);
				break;
			//Main Tabs
			case R.id.button_menu_get_inspired:
				// Main tabs reopen MainActivity with FRAGMENTNO 0 to 3 choosing the tab, and
				// finish the current screen so it does not stay under MainActivity.
				mainIntent = new Intent(BaseActivity.this,
						MainActivity.class);
				mainIntent.putExtra("FRAGMENTNO", 0);
				startActivity(mainIntent);

				finish();
				break;
			case R.id.button_menu_tryanddecide:
				mainIntent = new Intent(BaseActivity.this,
						MainActivity.class);
				mainIntent.putExtra("FRAGMENTNO", 1);
				startActivity(mainIntent);

				finish();
				break;
			
			
			case R.id.button_menu_makeithappen:
				mainIntent = new Intent(BaseActivity.this,
						MainActivity.class);
				mainIntent.putExtra("FRAGMENTNO", 2);
				startActivity(mainIntent);

				finish();
				break;
			case R.id.button_menu_let_celebrate:
				mainIntent = new Intent(BaseActivity.this,
						MainActivity.class);
				mainIntent.putExtra("FRAGMENTNO", 3);
				startActivity(mainIntent);

				finish();
				break;
				
			// End of MainTabs	
				
			case R.id.button_menu_profile:
				// Simple class names are compared case-insensitively, so tapping the item for the
				// screen already shown starts nothing; otherwise the new screen is pushed and the
				// current one is kept.
				if (!BaseActivity.this
						.getClass()
						.getSimpleName()
						.equalsIgnoreCase(
								MyProfileActivity.class
										.getSimpleName())) {
					Intent profileIntent = new Intent(
							BaseActivity.this,
							MyProfileActivity.class);
					startActivity(profileIntent);
				}
				break;
			case R.id.button_menu_shades:
				if (!BaseActivity.this
						.getClass()
						.getSimpleName()
						.equalsIgnoreCase(
								MyFavouriteActivity.class
										.getSimpleName())) {
					Intent myFavIntent = new Intent(
							BaseActivity.this,
							MyFavouriteActivity.class);
					startActivity(myFavIntent);
				}
				break;
			case R.id.button_menu_badges:
				// Only the landing screen is excluded here, so a tap from StarsBadgesActivity
				// still starts a new screen.
				if (!BaseActivity.this
						.getClass()
						.getSimpleName()
						.equalsIgnoreCase(
								StarsBadgesLandingActivity.class
										.getSimpleName())) {
					// Goes straight to StarsBadgesActivity when the preference holds "true" in any
					// letter case; any other stored value, or none, opens the landing screen.
					if (AppSettings
							.getValue(BaseActivity.this,
									"PREF_IS_STAR_BADGES_LANDING_SHOWN",
									"")
							.equalsIgnoreCase("true")) {
						
						Intent intent = new Intent(
								BaseActivity.this,
								StarsBadgesActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(
								BaseActivity.this,
								StarsBadgesLandingActivity.class);
						startActivity(intent);
					}
				}
				break;
			case R.id.button_menu_dealer_locator:
				if (!BaseActivity.this
						.getClass()
						.getSimpleName()
						.equalsIgnoreCase(
								DealerLocatorLandingActivity.class
										.getSimpleName())) {
					Intent intent = new Intent(
							BaseActivity.this,
							DealerLocatorLandingActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.button_menu_products:
				// Opens the products page directly, with no analytics event first.
				Util.startWebIntent(
						"http://m.brand.example/products/index.aspx",
						BaseActivity.this);
				break;

			case R.id.button_ap_services:
				// Same check as the other screens: nothing is started when APServicesActivity is
				// already the current screen.
				if (!BaseActivity.this
						.getClass()
						.getSimpleName()
						.equalsIgnoreCase(
								(APServicesActivity.class)
										.getSimpleName())) {
					Intent intent = new Intent(
							BaseActivity.this,
							APServicesActivity.class);
					startActivity(intent);
				}
				break;

			case R.id.button_menu_contact_us:
				// Contact screen is started only when it is not already the current screen.
				if (!BaseActivity.this
						.getClass()
						.getSimpleName()
						.equalsIgnoreCase(
								ContactActivity.class
										.getSimpleName())) {
					Intent contactIntent = new Intent(
							BaseActivity.this,
							ContactActivity.class);
					startActivity(contactIntent);
				}

				break;

			case R.id.button_menu_help:
				// Help screen is started only when it is not already the current screen.
				if (!BaseActivity.this
						.getClass()
						.getSimpleName()
						.equalsIgnoreCase(
								HelpActivity.class
										.getSimpleName())) {
					Intent helpIntent = new Intent(
							BaseActivity.this,
							HelpActivity.class);
					startActivity(helpIntent);
				}
				break;
			}
			// Runs after every case, so any tap hides the panel and the white patch at once,
			// without the slide-out.
			menu_container.setVisibility(View.INVISIBLE);
			view_white_patch.setVisibility(View.INVISIBLE);
		}
		
	}


}
