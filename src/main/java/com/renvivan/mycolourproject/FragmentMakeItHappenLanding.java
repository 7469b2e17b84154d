/*
 * Shows the project planner landing screen: it lists saved projects or an empty-state panel, and
 * sends taps to other activities, to a separate app or its store listing, or to tabs of a hosting
 * MainActivity. Project data arrives through updateProjectsList or a delete reply. Each path
 * replaces mData and calls bindProjectList, which decides which panels and which offer section are
 * visible. A delete starts in the list adapter, goes through onProjectDeleted as a posted request,
 * and its reply returns to onTaskComplete tagged with ASYNC_PROJECT_DELETE_REQUEST. The view
 * fields exist only after onCreateView has run initializeViews.
 */
package com.renvivan.mycolourproject;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.renvivan.mycolourproject.adapter.PPListAdapter;
import com.renvivan.mycolourproject.base.BaseFragment;
import com.renvivan.mycolourproject.listener.DeletePPProjectListener;
import com.renvivan.mycolourproject.model.PPProject;
import com.renvivan.mycolourproject.util.ApplicationVariables;
import com.fr.async.AsyncTaskListener;
import com.fr.font.FontUtils;
import com.fr.service.RESTServiceTask;
import com.fr.view.widget.ExpandableHeightListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMakeItHappenLanding extends BaseFragment implements View.OnClickListener, DeletePPProjectListener, AsyncTaskListener {
	/**
	 * Set by getInstance, which builds a new fragment on every call and overwrites this, so it
	 * only ever points at the latest one created.
	 */
	static FragmentMakeItHappenLanding mFragment;
	/**
	 * The inflated root. bindProjectList checks it for null, so data passed in before the view
	 * exists stays in mData and is shown once defaultConfiguration binds it.
	 */
	ViewGroup mContainer;

	ScrollView scroll_project_planner;
	RelativeLayout relative_empty_project;
	ExpandableHeightListView list_pp_projects;

	Button button_start_project1, button_start_project2;
	ImageButton button_screentest_app1, button_screentest_app2;
	Button button_menu;

	ImageButton button_menu_dealer_locator1, button_menu_dealer_locator2;

	
	private LinearLayout offerSectionLayout1, offerSectionLayout2;
	private LinearLayout view_offers_around_you1, view_offers_around_you2;
	
	/**
	 * Passed to RESTServiceTask and matched in onTaskComplete to recognise the delete reply.
	 */
	private final int ASYNC_PROJECT_DELETE_REQUEST = 1003;
	Button fragment_inspiration, fragment_tryanddecide, fragment_makeithappen, fragment_letcelebrate;


	
	PPListAdapter mAdapter = null;
	/**
	 * Starts empty, so a first bind with no data shows the empty-state panel.
	 */
	List<PPProject> mData = new ArrayList<PPProject>();

	public static FragmentMakeItHappenLanding getInstance() {
		mFragment = new FragmentMakeItHappenLanding();
		return mFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContainer = (ViewGroup) inflater.inflate(R.layout.fragment_project_planner_landing, container, false);
		setContainer(mContainer);
		// Keeps this fragment instance, and so mData, across recreation of the host activity.
		setRetainInstance(true);
		// Order matters: views must be looked up before defaultConfiguration changes them and
		// before listeners are attached.
		initializeViews();
		defaultConfiguration();
		setEventForViews();

		return mContainer;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void initializeViews() {
		scroll_project_planner = (ScrollView) mContainer.findViewById(R.id.scroll_project_planner);
		relative_empty_project = (RelativeLayout) mContainer.findViewById(R.id.relative_empty_project);
		list_pp_projects = (ExpandableHeightListView) mContainer.findViewById(R.id.list_pp_projects);
		button_start_project1 = (Button) mContainer.findViewById(R.id.button_start_project1);
		button_start_project2 = (Button) mContainer.findViewById(R.id.button_start_project2);
		button_screentest_app1 = (ImageButton) mContainer.findViewById(R.id.button_screentest_app1);
		button_screentest_app2 = (ImageButton) mContainer.findViewById(R.id.button_screentest_app2);
		button_menu = (Button) mContainer.findViewById(R.id.button_menu);
		button_menu_dealer_locator1 = (ImageButton) mContainer.findViewById(R.id.button_menu_dealer_locator1);
		button_menu_dealer_locator2 = (ImageButton) mContainer.findViewById(R.id.button_menu_dealer_locator2);
		offerSectionLayout1 = (LinearLayout) mContainer.findViewById(R.id.offersection1);
		offerSectionLayout2 = (LinearLayout) mContainer.findViewById(R.id.offersection2);
		view_offers_around_you1 = (LinearLayout) mContainer.findViewById(R.id.view_offers_around_you1);
		view_offers_around_you2 = (LinearLayout) mContainer.findViewById(R.id.view_offers_around_you2);
		fragment_inspiration = (Button) mContainer.findViewById(R.id.fragment_inspiration);
		fragment_tryanddecide = (Button) mContainer.findViewById(R.id.fragment_tryanddecide);
		fragment_makeithappen = (Button) mContainer.findViewById(R.id.fragment_makeithappen);
		fragment_letcelebrate = (Button) mContainer.findViewById(R.id.fragment_letcelebrate);

       
	}

	private void defaultConfiguration() {
		FontUtils.setDefaultFont(mContext, mContainer);
		// Clears all four tab buttons, then marks only this screen's tab as selected.
		clearSelection();
		fragment_makeithappen.setSelected(true);
		
		bindProjectList();
		
	}

	private void setEventForViews() {
		button_start_project1.setOnClickListener(this);
		button_start_project2.setOnClickListener(this);
		button_screentest_app1.setOnClickListener(this);
		button_screentest_app2.setOnClickListener(this);
		button_menu_dealer_locator1.setOnClickListener(this);
		button_menu_dealer_locator2.setOnClickListener(this);
		button_menu.setOnClickListener(this);
		view_offers_around_you1.setOnClickListener(this);
		view_offers_around_you2.setOnClickListener(this);
		fragment_inspiration.setOnClickListener(fragmentClickListener);
		fragment_tryanddecide.setOnClickListener(fragmentClickListener);
		fragment_makeithappen.setOnClickListener(fragmentClickListener);
		fragment_letcelebrate.setOnClickListener(fragmentClickListener);

	}

	@Override
	public void onClick(View v) {
		// Each numbered pair of ids shares one case, so both copies of a button do the same thing.
		switch (v.getId()) {
			case R.id.button_menu:
				menuClicked();
				break;
			case R.id.view_offers_around_you1:
			case R.id.view_offers_around_you2:
				Intent offerIntent = new Intent(mContext, OffersAroundYouActivity.class);
				startActivity(offerIntent);
				break;
			case R.id.button_menu_dealer_locator1:
			case R.id.button_menu_dealer_locator2:
				Intent dealerIntent = new Intent(mContext, DealerLocatorLandingActivity.class);
				startActivity(dealerIntent);
				break;
			case R.id.button_screentest_app1:
			case R.id.button_screentest_app2:
				String packageName = "com.screentest.renvivan";
		        // The package manager returns null when that package has no launcher activity on
		        // the device, which sends control to the store fallback below.
		        Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
		        if (launchIntent != null) {
		            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            startActivity(launchIntent);
		        }
		        else
		        {
		            // App not installed: open its store listing instead
		            launchIntent = new Intent(Intent.ACTION_VIEW);
		            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            // A market URI is opened by whichever installed store app handles it, showing
		            // the listing for the same package name.
		            launchIntent.setData(Uri.parse("market://details?id=" + packageName));
		            try {
		                startActivity(launchIntent);
		            } catch (ActivityNotFoundException e) {
		                // No store app can open the listing either
		                e.printStackTrace();
		            }
		        }
				break;
			case R.id.button_start_project1:
			case R.id.button_start_project2:
				// Starting a new project always opens the surface condition screen first.
				Intent ppIntent = new Intent(mContext, ProjectPlannerSurfaceConditionActivity.class);
				startActivity(ppIntent);
				break;
		}
	}
	
	private void clearSelection(){
		fragment_inspiration.setSelected(false);
		fragment_tryanddecide.setSelected(false);
		fragment_makeithappen.setSelected(false);
		fragment_letcelebrate.setSelected(false);
	}

	/**
	 * Maps the four tab ids to indexes 0 to 3 for MainActivity.setFragment. If the host is not a
	 * MainActivity, the tap does nothing.
	 */
	View.OnClickListener fragmentClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
				case R.id.fragment_inspiration:
					if (getActivity() instanceof MainActivity) {
						((MainActivity) getActivity()).setFragment(0);
					}
					break;
				case R.id.fragment_tryanddecide:
					if (getActivity() instanceof MainActivity) {
						((MainActivity) getActivity()).setFragment(1);
					}
					break;
				case R.id.fragment_makeithappen:
					if (getActivity() instanceof MainActivity) {
						((MainActivity) getActivity()).setFragment(2);
					}
					break;
				case R.id.fragment_letcelebrate:
					if (getActivity() instanceof MainActivity) {
						((MainActivity) getActivity()).setFragment(3);
					}
					break;
				default:
					break;
			}
		
			
		}
	};
	

	/**
	 * Reads the "ProjectList" array and builds each PPProject with "RoomList" as its room key and
	 * "ProcessList" as its process key, then rebinds. mData is replaced before the loop. A
	 * JSONException on a missing array leaves the old list unchanged. A failure on a later element
	 * leaves mData holding only the entries parsed so far, and bindProjectList is skipped.
	 */
	public void updateProjectsList(JSONObject pp_object) {
		JSONArray mArray;
		try {
			mArray = pp_object.getJSONArray("ProjectList");
			mData = new ArrayList<PPProject>();
			for (int i = 0; i < mArray.length(); i++) {
				PPProject p = new PPProject(mArray.getJSONObject(i), "RoomList", "ProcessList");
				mData.add(p);
			}
			bindProjectList();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void bindProjectList() {
		// With a non-empty list, the list and the second offer section are shown. A new adapter
		// gets this fragment as its delete listener.
		if (mContainer != null && (mData != null && mData.size() > 0)) {
			relative_empty_project.setVisibility(View.GONE);
			list_pp_projects.setVisibility(View.VISIBLE);
			offerSectionLayout1.setVisibility(View.GONE);
			offerSectionLayout2.setVisibility(View.VISIBLE);
			mAdapter = new PPListAdapter(mContext, mData, this);
			list_pp_projects.setAdapter(mAdapter);
			// The scroll to the top is posted 200 ms later so it runs after the current layout
			// pass, not before the list has been measured.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					scroll_project_planner.scrollTo(0, 0);
				}
			}, 200);
			
		} else if (mContainer != null && (mData != null || mData.size() > 0)) {
			// Reached when the view exists and mData is empty: shows the empty panel and the first
			// offer section.
			relative_empty_project.setVisibility(View.VISIBLE);
			list_pp_projects.setVisibility(View.GONE);
			offerSectionLayout1.setVisibility(View.VISIBLE);
			offerSectionLayout2.setVisibility(View.GONE);
		}
	}

	@Override
	public void onProjectDeleted(String projectID) {
		
		try {
			// The Section value picks the server operation. The user id comes from
			// ApplicationVariables, and the project id comes from the adapter's callback.
			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("Section", "deleteprojectdetails"));
			postData.add(new BasicNameValuePair("UserId", "" + ApplicationVariables.USER_ID));
			postData.add(new BasicNameValuePair("projectid", projectID));
			RESTServiceTask task = new RESTServiceTask(mContext, "https://www.app-vendor.example/webservices/handlersmobile/ProjectPlannerHandler.ashx", true, "", false, this, ASYNC_PROJECT_DELETE_REQUEST);
			// Runs in the background. The response comes back to onTaskComplete with
			// ASYNC_PROJECT_DELETE_REQUEST.
			task.execute(postData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTaskComplete(String result, int requestCode) {
		JSONObject response_obj;
		switch (requestCode) {
			case ASYNC_PROJECT_DELETE_REQUEST:
				try {
					// The reply is expected to carry the remaining "ProjectList". A reply that is
					// not a JSON object is caught by the outer handler, and nothing changes.
					response_obj = new JSONObject(result);
					JSONArray mArray;
					try {
						mArray = response_obj.getJSONArray("ProjectList");
						// Parses into a temporary list and swaps it in only after every entry
						// succeeds, so a bad entry leaves mData and the screen as they were.
						List<PPProject> mData_temp = new ArrayList<PPProject>();
						for (int i = 0; i < mArray.length(); i++) {
							PPProject p = new PPProject(mArray.getJSONObject(i), "RoomList", "ProcessList");
							mData_temp.add(p);
						}
						mData = mData_temp;
						bindProjectList();
						// The confirmation appears only after the new list has been parsed and
						// bound.
						android.widget.Toast.makeText(mContext, "Project deleted successfully.", android.widget.Toast.LENGTH_LONG).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
		}
	}

}
