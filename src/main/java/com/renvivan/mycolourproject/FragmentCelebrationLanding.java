/*
 * Landing screen for the celebrate section: a strip of four section tabs plus buttons that open
 * the home diaries and celebrate-home template screens. On view creation the layout is inflated,
 * views are found, the celebrate tab is marked selected and listeners are attached, in that order.
 * Tab taps ask the hosting MainActivity to switch to section 0 to 3. The static mFragment holds
 * the most recent instance made by getInstance and is cleared when the view or the fragment is
 * destroyed.
 */
package com.renvivan.mycolourproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.renvivan.mycolourproject.base.BaseFragment;
import com.fr.font.FontUtils;

public class FragmentCelebrationLanding extends BaseFragment implements View.OnClickListener {
	/**
	 * Refers to the last instance from getInstance, or null after that fragment's view or the
	 * fragment itself is destroyed.
	 */
	static FragmentCelebrationLanding mFragment = null;

	/**
	 * Makes a new fragment on every call and overwrites mFragment; an earlier instance is never
	 * reused.
	 */
	public static FragmentCelebrationLanding getInstance() {
		mFragment = new FragmentCelebrationLanding();
		return mFragment;
	}

	ViewGroup mContainer;
	Button button_start_home_diaries;
	Button button_start_celebrate_home;
	Button button_menu;
	Button fragment_inspiration;
	Button fragment_tryanddecide;
	Button fragment_makeithappen;
	Button fragment_letcelebrate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContainer = (ViewGroup) inflater.inflate(R.layout.fragment_celebration_landing, container, false);
		setContainer(mContainer);
		// Views must be found before defaultConfiguration and setEventForViews, which both use
		// these fields.
		initializeViews();
		defaultConfiguration();
		setEventForViews();
		return mContainer;
	}

	private void initializeViews() {
		button_start_home_diaries = (Button) mContainer.findViewById(R.id.button_start_home_diaries);
		button_start_celebrate_home = (Button) mContainer.findViewById(R.id.button_start_celebrate_home);
		button_menu = (Button) mContainer.findViewById(R.id.button_menu);
		fragment_inspiration = (Button) mContainer.findViewById(R.id.fragment_inspiration);
		fragment_tryanddecide = (Button) mContainer.findViewById(R.id.fragment_tryanddecide);
		fragment_makeithappen = (Button) mContainer.findViewById(R.id.fragment_makeithappen);
		fragment_letcelebrate = (Button) mContainer.findViewById(R.id.fragment_letcelebrate);
	}

	private void defaultConfiguration() {
		FontUtils.setDefaultFont(mContext, mContainer);
		// Clearing every tab first leaves exactly one tab, celebrate, selected.
		clearSelection();
		fragment_letcelebrate.setSelected(true);
	}

	private void setEventForViews() {
		button_start_home_diaries.setOnClickListener(this);
		button_start_celebrate_home.setOnClickListener(this);
		button_menu.setOnClickListener(this);

		fragment_inspiration.setOnClickListener(fragmentClickListener);
		fragment_tryanddecide.setOnClickListener(fragmentClickListener);
		fragment_makeithappen.setOnClickListener(fragmentClickListener);
		fragment_letcelebrate.setOnClickListener(fragmentClickListener);
	}

	/**
	 * Maps tabs to section indexes: inspiration 0, try and decide 1, make it happen 2, celebrate
	 * 3. The instanceof test is also false when the fragment is detached, since getActivity then
	 * gives null, so the tap does nothing.
	 */
	View.OnClickListener fragmentClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fragment_inspiration:
				System.out.println("====== INSPIRATION");
				if (getActivity() instanceof MainActivity)
					((MainActivity) getActivity()).setFragment(0);
				break;
			case R.id.fragment_tryanddecide:
				System.out.println("====== TRY & DECIDE");
				if (getActivity() instanceof MainActivity)
					((MainActivity) getActivity()).setFragment(1);
				break;
			case R.id.fragment_makeithappen:
				System.out.println("====== MAKE IT HAPPEN");
				if (getActivity() instanceof MainActivity)
					((MainActivity) getActivity()).setFragment(2);
				break;
			case R.id.fragment_letcelebrate:
				System.out.println("====== CELEBRATE");
				if (getActivity() instanceof MainActivity)
					((MainActivity) getActivity()).setFragment(3);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Menu defers to the base class; the other two buttons start their activities without extras.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_menu:
			menuClicked();
			break;
		case R.id.button_start_home_diaries:
			Intent homeDiariesIntent = new Intent(mContext, BeautifulHomeDiariesActivity.class);
			startActivity(homeDiariesIntent);
			break;
		case R.id.button_start_celebrate_home:

			Intent celebrateHomeIntent = new Intent(mContext, CelebrateHomeChooseTemplateActivity.class);
			startActivity(celebrateHomeIntent);
			break;
		default:
			break;
		}
	}

	private void clearSelection() {
		fragment_inspiration.setSelected(false);
		fragment_tryanddecide.setSelected(false);
		fragment_makeithappen.setSelected(false);
		fragment_letcelebrate.setSelected(false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing here means mFragment is null once the view is gone, even before onDestroy runs.
		mFragment = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mFragment = null;
	}

}
