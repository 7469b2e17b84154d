/*
 * Previews an image whose file path arrives in the IMAGE_PATH extra and, on Continue, returns that
 * same path to the calling activity. onCreate reads the path before defaultConfiguration decodes a
 * reduced bitmap sized for about 250 by 250 pixels. Continue puts the path under the key "myData1"
 * with RESULT_OK and finishes, so the caller must start this screen for a result to receive it.
 */
package com.renvivan.mycolourproject;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.renvivan.mycolourproject.base.BaseActivity;
import com.fr.util.BitmapUtil;
import com.fr.util.Utility;

public class CelebrationImageExploreActivity extends BaseActivity implements
		View.OnClickListener {

	ImageView image_captured;
	Button button_continue;
	public static final String IMAGE_PATH = "IMAGE_PATH";

	String mExtraImagePath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_celebration_image_explore);
		mExtraImagePath = getIntent().getStringExtra(IMAGE_PATH);
		initializeViews();
		defaultConfiguration();
		setEventForViews();
	}

	void initializeViews() {
		image_captured = (ImageView) findViewById(R.id.image_seleceted_viewExplorer);
		button_continue = (Button) findViewById(R.id.button_continue);
	}

	void defaultConfiguration() {
		Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromURI(mExtraImagePath,
				250, 250);
		image_captured.setImageBitmap(bitmap);
	}

	void setEventForViews() {
		button_continue.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.button_continue:
			Utility.logFlurryEvents("Beautiful - Add Image");
			Intent data = new Intent();
			// The caller reads the path back from this key in its result handler.
			data.putExtra("myData1", mExtraImagePath);
			setResult(RESULT_OK, data);
			finish();
			break;
		}
	}
}
