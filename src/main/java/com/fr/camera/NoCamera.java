package com.fr.camera;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.fr.font.FontUtils;

/**
 * Screen shown when the device has no camera: a message, nothing more.
 */
public class NoCamera extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView message = new TextView(this);
		message.setGravity(Gravity.CENTER);
		message.setPadding(32, 32, 32, 32);
		message.setText("This device has no camera.");
		setContentView(message);
		FontUtils.setDefaultFont(this, message);
	}
}
