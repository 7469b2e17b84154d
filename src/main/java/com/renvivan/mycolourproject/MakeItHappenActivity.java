/*
 * Shows the activity_make_it_happen layout and has no further behaviour.
 */
package com.renvivan.mycolourproject;

import android.app.Activity;
import android.os.Bundle;

public class MakeItHappenActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_make_it_happen);
	}

 }
