/*
 * Introductory screen for stars and badges. On creation it records that it has been shown and
 * styles the know-more link. Continue opens the full stars and badges screen and closes this one.
 * The menu button and link behave as they do on that screen.
 */
package com.renvivan.mycolourproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvivan.mycolourproject.base.BaseActivity;
import com.renvivan.mycolourproject.util.Util;
import com.fr.font.FontUtils;
import com.fr.settings.AppSettings;

public class StarsBadgesLandingActivity extends BaseActivity implements View.OnClickListener {

	private Button button_continue,button_menu;
	private TextView text_know_more_link;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stars_badges_landing);
		initializeViews();
		defaultConfiguration();
		setEventForViews();
	}

	private void initializeViews() {
		button_continue=(Button)findViewById(R.id.button_continue);
		button_menu= (Button)findViewById(R.id.button_menu);
		text_know_more_link=(TextView)findViewById(R.id.text_know_more_link);
	}

	private void defaultConfiguration() {
		FontUtils.setDefaultFont(this, findViewById(android.R.id.content));
		// The flag is stored as soon as the screen is created, whether or not Continue is pressed.
		AppSettings.setValue(this, "PREF_IS_STAR_BADGES_LANDING_SHOWN", "true");
		Util.createColoredText(text_know_more_link, 0, 0, 0);
	}

	private void setEventForViews() {
		button_continue.setOnClickListener(this);
		button_menu.setOnClickListener(this);
		text_know_more_link.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_menu:
			menuClicked();
			break;
		case R.id.button_continue:
			Intent starBadgeIntent = new Intent(StarsBadgesLandingActivity.this, StarsBadgesActivity.class);
			startActivity(starBadgeIntent);
			// Finishing here keeps the landing screen off the back stack, so Back from the stars
			// screen skips it.
			finish();
			break;
		case R.id.text_know_more_link:
			Util.startWebIntent("http://m.paintco.example",this);
			break;
		}
	}

}
