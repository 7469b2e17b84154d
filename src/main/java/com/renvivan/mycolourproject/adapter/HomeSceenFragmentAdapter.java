package com.renvivan.mycolourproject.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.fr.view.widget.viewpager.jazzy.JazzyViewPager;

/**
 * Pages of the home screen, in the order MainActivity builds them: 0 inspiration, 1 try and
 * decide, 2 make it happen, 3 celebration. The pages are the very fragment instances MainActivity
 * keeps, because it pushes server data into them directly.
 */
public class HomeSceenFragmentAdapter extends FragmentPagerAdapter {

	private final JazzyViewPager mJazzy;
	private final Fragment[] mFragments;

	public HomeSceenFragmentAdapter(FragmentManager fm, JazzyViewPager jazzy, Fragment[] fragments) {
		super(fm);
		mJazzy = jazzy;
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

	/**
	 * Tells the pager which page object stands at each position, as its transitions need.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object page = super.instantiateItem(container, position);
		mJazzy.setObjectForPosition(page, position);
		return page;
	}
}
