/*
 * Shows the exterior surface dimension layout; it reads no extras and keeps no state.
 */
package com.renvivan.mycolourproject;

import android.app.Activity;
import android.os.Bundle;

public class ProjectPlannerExtSurfaceDimensionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_planner_ext_surface_dimension);
	}
}
