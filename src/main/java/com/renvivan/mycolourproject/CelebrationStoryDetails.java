/*
 * Shows the celebration story details layout and does nothing else; unlike its neighbours it
 * extends the plain Activity.
 */
package com.renvivan.mycolourproject;

import android.app.Activity;
import android.os.Bundle;

public class CelebrationStoryDetails extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_celebration_story_details);
	}

}
