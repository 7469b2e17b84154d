/*
 * Entry screen of the project planner: the menu button defers to the base activity's menuClicked,
 * and the start button opens the surface condition screen.
 */
package com.renvivan.mycolourproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.renvivan.mycolourproject.base.BaseActivity;
import com.fr.font.FontUtils;

public class ProjectPlannerLandingActivity extends BaseActivity implements
		View.OnClickListener {

	Button button_start_project, button_menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_planner_landing);

		initializeViews();
		defaultConfiguration();
		setEventForViews();
	}

	private void initializeViews() {
		button_start_project = (Button) findViewById(R.id.button_start_project);
		button_menu = (Button) findViewById(R.id.button_menu);
	}

	private void defaultConfiguration() {
		// Applies the shared default font across the whole content view, so it must run after
		// setContentView.
		FontUtils.setDefaultFont(this, findViewById(android.R.id.content));
	}

	private void setEventForViews() {
		button_start_project.setOnClickListener(this);
		button_menu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_menu:
			menuClicked();
			break;
		case R.id.button_start_project:

			// No project extra is added, so the surface condition screen fails to read one, starts
			// a new empty project and leaves the name editable.
			Intent surfaceConditionIntent = new Intent(this,
					ProjectPlannerSurfaceConditionActivity.class);
			startActivity(surfaceConditionIntent);
			break;
		default:
			break;
		}
	}

}
