package com.renvivan.mycolourproject;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.renvivan.mycolourproject.base.BaseActivity;
import com.fr.font.FontUtils;

/**
 * Help screen opened from the global menu: a short guide to the four sections of the home screen.
 * Close (or Back) returns to the screen it was opened from.
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {

	private Button button_close;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		initializeViews();
		defaultConfiguration();
		setEventForViews();
	}

	private void initializeViews() {
		button_close = (Button) findViewById(R.id.button_close);
	}

	private void defaultConfiguration() {
		FontUtils.setDefaultFont(this, findViewById(android.R.id.content));
	}

	private void setEventForViews() {
		button_close.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_close:
			finish();
			break;
		}
	}
}
