/*
 * Shows a preview of a locally stored image, uploads it as a Colour Speak entry and passes the
 * server's reply on to ColorSpeakSuccessActivity. The path from the EXTRA_IMAGE_PATH extra feeds
 * both the 340 by 340 sampled preview and the file sent by FileUploadTask. Submit starts the
 * upload, and the reply returns through onTaskComplete under ASYNC_COLOR_SPEAK_UPLOAD_REQUEST.
 * Once a reply parses, this screen finishes: on success after the success screen starts, on
 * failure after a toast.
 */
package com.renvivan.mycolourproject;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.renvivan.mycolourproject.base.BaseActivity;
import com.renvivan.mycolourproject.util.ApplicationVariables;
import com.renvivan.mycolourproject.util.TipsHelper;
import com.fr.async.AsyncTaskListener;
import com.fr.font.FontUtils;
import com.fr.service.FileUploadTask;
import com.fr.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ColorSpeakSubmitActivity extends BaseActivity implements
		View.OnClickListener, AsyncTaskListener {

	private final static int ASYNC_COLOR_SPEAK_UPLOAD_REQUEST = 1001;

	public static final String EXTRA_IMAGE_PATH = "EXTRA_IMAGE_PATH";

	ImageView image_colorspeak_pic;
	Button button_submit_colorspeak;
	Button button_menu;

	String mExtraImagePath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_color_speak_submit);
		mExtraImagePath = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
		initializeViews();
		defaultConfiguration();
		setEventForViews();
	}

	private void initializeViews() {
		image_colorspeak_pic = (ImageView) findViewById(R.id.image_colorspeak_pic);
		button_submit_colorspeak = (Button) findViewById(R.id.button_submit_colorspeak);
		button_menu = (Button) findViewById(R.id.button_menu);
	}

	private void defaultConfiguration() {
		FontUtils.setDefaultFont(this, findViewById(android.R.id.content));

		Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromURI(mExtraImagePath,
				340, 340);
		image_colorspeak_pic.setImageBitmap(bitmap);

		// A tips overlay is shown each time the screen opens.
		TipsHelper helper = new TipsHelper(this);
		helper.show();

	}

	private void setEventForViews() {
		button_submit_colorspeak.setOnClickListener(this);
		button_menu.setOnClickListener(this);
	}

	private void uploadColorSpeak() {
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("Section",
				"AddColourSpeakImages"));
		// Appending "" turns the user id into a String, whatever its declared type.
		postData.add(new BasicNameValuePair("UserId", ApplicationVariables.USER_ID + ""));

		// The file at mExtraImagePath is sent under the form field "ColourSpeakImage" together
		// with postData, and the request code routes the reply back to onTaskComplete.
		FileUploadTask task = new FileUploadTask(this,
				"https://service.example/webservices/handlersmobile/filehandler.ashx",
				true, "", false, mExtraImagePath,
				"ColourSpeakImage", 0, ASYNC_COLOR_SPEAK_UPLOAD_REQUEST, this);
		task.execute(postData);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_menu:
			menuClicked();
			break;
		case R.id.button_submit_colorspeak:
			uploadColorSpeak();
			break;

		default:
			break;
		}

	}

	@Override
	public void onTaskComplete(String result, int requestCode) {
		switch (requestCode) {
		case ASYNC_COLOR_SPEAK_UPLOAD_REQUEST:

			try {

				JSONArray resultObject = new JSONArray(result);
				JSONObject uploadResponse = resultObject.getJSONObject(0);
				// The flag is compared as text, ignoring case, so "true" and "TRUE" both count as
				// success.
				if (uploadResponse.getString("flag")
						.equalsIgnoreCase("true")) {

					// getString throws JSONException if any of these keys is missing, so the
					// success screen starts only when all four are present.
					String serviceCode = uploadResponse
							.getString("ServiceCode");
					String bpNumber = uploadResponse
							.getString("BPNumber");
					String colourSpeakId = uploadResponse
							.getString("ColourSpeakId");
					String imageUrl = uploadResponse.getString("ImageURL");

					Intent colorSpeakSuccessIntent = new Intent(this,
							ColorSpeakSuccessActivity.class);
					colorSpeakSuccessIntent.putExtra(
							ColorSpeakSuccessActivity.EXTRA_BP_NUMBER,
							bpNumber);
					colorSpeakSuccessIntent.putExtra(
							ColorSpeakSuccessActivity.EXTRA_COLOR_SPEAK_ID,
							colourSpeakId);
					colorSpeakSuccessIntent.putExtra(
							ColorSpeakSuccessActivity.EXTRA_IMAGE_URL,
							imageUrl);
					colorSpeakSuccessIntent.putExtra(
							ColorSpeakSuccessActivity.EXTRA_SERVICE_CODE,
							serviceCode);
					// The local path goes along with the server values so the success screen also
					// has the original file.
					colorSpeakSuccessIntent.putExtra(
							ColorSpeakSuccessActivity.EXTRA_IMAGE_LOCAL_PATH,
							mExtraImagePath);

					startActivity(colorSpeakSuccessIntent);
					// Finishing after startActivity takes this screen off the back stack, so Back
					// from the success screen skips it.
					finish();
				} else {

					Toast.makeText(this, uploadResponse.getString("Message"),
							Toast.LENGTH_LONG).show();

					// A rejected upload closes the screen too, leaving only the server's message.
					finish();

				}

			} catch (JSONException e) {
				// A response that cannot be parsed leaves the screen open and tells the user the
				// upload could not be confirmed.
				e.printStackTrace();
				Toast.makeText(this,
						"The upload could not be confirmed. Please check before submitting again.",
						Toast.LENGTH_LONG).show();
			}

			break;
		default:
			break;
		}

	}

}
