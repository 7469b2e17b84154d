/*
 * Shows the projects landing layout and applies the default font to its content view; it keeps no
 * state and registers no listeners.
 */
package com.renvivan.mycolourproject;

import android.app.Activity;
import android.os.Bundle;

import com.fr.font.FontUtils;

public class ProjectPlannerProjectsLandingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_planner_projects_landing);

		initializeViews();
		defaultConfiguration();
		setEventForViews();
	}

	private void initializeViews() {

	}

	private void defaultConfiguration() {
		FontUtils.setDefaultFont(this, findViewById(android.R.id.content));
	}

	private void setEventForViews() {

	}
}
