/*
 * Runs the app tour: a ViewPager fed by AppTourPagerAdapter, with an icon page indicator that
 * tracks the pager and forwards page changes to this activity. The pager's scroller is replaced
 * through reflection so that page changes animate more slowly. The bottom button's label changes
 * on the last tour page. Tapping it opens LoginActivity and finishes the tour, so Back does not
 * return here.
 */
package com.renvivan.mycolourproject;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Button;

import com.renvivan.mycolourproject.adapter.AppTourPagerAdapter;
import com.renvivan.mycolourproject.base.BaseActivity;
import com.fr.font.FontUtils;
import com.fr.view.widget.viewpager.FixedSpeedScroller;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.lang.reflect.Field;

public class AppTourActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{
	
	ViewPager pager_app_tour;
	AppTourPagerAdapter tourPagerAdapter;
	PageIndicator pager_indicator;
	Button button_skip_login;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_tour);
		initalizeViews();
		doDefaultConfiguration();
		setEventForViews();
	}
	
	private void initalizeViews() {
		pager_app_tour = (ViewPager) findViewById(R.id.pager_app_tour);
		pager_indicator = (IconPageIndicator) findViewById(R.id.pager_indicator);
		button_skip_login = (Button) findViewById(R.id.button_skip_login);
	}
	
	private void doDefaultConfiguration() {
		FontUtils.setDefaultFont(this, findViewById(android.R.id.content));
		tourPagerAdapter = new AppTourPagerAdapter(this);
		pager_app_tour.setAdapter(tourPagerAdapter);
		// The indicator needs the pager's adapter, so setAdapter must run first.
		pager_indicator.setViewPager(pager_app_tour);
		
		// Replace the pager's scroller with a fixed-duration one to slow down page transitions.
		try {
	        // Both fields are private to ViewPager, so they are read by reflection; the
	        // interpolator is static, which is why get(null) works on it.
	        Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
	        interpolator.setAccessible(true);
	        Field mScroller = ViewPager.class.getDeclaredField("mScroller");
	        mScroller.setAccessible(true);
	        FixedSpeedScroller scroller = new FixedSpeedScroller(this, (Interpolator)interpolator.get(null));
	        // Every page change then animates over 1200 ms, keeping the pager's own interpolator.
	        scroller.setFixedDuration(1200);
	        mScroller.set(pager_app_tour, scroller);
		}
		catch (Exception ex) {
			// If a field is missing or inaccessible, the pager keeps its default scroller and the
			// tour still works.
			ex.printStackTrace();
		}
	}
	
	private void setEventForViews() {
		// The listener goes on the indicator rather than the pager, because the indicator sets
		// itself as the pager's listener and passes events on.
		pager_indicator.setOnPageChangeListener(this);
		button_skip_login.setOnClickListener(this);
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Only page index 4 gets the sign-in label; any other position restores the skip label.
		if (position == 4) {
			button_skip_login.setText("SIGN IN");
		}
		else {
			button_skip_login.setText("SKIP TO LOGIN");
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_skip_login:
			final Intent loginIntent = new Intent(AppTourActivity.this, LoginActivity.class);
			startActivity(loginIntent);
			// Finishing the tour removes it from the back stack, so Back from login does not
			// reopen it.
			finish();
			break;

		default:
			break;
		}
		
	}
}
