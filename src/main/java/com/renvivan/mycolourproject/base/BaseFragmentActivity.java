/*
 * Gives each activity that extends it the same slide-up global menu as the fragment base, along
 * with app-wide logout and analytics session handling. The overridden setContentView records the
 * window's content frame. menuClicked builds the menu there on its first call and plays the
 * slide-in each time it is called, and onBackPressed collapses an open menu before normal back
 * handling. onCreate registers a receiver that finishes the activity on a logout broadcast and
 * onDestroy unregisters it. onStart and onStop open and close an analytics session.
 */
package com.renvivan.mycolourproject.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;

import com.renvivan.mycolourproject.APServicesActivity;
import com.renvivan.mycolourproject.ContactActivity;
import com.renvivan.mycolourproject.DealerLocatorLandingActivity;
import com.renvivan.mycolourproject.HelpActivity;
import com.renvivan.mycolourproject.MyFavouriteActivity;
import com.renvivan.mycolourproject.MyProfileActivity;
import com.renvivan.mycolourproject.R;
import com.renvivan.mycolourproject.StarsBadgesLandingActivity;
import com.flurry.android.FlurryAgent;
import com.fr.font.FontUtils;

public abstract class BaseFragmentActivity extends FragmentActivity {

    /**
     * Built on the first menuClicked call and kept for the activity's lifetime; it is never
     * rebuilt.
     */
    View menu_container = null;
    Button button_menu_collapse,
	button_menu_ask_aparna,
	button_menu_your_voice,
	button_menu_contact_us,
	button_menu_help,
	button_gplus,
	button_youtube,
	button_pintrest,
	button_twitter,
	button_facebook;

    ImageButton button_menu_profile, 
	button_menu_shades,
	button_menu_badges,
	button_menu_dealer_locator,
	button_menu_products,
	button_ap_services;
    
    /**
     * Set only by setContentView, so the subclass must call setContentView before menuClicked, or
     * addView has no container to add to.
     */
    ViewGroup container;
	/**
	 * Held in a field so onDestroy can unregister the same instance that onCreate registered.
	 */
	BroadcastReceiver logoutReceiver;
	BaseActivityEventListener listener = null;
	
	View view_white_patch;

    
    @Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
        // The content frame spans the whole window, so a menu added here lies over the subclass's
        // own layout.
        container = (ViewGroup) findViewById(android.R.id.content);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	
        IntentFilter intentFilter = new IntentFilter();
        // Any activity built on this class that is still between onCreate and onDestroy receives
        // this action, so one broadcast closes all of them, including screens in the back stack.
        intentFilter.addAction("com.package.ACTION_LOGOUT");
        logoutReceiver = new BroadcastReceiver() {
         
            @Override
            public void onReceive(Context context, Intent intent) {
            	finish();
            }
        };
        
        // Registered in onCreate rather than onResume so that hidden activities also finish on
        // logout; it is balanced by unregisterReceiver in onDestroy.
        registerReceiver(logoutReceiver, intentFilter);
                
    }
    
    @Override
    public void onBackPressed() {
    	// A back press while the menu is visible only starts the collapse. The menu stays VISIBLE
    	// until the 400 ms animation ends, so another press in that time starts the collapse again
    	// rather than leaving the screen.
    	if(menu_container != null && menu_container.getVisibility() == View.VISIBLE) { 
    		collapseMenuPanel();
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
      // Start a flurry session.
      FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }
    
    @Override
    protected void onStop() {
      super.onStop();
      // End a flurry session.
      FlurryAgent.onEndSession(this);
    }

 	protected void menuClicked()
 	{		

 		// Only the first call builds and attaches the menu; later calls skip straight to the
 		// slide-in animation.
 		if(menu_container == null)
 		{
 			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 			menu_container = inflater.inflate(R.layout.include_global_menu, null);

 			button_menu_collapse = (Button)menu_container.findViewById(R.id.button_menu_collapse);
 			button_menu_ask_aparna = (Button)menu_container.findViewById(R.id.button_menu_ask_aparna);
 			button_menu_your_voice = (Button)menu_container.findViewById(R.id.button_menu_your_voice);
 			button_ap_services = (ImageButton)menu_container.findViewById(R.id.button_ap_services);
 			
 			button_gplus = (Button)menu_container.findViewById(R.id.button_gplus);
 			button_youtube = (Button)menu_container.findViewById(R.id.button_youtube);
 			button_pintrest = (Button)menu_container.findViewById(R.id.button_pintrest);
 			button_twitter = (Button)menu_container.findViewById(R.id.button_twitter);
 			button_facebook = (Button)menu_container.findViewById(R.id.button_facebook);
 			
 			
 			button_menu_profile = (ImageButton)menu_container.findViewById(R.id.button_menu_profile);
 			button_menu_shades = (ImageButton)menu_container.findViewById(R.id.button_menu_shades);
 			button_menu_badges = (ImageButton)menu_container.findViewById(R.id.button_menu_badges);
 			button_menu_dealer_locator = (ImageButton)menu_container.findViewById(R.id.button_menu_dealer_locator);
 			button_menu_products = (ImageButton)menu_container.findViewById(R.id.button_menu_products);
 			button_menu_contact_us = (Button)menu_container.findViewById(R.id.button_menu_contact_us);
 			button_menu_help = (Button)menu_container.findViewById(R.id.button_menu_help);
 			
 			view_white_patch = menu_container.findViewById(R.id.view_white_patch);
 			
 		    	
 	  		if(listener == null)
 	  		{
 	  			listener = new BaseActivityEventListener();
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
 	  		
 	  		button_menu_profile.setOnClickListener(listener);
 	  		button_menu_shades.setOnClickListener(listener);
 	  		button_menu_badges.setOnClickListener(listener);
 	  		button_menu_dealer_locator.setOnClickListener(listener);
 	  		button_menu_products.setOnClickListener(listener);
 	  		button_menu_contact_us.setOnClickListener(listener);
 	  		button_menu_help.setOnClickListener(listener);

 			menu_container.setVisibility(View.INVISIBLE);

 			// Fonts are applied to the menu before it is attached to the window.
 			FontUtils.setDefaultFont(BaseFragmentActivity.this, menu_container);

 			container.addView(menu_container);
 		}

		// Visibility is not changed here; the slide-in's onAnimationEnd sets the menu VISIBLE.
		expandMenuPanel();
 	}


	private void expandMenuPanel() {
		
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
		// The 400 ms set here replaces whatever duration the animation resource defines, matching
		// the slide-out.
		animation.setDuration(400);
		animation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				menu_container.setVisibility(View.VISIBLE);
				view_white_patch.setVisibility(View.VISIBLE);
			}
		});
		
		menu_container.startAnimation(animation);
	}

	private void collapseMenuPanel() {
		// The patch is hidden before the slide-out starts so it does not linger behind the panel.
		view_white_patch.setVisibility(View.INVISIBLE);
		
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
		animation.setDuration(400);
		animation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				menu_container.setVisibility(View.INVISIBLE);
				// Clears the selected state that the collapse button set when it was tapped.
				button_menu_collapse.setSelected(false);
			}
		});
		
		menu_container.startAnimation(animation);
	}
	
	class BaseActivityEventListener implements OnClickListener
	{
		@Override
		public void onClick(View v) {
			// Only the ids listed below act. Any other tapped button, including the web and social
			// buttons wired in menuClicked, just hides the menu after the switch.
			switch(v.getId())
			{
				case R.id.button_menu_collapse : {
						button_menu_collapse.setSelected(true);
						collapseMenuPanel();
					}
					break;
				
				case R.id.button_menu_profile: {
					// Compares the running activity's simple class name with the target's,
					// ignoring case, so tapping the current screen's own entry starts nothing. For
					// example, inside MyProfileActivity the names match and no second profile
					// screen is opened. The same check guards each branch below.
					if(!BaseFragmentActivity.this.getClass().getSimpleName().equalsIgnoreCase(MyProfileActivity.class.getSimpleName())){
						//Start Profile activity
						Intent i = new Intent(BaseFragmentActivity.this, MyProfileActivity.class);
						startActivity(i);
					}
					break;
				}
				
				case R.id.button_menu_shades: {
					if(!BaseFragmentActivity.this.getClass().getSimpleName().equalsIgnoreCase(MyFavouriteActivity.class.getSimpleName())){
						//Start My Favourite activity
						Intent i = new Intent(BaseFragmentActivity.this, MyFavouriteActivity.class);
						startActivity(i);
					}
					break;
				
				}
				
				case R.id.button_menu_badges: {
					// Always opens the landing screen here, whereas the fragment base first checks
					// a stored preference to choose between the two badges screens.
					if(!BaseFragmentActivity.this.getClass().getSimpleName().equalsIgnoreCase(StarsBadgesLandingActivity.class.getSimpleName())){
						//Start Stars & Badges landing activity
						Intent intent = new Intent(BaseFragmentActivity.this, StarsBadgesLandingActivity.class);
						startActivity(intent);
					}
					break;
				}
				
				
				case R.id.button_menu_dealer_locator:{
					if(!BaseFragmentActivity.this.getClass().getSimpleName().equalsIgnoreCase(DealerLocatorLandingActivity.class.getSimpleName())){
						//Start Dealer locator activity
						Intent i = new Intent(BaseFragmentActivity.this, DealerLocatorLandingActivity.class);
						startActivity(i);
					}
					break;					
				}
				
				case R.id.button_ap_services:{
					if(!BaseFragmentActivity.this.getClass().getSimpleName().equalsIgnoreCase(APServicesActivity.class.getSimpleName())){
						//Start AP Services activity
						Intent i = new Intent(BaseFragmentActivity.this, APServicesActivity.class);
						startActivity(i);
						
					}
					break;					
				}
				
				case R.id.button_menu_contact_us: {
					if(!BaseFragmentActivity.this.getClass().getSimpleName().equalsIgnoreCase(ContactActivity.class.getSimpleName())){
						//Start Contact us activity
						Intent i = new Intent(BaseFragmentActivity.this, ContactActivity.class);
						startActivity(i);
					}
					break;
				
				}
				
				case R.id.button_menu_help: {
					if(!BaseFragmentActivity.this.getClass().getSimpleName().equalsIgnoreCase(HelpActivity.class.getSimpleName())){
						//Start help activity
						Intent i = new Intent(BaseFragmentActivity.this,HelpActivity.class);
						startActivity(i);
					}
					break;					
				}
				
			}

			// Runs after every tap and hides the menu and patch immediately, without the slide-out
			// animation, except where the collapse branch already started one.
			menu_container.setVisibility(View.INVISIBLE);
			view_white_patch.setVisibility(View.INVISIBLE);
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Unregisters the receiver registered in onCreate, so no logout broadcast reaches a
        // destroyed activity.
        unregisterReceiver(logoutReceiver);
	}
}
