/*
 * Hosts a three-step project planner in a pager whose swiping is turned off, so pages change only
 * through onClick or changePage. One PPProject is created for the current user and handed to all
 * three fragments. changePage can replace that project, and pages 1 and 2 receive the current
 * instance when they gain focus. A page can be reached only after enablePage sets its flag, and
 * diablePage clears it again; the matching tab button's selected state mirrors the flag. The
 * fragments call back through the change-listener interface, and back presses go to the visible
 * fragment first.
 */
package com.renvivan.mycolourproject;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.renvivan.mycolourproject.adapter.ProjectPlannerFragmentAdapter;
import com.renvivan.mycolourproject.base.BaseFragmentActivity;
import com.renvivan.mycolourproject.listener.PPFragmentChangeListener;
import com.renvivan.mycolourproject.model.PPProject;
import com.renvivan.mycolourproject.util.ApplicationVariables;
import com.fr.font.FontUtils;
import com.fr.view.widget.EnabledViewPager;

public class ProjectPlannerActivity extends BaseFragmentActivity implements
		View.OnClickListener, PPFragmentChangeListener {

	/**
	 * Swiping is turned off in defaultConfiguration, so the current item moves only through
	 * setCurrentItem calls in this class.
	 */
	EnabledViewPager pager;
	FragmentPPSurfaceCondition mFragmentPPSurfaceCondition;
	FragmentPPSurfaceDimension mFragmentPPSurfaceDimension;
	FragmentPPProjectTimelines mFragmentPPProjectTimelines;
	/**
	 * Pager contents in page order: index 0 is surface condition, 1 is surface dimension and 2 is
	 * project timelines. onClick, changePage, enablePage, diablePage and onBackPressed all use
	 * these same indices.
	 */
	Fragment[] mFragments;
	/**
	 * The instance given to all three fragments at creation; changePage may swap it for the
	 * project a fragment passes in.
	 */
	PPProject mProject;

	Button button_surface_condition, button_surface_dimensions,
			button_project_timelines;

	/**
	 * These flags gate navigation to each page. All start false, including page 0, so a tap on the
	 * first tab or changePage(0) does nothing until enablePage(0) runs, even though that tab is
	 * shown selected from the start.
	 */
	boolean mShowSurfaceCondition = false, mShowSurfaceDimension = false,
			mShowProjectTimeline = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initializeViews looks up its views, and those views must
		// exist before defaultConfiguration configures the pager.
		setContentView(R.layout.activity_project_planner);

		initializeViews();
		defaultConfiguration();
		setEventForViews();
	}

	@Override
	public void onBackPressed() {

		boolean handledByFragment = false;

		// The visible page handles back first. Pager positions 0 to 2 match the mFragments order;
		// any other position leaves handledByFragment false.
		switch (pager.getCurrentItem()) {
		case 0:
			handledByFragment = mFragmentPPSurfaceCondition.onFrgmentBackPressed();
			break;
		case 1:
			handledByFragment = mFragmentPPSurfaceDimension.onFrgmentBackPressed();
			break;
		case 2:
			handledByFragment = mFragmentPPProjectTimelines.onFrgmentBackPressed();
			break;

		default:
			break;
		}

		if (!handledByFragment) {
			super.onBackPressed();
		}
	}

	private void initializeViews() {

		button_surface_condition = (Button) findViewById(R.id.button_surface_condition);
		button_surface_dimensions = (Button) findViewById(R.id.button_surface_dimensions);
		button_project_timelines = (Button) findViewById(R.id.button_project_timelines);

		pager = (EnabledViewPager) findViewById(R.id.pager);

	}

	private void defaultConfiguration() {

		FontUtils.setDefaultFont(this, findViewById(android.R.id.content));

		mProject = new PPProject();
		// Concatenation stores USER_ID in string form, e.g. a value 42 is stored as "42".
		mProject.UserID = ApplicationVariables.USER_ID + "";

		mFragments = new Fragment[3];

		// Every fragment receives the same mProject instance, and the array slot chosen here fixes
		// that fragment's pager position.
		mFragments[0] = mFragmentPPSurfaceCondition = FragmentPPSurfaceCondition
				.getInstance(mProject);
		mFragments[1] = mFragmentPPSurfaceDimension = FragmentPPSurfaceDimension
				.getInstance(mProject);
		mFragments[2] = mFragmentPPProjectTimelines = FragmentPPProjectTimelines
				.getInstance(mProject);

		pager.setPagingEnabled(false);
		pager.setAdapter(new ProjectPlannerFragmentAdapter(
				getSupportFragmentManager(), mFragments));

		// Marks the first tab as current without setting mShowSurfaceCondition, so the tab's look
		// and its navigation flag start out different.
		button_surface_condition.setSelected(true);
	}

	private void setEventForViews() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_surface_condition:
			// A tab tap moves the pager only if that page has been enabled; otherwise the tap is
			// ignored with no feedback.
			if (mShowSurfaceCondition) {
				pager.setCurrentItem(0);
				// Page 0 is refocused without the project, unlike pages 1 and 2, which receive
				// mProject.
				mFragmentPPSurfaceCondition.onPageFocuse();
			}
			break;
		case R.id.button_surface_dimensions:
			if (mShowSurfaceDimension) {
				pager.setCurrentItem(1);
				mFragmentPPSurfaceDimension.onPageFocuse(mProject);
			}
			break;
		case R.id.button_project_timelines:
			if (mShowProjectTimeline) {
				pager.setCurrentItem(2);
				mFragmentPPProjectTimelines.onPageFocuse(mProject);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void changePage(int pageIndex, PPProject project) {

		// The passed project replaces the stored one before the switch, even when the target page
		// is not enabled and the pager does not move.
		mProject = project;

		// Uses the same gating as onClick: an index outside 0 to 2, or a page whose flag is false,
		// leaves the pager where it is.
		switch (pageIndex) {
		case 0:
			if (mShowSurfaceCondition) {
				pager.setCurrentItem(0);
				mFragmentPPSurfaceCondition.onPageFocuse();
			}
			break;
		case 1:
			if (mShowSurfaceDimension) {
				pager.setCurrentItem(1);
				mFragmentPPSurfaceDimension.onPageFocuse(mProject);
			}
			break;
		case 2:
			if (mShowProjectTimeline) {
				pager.setCurrentItem(2);
				mFragmentPPProjectTimelines.onPageFocuse(mProject);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void enablePage(int pageIndex) {

		// An index outside 0 to 2 changes nothing. The flag and the tab's selected state are set
		// together, so the tab's look matches whether the page can be opened.
		switch (pageIndex) {
		case 0:
			mShowSurfaceCondition = true;
			button_surface_condition.setSelected(true);
			break;
		case 1:
			mShowSurfaceDimension = true;
			button_surface_dimensions.setSelected(true);
			break;
		case 2:
			mShowProjectTimeline = true;
			button_project_timelines.setSelected(true);
			break;

		default:
			break;
		}

	}

	@Override
	public void diablePage(int pageIndex) {

		// Reverses enablePage for the same index. The current pager item is not moved, so a page
		// disabled while on screen stays visible.
		switch (pageIndex) {
		case 0:
			mShowSurfaceCondition = false;
			button_surface_condition.setSelected(false);
			break;
		case 1:
			mShowSurfaceDimension = false;
			button_surface_dimensions.setSelected(false);
			break;
		case 2:
			mShowProjectTimeline = false;
			button_project_timelines.setSelected(false);
			break;

		default:
			break;
		}

	}
}
