package com.fr.camera;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.fr.font.FontUtils;

/**
 * Screen shown when no external storage (SD card) is available to save pictures: a message,
 * nothing more.
 */
public class NoSDCard extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView message = new TextView(this);
		message.setGravity(Gravity.CENTER);
		message.setPadding(32, 32, 32, 32);
		message.setText("No SD card is available to save pictures.");
		setContentView(message);
		FontUtils.setDefaultFont(this, message);
	}
}
