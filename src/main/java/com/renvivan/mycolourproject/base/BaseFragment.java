/*
 * Overlays a slide-up global menu on the host activity's whole content view and sends menu taps to
 * other activities, web pages or the main screen's fragments. A subclass calls setContainer first
 * and then menuClicked. menuClicked inflates the menu layout when needed, wires every button to
 * one shared click listener, adds the menu to that container and plays the slide-in animation.
 * collapseMenuPanel plays the slide-out animation and hides the menu when it ends.
 * onFrgmentBackPressed reports whether a back press was used to start a collapse, and
 * onDestroyView detaches the menu so the next view gets a fresh one.
 */
package com.renvivan.mycolourproject.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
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
import com.renvivan.mycolourproject.MainActivity;
import com.renvivan.mycolourproject.MyFavouriteActivity;
import com.renvivan.mycolourproject.MyProfileActivity;
import com.renvivan.mycolourproject.R;
import com.renvivan.mycolourproject.StarsBadgesActivity;
import com.renvivan.mycolourproject.StarsBadgesLandingActivity;
import com.renvivan.mycolourproject.util.Util;
import com.fr.font.FontUtils;
import com.fr.settings.AppSettings;
import com.fr.util.Utility;

public abstract class BaseFragment extends Fragment {

	/**
	 * Host activity saved in onAttach; inflation, intents, preference reads and the content-view
	 * lookup all go through it, so it must be set before setContainer or menuClicked run.
	 */
	protected Activity mContext;
    /**
     * Root of the inflated menu; null means no menu has been built for the current fragment view.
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
	button_ap_services,
	button_menu_get_inspired,
	button_menu_let_celebrate,
	button_menu_tryanddecide,
	button_menu_makeithappen;
    ViewGroup container;
	/**
	 * Created once and kept across rebuilds, so every rebuilt menu shares the same click handler.
	 */
	BaseActivityEventListener listener = null;
	
	/**
	 * Shown only after the slide-in finishes and hidden as soon as a collapse starts or any menu
	 * button is tapped.
	 */
	View view_white_patch;
	// Set while the collapse animation runs, so back presses don't restart it
	boolean isMenuCollapsing = false; 

    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	    try {
	    	// Keeps the activity for the menu code; every later use of mContext depends on this
	    	// assignment having happened.
	    	mContext = activity;
	      } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString() + " must implement OnArticleSelectedListener");
	      }

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		// The container belongs to the activity and outlives this fragment's view, so the menu is
		// removed here to keep it from staying on screen over the next fragment.
		if(container != null && menu_container != null) {
			container.removeView(menu_container);
		}
		// menuClicked() inflates and adds the menu again for the new view.
		menu_container = null;
		// Clears the flag in case the view is destroyed mid-collapse, when onAnimationEnd may
		// never run; otherwise later back presses would never collapse the menu.
		isMenuCollapsing = false;
		super.onDestroyView();
	}

	/**
	 * Returns true only when the menu is visible and no collapse is running, and sets the flag
	 * only after starting the collapse. For example, two quick back presses: the first returns
	 * true and starts the 400 ms slide-out; the second sees isMenuCollapsing and returns false, so
	 * the caller handles it as a normal back press.
	 */
	public boolean onFrgmentBackPressed() {
		if(menu_container != null && menu_container.getVisibility() == View.VISIBLE && !isMenuCollapsing) { 
			collapseMenuPanel();
			isMenuCollapsing = true;
			return true;
		}
		return false;
	}
	
    /**
     * Always uses the activity's android.R.id.content frame rather than the argument, so the menu
     * covers the whole window and not only this fragment's layout.
     */
    protected void setContainer(ViewGroup container){
        this.container = (ViewGroup) mContext.findViewById(android.R.id.content);
    }
 	
 	protected void menuClicked()
 	{		
 		// Rebuilds when there is no menu yet or when the container no longer holds a view with the
 		// menu's root id, for example after onDestroyView removed it.
 		if(menu_container == null || container.findViewById(R.id.relative_global_menu) == null)
 		{
 			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 			// Inflated without a parent; it is attached to the container only by addView after all
 			// buttons are wired.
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
 			
 			button_menu_get_inspired = (ImageButton)menu_container.findViewById(R.id.button_menu_get_inspired);
 			button_menu_tryanddecide = (ImageButton)menu_container.findViewById(R.id.button_menu_tryanddecide);
 			button_menu_makeithappen = (ImageButton)menu_container.findViewById(R.id.button_menu_makeithappen);
 			button_menu_let_celebrate = (ImageButton)menu_container.findViewById(R.id.button_menu_let_celebrate);
 			
 			button_menu_profile = (ImageButton)menu_container.findViewById(R.id.button_menu_profile);
 			button_menu_shades = (ImageButton)menu_container.findViewById(R.id.button_menu_shades);
 			button_menu_badges = (ImageButton)menu_container.findViewById(R.id.button_menu_badges);
 			button_menu_dealer_locator = (ImageButton)menu_container.findViewById(R.id.button_menu_dealer_locator);
 			button_menu_products = (ImageButton)menu_container.findViewById(R.id.button_menu_products);
 			button_menu_contact_us = (Button)menu_container.findViewById(R.id.button_menu_contact_us);
 			button_menu_help = (Button)menu_container.findViewById(R.id.button_menu_help);
 			
 			view_white_patch = menu_container.findViewById(R.id.view_white_patch);
 			
 	  		// The listener is reused across rebuilds; only the freshly inflated buttons need to be
 	  		// hooked up again.
 	  		if(listener == null) {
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
 			
 			// Kept invisible while fonts are applied and the view is attached; it becomes visible
 			// just below, right before the slide-in starts.
 			menu_container.setVisibility(View.INVISIBLE);
 			FontUtils.setDefaultFont(mContext, menu_container);
 			container.addView(menu_container);
 		}

 		// Set on every call, including when the menu already exists, because onFrgmentBackPressed
 		// uses VISIBLE to decide whether a back press should collapse the menu.
 		menu_container.setVisibility(View.VISIBLE);
 		
 		expandMenuPanel();
 	}

    private void expandMenuPanel() {
		// The 400 ms set here replaces whatever duration the animation resource defines.
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_bottom);
		animation.setDuration(400);
		animation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The white patch appears only once the slide-in ends, so it does not show while
				// the panel is still moving.
				menu_container.setVisibility(View.VISIBLE);
				view_white_patch.setVisibility(View.VISIBLE);
			}
		});
		menu_container.startAnimation(animation);
	}

	private void collapseMenuPanel() {
		// The patch is hidden before the slide-out starts so it does not stay behind the moving
		// panel.
		view_white_patch.setVisibility(View.INVISIBLE);
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_bottom);
		animation.setDuration(400);
		animation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Resetting isMenuCollapsing here lets the next back press collapse the menu
				// again; the collapse button's selected state, set on tap, is cleared at the same
				// time.
				menu_container.setVisibility(View.INVISIBLE);
				button_menu_collapse.setSelected(false);
				isMenuCollapsing = false;
			}
		});
		menu_container.startAnimation(animation);
	}
	
	class BaseActivityEventListener implements OnClickListener {
		
		@Override
		public void onClick(View v) {
			// Dispatches on the tapped view's id. Whichever branch runs, even none, the code after
			// the switch hides the menu at once.
			switch(v.getId()){
				case R.id.button_menu_collapse : {
						button_menu_collapse.setSelected(true);
						collapseMenuPanel();
					}
					break;
				case R.id.button_menu_ask_aparna: {
					// Trap flurry
					Utility.logFlurryEvents("Menu - askAparna");
					// Logs the analytics event first and then opens the page in a browser through
					// Util.startWebIntent, using the host activity as context.
					Util.startWebIntent("http://www.brand.example/test-your-ideas/let-us-help/ask-aparna.aspx", mContext);					
				}
				break;
				
				case R.id.button_menu_your_voice:
				{
					//Open browser and show the Your Voice web page.
					// Trap flurry
					Utility.logFlurryEvents("Menu - yourVoice");
					Util.startWebIntent("http://www.brand.example/yourvoice/", mContext);					
				}
				break;
				
				case R.id.button_twitter:
					// Trap flurry
					Utility.logFlurryEvents("Menu - Twitter");
					Util.startWebIntent("https://twitter.com/examplebrand", mContext);	
					break;
					
				case R.id.button_gplus:
					// Trap flurry
					Utility.logFlurryEvents("Menu - gPlus");
					Util.startWebIntent("https://plus.google.com/100000000000000000000", mContext);
					break;
				
				case R.id.button_menu_get_inspired: {
					// The four section buttons pass indices 0 to 3 to MainActivity.setFragment.
					// Under any other host activity the tap only hides the menu.
					if(getActivity() instanceof MainActivity)
						((MainActivity)getActivity()).setFragment(0);
				}
				break;
				
				case R.id.button_menu_tryanddecide: {
					if(getActivity() instanceof MainActivity)
						((MainActivity)getActivity()).setFragment(1);
				}
					break;
				
				case R.id.button_menu_makeithappen: {
					if(getActivity() instanceof MainActivity)
						((MainActivity)getActivity()).setFragment(2);
				}
					break;
					
				case R.id.button_menu_let_celebrate: {
					if(getActivity() instanceof MainActivity)
						((MainActivity)getActivity()).setFragment(3);
				}
					break;
				
				case R.id.button_menu_profile: {
					Intent intent = new Intent(mContext, MyProfileActivity.class);
					startActivity(intent);
					break;
				}
				
				case R.id.button_menu_shades: {
					Intent intent = new Intent(mContext, MyFavouriteActivity.class);
					startActivity(intent);
					break;
				}
				
				case R.id.button_menu_badges: {
					// Reads a stored string preference that defaults to "". Only a value equal to
					// "true", ignoring case, opens the badges screen directly. On first use
					// nothing is stored, "" does not match, and the landing screen opens instead.
					if(AppSettings.getValue(mContext, "PREF_IS_STAR_BADGES_LANDING_SHOWN", "").equalsIgnoreCase("true")) {
						Intent intent = new Intent(mContext, StarsBadgesActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(mContext, StarsBadgesLandingActivity.class);
						startActivity(intent);
					}
					break;
				}
				
				case R.id.button_menu_dealer_locator:
				{
					Utility.logFlurryEvents("Menu - Dealer Locator");
					Intent intent = new Intent(mContext, DealerLocatorLandingActivity.class);
					startActivity(intent);
					break;					
				}
				
				case R.id.button_menu_products: {
					// Unlike the other web buttons, this one opens its page without logging an
					// analytics event.
					Util.startWebIntent("http://m.brand.example/products/index.aspx", mContext);
				}
					break;
					
				case R.id.button_ap_services:{
					Intent intent = new Intent(mContext, APServicesActivity.class);
					startActivity(intent);
					break;		
				}
				
				case R.id.button_menu_contact_us: {
					Intent intent = new Intent(mContext, ContactActivity.class);
					startActivity(intent);
					break;
				}
				
				case R.id.button_menu_help: {
					Intent intent = new Intent(mContext, HelpActivity.class);
					startActivity(intent);
					break;
				}
				
				case R.id.button_youtube:
					Utility.logFlurryEvents("Menu - youTube");
					Util.startWebIntent("http://www.youtube.com/user/ExampleBrand", mContext);
					
					break;
				case R.id.button_pintrest:
					Utility.logFlurryEvents("Menu - pInterest");
					Util.startWebIntent("http://www.pinterest.com/examplebrand/", mContext);
					break;
				
				case R.id.button_facebook:
					Utility.logFlurryEvents("Menu - Facebook");
					Util.startWebIntent("https://www.facebook.com/ExampleBrand?ref=ts&fref=ts", mContext);
					break;
			}
			// Runs after every tap and hides the menu and patch immediately, without the slide-out
			// animation; only the collapse button has already started its own animation above.
			menu_container.setVisibility(View.INVISIBLE);
			view_white_patch.setVisibility(View.INVISIBLE);
		}

	}
}
