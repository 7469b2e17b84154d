/*
 * Landing screen for the inspiration section, with the same four-tab strip as the celebrate
 * landing and buttons that open the get inspired, ideas engine and snap it screens. The view is
 * built by inflating the layout, finding views, selecting the inspiration tab and attaching
 * listeners, in that order. Tab taps ask the hosting MainActivity to switch to section 0 to 3, and
 * each start button logs a named analytics event before opening its screen. The static mFragment
 * tracks the last instance from getInstance and is cleared on view or fragment destruction.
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
import com.fr.util.Utility;

public class FragmentInspirationLanding extends BaseFragment implements View.OnClickListener {
	static FragmentInspirationLanding mFragment = null;

	/**
	 * Builds a new fragment each time and replaces whatever mFragment held.
	 */
	public static FragmentInspirationLanding getInstance() {
		mFragment = new FragmentInspirationLanding();
		return mFragment;
	}

	ViewGroup mContainer;
	Button button_start_get_inspired;
	Button button_start_ideas_engine;
	Button button_start_snapit;
	Button button_menu;
	Button fragment_inspiration;
	Button fragment_tryanddecide;
	Button fragment_makeithappen;
	Button fragment_letcelebrate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContainer = (ViewGroup) inflater.inflate(R.layout.fragment_inspiration_landing, container, false);
		setContainer(mContainer);
		// A retained instance survives activity recreation, so onDestroy is skipped on such a
		// change while onDestroyView still runs and this method builds the view again.
		setRetainInstance(true);
		initializeViews();
		defaultConfiguration();
		setEventForViews();
		return mContainer;
	}

	private void initializeViews() {
		button_start_get_inspired = (Button) mContainer.findViewById(R.id.button_start_get_inspired);
		button_start_ideas_engine = (Button) mContainer.findViewById(R.id.button_start_ideas_engine);
		button_start_snapit = (Button) mContainer.findViewById(R.id.button_start_snapit);
		button_menu = (Button) mContainer.findViewById(R.id.button_menu);
		fragment_inspiration = (Button) mContainer.findViewById(R.id.fragment_inspiration);
		fragment_tryanddecide = (Button) mContainer.findViewById(R.id.fragment_tryanddecide);
		fragment_makeithappen = (Button) mContainer.findViewById(R.id.fragment_makeithappen);
		fragment_letcelebrate = (Button) mContainer.findViewById(R.id.fragment_letcelebrate);
	}

	private void defaultConfiguration() {
		FontUtils.setDefaultFont(mContext, mContainer);
		// Every tab is cleared before inspiration is set, so only one tab shows as selected.
		clearSelection();
		fragment_inspiration.setSelected(true);
	}

	private void setEventForViews() {
		button_start_get_inspired.setOnClickListener(this);
		button_start_ideas_engine.setOnClickListener(this);
		button_start_snapit.setOnClickListener(this);
		button_menu.setOnClickListener(this);

		fragment_inspiration.setOnClickListener(fragmentClickListener);
		fragment_tryanddecide.setOnClickListener(fragmentClickListener);
		fragment_makeithappen.setOnClickListener(fragmentClickListener);
		fragment_letcelebrate.setOnClickListener(fragmentClickListener);
	}

	/**
	 * Same index mapping as the celebrate landing: inspiration 0, try and decide 1, make it happen
	 * 2, celebrate 3; nothing happens when the host is not MainActivity or the fragment is
	 * detached.
	 */
	View.OnClickListener fragmentClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fragment_inspiration:
				if (getActivity() instanceof MainActivity)
					((MainActivity) getActivity()).setFragment(0);
				break;
			case R.id.fragment_tryanddecide:
				if (getActivity() instanceof MainActivity)
					((MainActivity) getActivity()).setFragment(1);
				break;
			case R.id.fragment_makeithappen:
				if (getActivity() instanceof MainActivity)
					((MainActivity) getActivity()).setFragment(2);
				break;
			case R.id.fragment_letcelebrate:
				if (getActivity() instanceof MainActivity)
					((MainActivity) getActivity()).setFragment(3);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_menu:
			menuClicked();
			break;
		case R.id.button_start_get_inspired:
			// Each button logs its own event name before its activity starts.
			Utility.logFlurryEvents("Inspiration - Enter");
			Intent inspiredIntent = new Intent(mContext, GetInspiredActivity.class);
			startActivity(inspiredIntent);
			break;
		case R.id.button_start_ideas_engine:
			Utility.logFlurryEvents("Ideas Engine - Enter");
			Intent ideasIntent = new Intent(mContext, IdeasEngineActivity.class);
			startActivity(ideasIntent);
			break;
		case R.id.button_start_snapit:
			Utility.logFlurryEvents("Snap it - Enter");
			Intent snapItIntent = new Intent(mContext, SnapItActivity.class);
			startActivity(snapItIntent);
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
		// With the instance retained, this clears mFragment on a configuration change, where
		// onDestroy does not run.
		mFragment = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mFragment = null;
	}

}
