/*
 * Hosts four landing fragments in a swipeable pager and, on creation, starts four background REST
 * requests whose JSON replies are routed by request code in onTaskComplete to the matching
 * fragment's update method. Static dirty flags in ApplicationVariables are checked in onResume and
 * trigger reloads of the project list, the foresite list and the top three records. A back press
 * goes first to the current page's fragment, and only if that fragment declines is an exit
 * confirmation shown. Activity results are passed on to every hosted fragment, and a help overlay
 * stays visible until it is tapped once.
 */
package com.renvivan.mycolourproject;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.renvivan.mycolourproject.adapter.HomeSceenFragmentAdapter;
import com.renvivan.mycolourproject.base.BaseFragmentActivity;
import com.renvivan.mycolourproject.util.ApplicationVariables;
import com.flurry.android.FlurryAgent;
import com.fr.async.AsyncTaskListener;
import com.fr.service.RESTServiceTask;
import com.fr.settings.AppSettings;
import com.fr.view.widget.AsianPaintDialog;
import com.fr.view.widget.viewpager.jazzy.JazzyViewPager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity implements
		View.OnClickListener, AsyncTaskListener, AsianPaintDialog.AsianPaintDialogListener {

	private static final int ASYNC_TRY_DECIDE_FORESITE_LIST_REQUEST = 1001;
	private static final int ASYNC_PP_PROJECTS_LIST_REQUEST = 1002;
	private static final int ASYNC_TRY_DECIDE_COLOUR_CONSULTING_ONLINE_REQUEST = 1003;
	private static final int ASYNC_TOP_THREE_RECORDS = 1004;

	private JazzyViewPager mJazzy;
	Fragment[] mFragments = new Fragment[4];
	FragmentInspirationLanding mFragmentInspirationLanding;
	FragmentTryDecideLanding mFragmentTryDecideLanding;
	FragmentMakeItHappenLanding mFragmentMakeItHappenLanding;
	FragmentCelebrationLanding mFragmentCelebrationLanding;
	RelativeLayout relative_help_container;

	private int fragmentNo = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// This must run first: it creates the fragments and the pager that the requests started in
		// defaultConfiguration report back to, and initializeViews must come before
		// defaultConfiguration because that method uses relative_help_container.
		setupJazziness(JazzyViewPager.TransitionEffect.Standard);
		initializeViews();
		defaultConfiguration();
		setEventForViews();
		// The app tour flag is written as "true" on every creation of this activity.
		AppSettings.setValue(this, "PREF_IS_APPTOUR_SHWON", "true");
		mJazzy.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Index 2 is the make-it-happen landing fragment, going by the array order in
				// setupJazziness, so an analytics event is logged each time that page is selected.
				if (position == 2) {
					FlurryAgent.setLogEnabled(true);
					FlurryAgent.setLogEvents(true);
					FlurryAgent.logEvent("Project Planner");
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * getting the intent and re-loading required values(onNewIntent
	 * getsCalled,when activity on top)
	 * */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			if (intent.getExtras() != null) {
				// Bundle.getInt returns 0 when the key is missing, so extras without FRAGMENTNO
				// switch the pager to the first page.
				fragmentNo = intent.getExtras().getInt("FRAGMENTNO");
			}
		}
		if (fragmentNo != -1) {
			// The value is reset to -1 after use so that a later intent with no extras does not
			// select the same page again.
			setFragment(fragmentNo);
			fragmentNo = -1;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each load method clears its own dirty flag when it starts, so a later resume with no new
		// change does not fetch again; these reloads show progress, unlike the ones in
		// defaultConfiguration.
		if (ApplicationVariables.IS_MAKE_IT_HAPPEN_PROJECT_LIST_DIRTY) {
			loadProjectPlannerList(true);
			ApplicationVariables.IS_MAKE_IT_HAPPEN_PROJECT_LIST_DIRTY = false;
		}
		
		if (ApplicationVariables.IS_TRY_DECIDE_FORESTIRE_LIST_DIRTY) {
			loadForesiteList();
		}

		if (ApplicationVariables.IS_TOP_THREE_RECORDS_DIRTY) {
			loadTopThreeRecords(true);
			ApplicationVariables.IS_TOP_THREE_RECORDS_DIRTY = false;
		}
	}
	
	@Override
	public void onBackPressed() {
		boolean handledByFragment = false;
		// The cases follow the page order set in setupJazziness, so each press is offered to the
		// fragment currently on screen.
		switch (mJazzy.getCurrentItem()) {
		case 0:
			handledByFragment = mFragmentInspirationLanding.onFrgmentBackPressed();
			break;
		case 1:
			handledByFragment = mFragmentTryDecideLanding.onFrgmentBackPressed();
			break;
		case 2:
			handledByFragment = mFragmentMakeItHappenLanding.onFrgmentBackPressed();
			break;
		case 3:
			handledByFragment = mFragmentCelebrationLanding.onFrgmentBackPressed();
			break;

		default:
			break;
		}
		if (!handledByFragment) {
			// This activity is passed as the dialog listener, so confirming reaches
			// onPositiveAction.
			AsianPaintDialog dialog = new AsianPaintDialog(MainActivity.this,
					"Are you sure want to exit app?", this);
			dialog.show();
		}
	}

	/**
	 * call from fragments for calling fragment respect to selected positions
	 * @param fragmentNo: from main fragments
	 * */
	public void setFragment(int fragmentNo) {
		mJazzy.setCurrentItem(fragmentNo, true);
	}

	/**
	 * initializing the views
	 */
	private void initializeViews() {
		relative_help_container = (RelativeLayout) findViewById(R.id.relative_help_container);
	}

	/**
	 * default configuration
	 */
	private void defaultConfiguration() {
		// All four requests run at once and their replies can reach onTaskComplete in any order.
		// The help overlay is shown unless the stored preference equals "true" (case-insensitive),
		// and its default of "false" means it appears on first launch.
		loadForesiteList();
		loadProjectPlannerList(false);
		if (!AppSettings.getValue(this, "PREF_IS_HELP_SHOWN",
				"false").equalsIgnoreCase("true")) {
			relative_help_container.setVisibility(View.VISIBLE);
		}
		loadColourConsultingOnline();
		loadTopThreeRecords(false);
	}

	/**
	 * event for views
	 */
	private void setEventForViews() {
		relative_help_container.setOnClickListener(this);
	}

	private void setupJazziness(JazzyViewPager.TransitionEffect effect) {
		// The array slots fix the page order that onBackPressed and onPageSelected depend on. The
		// same array is handed to the adapter and walked again in onActivityResult.
		mFragments[0] = mFragmentInspirationLanding = FragmentInspirationLanding
				.getInstance();
		mFragments[1] = mFragmentTryDecideLanding = FragmentTryDecideLanding
				.getInstance();
		mFragments[2] = mFragmentMakeItHappenLanding = FragmentMakeItHappenLanding
				.getInstance();
		mFragments[3] = mFragmentCelebrationLanding = FragmentCelebrationLanding
				.getInstance();
		mJazzy = (JazzyViewPager) findViewById(R.id.jazzy_pager);
		mJazzy.setTransitionEffect(effect);
		mJazzy.setAdapter(new HomeSceenFragmentAdapter(
				getSupportFragmentManager(), mJazzy, mFragments));
	}
	
	private void loadColourConsultingOnline() {
		try {
			List<NameValuePair> postData = new ArrayList<NameValuePair>();

			postData.add(new BasicNameValuePair("Section",
					"fetchcolorconsultingonline"));
			// USER_ID is turned into a string by concatenation, and the request code passed below
			// is what onTaskComplete uses to route this reply.
			postData.add(new BasicNameValuePair("UserId", ApplicationVariables.USER_ID + ""));

			RESTServiceTask colourConsultingOnlineTask = new RESTServiceTask(
					this,
					"https://www.colourshop.example/webservices/handlersmobile/ColorSpeakHandler.ashx",
					false, "", false, this,
					ASYNC_TRY_DECIDE_COLOUR_CONSULTING_ONLINE_REQUEST);
			colourConsultingOnlineTask.execute(postData);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * load foresite list
	 * */
	private void loadForesiteList() {
		// The flag is cleared before the request starts, which is why onResume does not reset it
		// after calling this method.
		ApplicationVariables.IS_TRY_DECIDE_FORESTIRE_LIST_DIRTY = false;
		try {
			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("Section", "GetForesiteRecords"));
			postData.add(new BasicNameValuePair("UserId", ApplicationVariables.USER_ID + ""));
			RESTServiceTask foresiteListTask = new RESTServiceTask(this,
					"https://www.colourshop.example/webservices/handlersmobile/RegLogin.ashx", false, "", false, this,
					ASYNC_TRY_DECIDE_FORESITE_LIST_REQUEST);
			foresiteListTask.execute(postData);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * load project planner list
	 * */
	private void loadProjectPlannerList(boolean showProgresss) {
		ApplicationVariables.IS_MAKE_IT_HAPPEN_PROJECT_LIST_DIRTY = false;
		try {
			List<NameValuePair> postData = new ArrayList<NameValuePair>();

			postData.add(new BasicNameValuePair("Section", "fetchprojectdetails"));
			postData.add(new BasicNameValuePair("UserId", ApplicationVariables.USER_ID + ""));

			RESTServiceTask projectListTask = new RESTServiceTask(this,
					"https://www.colourshop.example/webservices/handlersmobile/ProjectPlannerHandler.ashx", showProgresss, "", false, this,
					ASYNC_PP_PROJECTS_LIST_REQUEST);
			projectListTask.execute(postData);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void loadTopThreeRecords(boolean showProgress) {
		ApplicationVariables.IS_TOP_THREE_RECORDS_DIRTY = false;
		try {
			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("Section", "GetTopThreeRecords"));
			postData.add(new BasicNameValuePair("UserId", ApplicationVariables.USER_ID + ""));
			RESTServiceTask topThreeTask = new RESTServiceTask(this,
					"https://www.colourshop.example/webservices/handlersmobile/ShadesHandler.ashx", showProgress, "", false, this,
					ASYNC_TOP_THREE_RECORDS);
			topThreeTask.execute(postData);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTaskComplete(String result, int requestCode) {
		switch (requestCode) {
		case ASYNC_TRY_DECIDE_FORESITE_LIST_REQUEST:
			try {
				 // An empty array leaves the fragment's list as it was, and a reply that is not a
				 // JSON array is caught below and only printed.
				 mJazzy.getAdapter().notifyDataSetChanged();
				 JSONArray foresiteList = new JSONArray(result);
			 if (foresiteList.length() > 0)
			 mFragmentTryDecideLanding.updateForesiteList(foresiteList);
			 } catch (JSONException e) {
			 e.printStackTrace();
				}
			break;

		case ASYNC_PP_PROJECTS_LIST_REQUEST:
			try {
				JSONObject pp_object = new JSONObject(result);
				if (pp_object != null) {
					mFragmentMakeItHappenLanding.updateProjectsList(pp_object);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case ASYNC_TRY_DECIDE_COLOUR_CONSULTING_ONLINE_REQUEST:
			try {
				JSONObject colourConsultingOnline = new JSONObject(result);
				if (colourConsultingOnline != null) {
					// JSONObject keys are case-sensitive: this reply is checked for "Flag", while
					// the top-three reply below is checked for "flag". The fragment is updated
					// only when the value is "true" in any letter case.
					if (colourConsultingOnline.has("Flag")
							&& colourConsultingOnline.getString("Flag")
									.equalsIgnoreCase("true"))
						mFragmentTryDecideLanding
								.updateColourConsultingOnline(colourConsultingOnline);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
			
		case ASYNC_TOP_THREE_RECORDS:
			try {
				JSONObject topThreeRecords = new JSONObject(result);
				if (topThreeRecords != null) {
					if (topThreeRecords.has("flag")
							&& topThreeRecords.getString("flag")
									.equalsIgnoreCase("true")) {
						// getJSONArray throws JSONException when the key is absent, which the
						// catch below absorbs. An empty array skips the update.
						JSONArray arrayColourChef = topThreeRecords.getJSONArray("Common_ColorChef");
						if (arrayColourChef.length() > 0)
							mFragmentTryDecideLanding.updateColourChefLanding(arrayColourChef);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.relative_help_container:
			// INVISIBLE keeps the overlay's layout space. Saving the preference stops
			// defaultConfiguration from showing the overlay on later launches.
			relative_help_container.setVisibility(View.INVISIBLE);
			AppSettings.setValue(this, "PREF_IS_HELP_SHOWN", "true");
			break;
		default:
			break;
		}
	}

	/**
	 * forwards activity results to all hosted fragments
	 * */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		// The null check skips any unfilled slot of mFragments before the result is forwarded.
		for (Fragment fragment : mFragments) {
			if (fragment != null) {
				fragment.onActivityResult(requestCode, resultCode, intent);
			}
		}
	}
	@Override
	public void onPositiveAction() {
		// This calls the superclass directly, which skips both the fragment check and the dialog
		// in this class's onBackPressed.
		super.onBackPressed();
	}
	/**
	 * Declining does nothing, so the activity stays open.
	 */
	@Override
	public void onNegativeAction() {
		
	}
	
	
}
