package com.renvivan.mycolourproject.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of ProjectPlannerActivity, in its order: 0 surface condition, 1 surface dimension,
 * 2 project timelines. The pages are the fragment instances the activity keeps and calls.
 */
public class ProjectPlannerFragmentAdapter extends FragmentPagerAdapter {

	private final Fragment[] mFragments;

	public ProjectPlannerFragmentAdapter(FragmentManager fm, Fragment[] fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments[position];
	}

	@Override
	public int getCount() {
		return mFragments.length;
	}
}
