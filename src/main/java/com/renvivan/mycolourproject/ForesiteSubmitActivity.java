/*
 * Shows a preview of the image named by the launching intent, takes free-text remarks and, on
 * submit, sends them to the file handler endpoint by one of two routes chosen by the cross-link
 * flag. One route is a multipart upload of the image file; the other is a plain post that refers
 * to an existing ColorSpeak id instead of sending the file. Both tasks call back into
 * onTaskComplete with their request code, which parses the first object of a JSON array reply. A
 * "flag" of true opens ForesiteSuccessActivity with the returned order number and image URL and
 * closes this screen; otherwise the server's Message is toasted.
 */
package com.renvivan.mycolourproject;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.renvivan.mycolourproject.base.BaseActivity;
import com.renvivan.mycolourproject.util.ApplicationVariables;
import com.renvivan.mycolourproject.util.TipsHelper;
import com.fr.async.AsyncTaskListener;
import com.fr.font.FontUtils;
import com.fr.service.FileUploadTask;
import com.fr.service.RESTServiceTask;
import com.fr.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForesiteSubmitActivity extends BaseActivity implements View.OnClickListener, AsyncTaskListener {
	// Intent
	public static final String EXTRA_IMAGE_PATH = "EXTRA_IMAGE_PATH";
	String mExtraImagePath;

	public static String EXTRA_COLOR_SPEAK_ID = "EXTRA_COLOR_SPEAK_ID";
	/**
	 * Used only by the cross-link route, as the ColorSpeakId field.
	 */
	String mColorSpeakID;

	public static String EXTRA_IS_CROSS_LINK = "EXTRA_IS_CROSS_LINK";
	/**
	 * Defaults to false when the extra is missing, which selects the file upload route.
	 */
	boolean mIsCrossLink;

	// Async
	private static final int ASYNC_FORESITE_SUBMIT_REQUEST = 1001;
	/**
	 * Both codes come back through onTaskComplete to choose the parsing branch, so they must
	 * differ from each other.
	 */
	private static final int ASYNC_FORESITE_UPLOAD_REQUEST = 1002;

	// Views
	ImageView image_foresite_pic;
	EditText edit_remarks;
	Button button_submit_foresite;
	Button button_menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foresite_submit);

		mColorSpeakID = getIntent().getStringExtra(EXTRA_COLOR_SPEAK_ID);
		mExtraImagePath = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
		mIsCrossLink = getIntent().getBooleanExtra(EXTRA_IS_CROSS_LINK, false);

		// Views are looked up first because defaultConfiguration and setEventForViews both use the
		// fields filled here.
		initializeViews();
		defaultConfiguration();
		setEventForViews();
	}

	private void initializeViews() {
		image_foresite_pic = (ImageView) findViewById(R.id.image_foresite_pic);
		edit_remarks = (EditText) findViewById(R.id.edit_remarks);
		button_submit_foresite = (Button) findViewById(R.id.button_submit_foresite);
		button_menu = (Button) findViewById(R.id.button_menu);
	}

	private void defaultConfiguration() {
		FontUtils.setDefaultFont(this, findViewById(android.R.id.content));

		// The path and the values 340 and 260 go to BitmapUtil, and the bitmap it returns is shown
		// as the preview.
		Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromURI(mExtraImagePath, 340, 260);
		image_foresite_pic.setImageBitmap(bitmap);

		TipsHelper helper = new TipsHelper(this);
		helper.show();
	}

	private void setEventForViews() {
		button_submit_foresite.setOnClickListener(this);
		button_menu.setOnClickListener(this);
	}

	/**
	 * Remarks are read when the button is pressed, so the latest text is sent.
	 */
	private void uploadForeSite() {
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("Section", "UploadForesiteImage"));
		postData.add(new BasicNameValuePair("Remarks", edit_remarks.getText().toString()));
		postData.add(new BasicNameValuePair("UserId", ApplicationVariables.USER_ID + ""));

		// The image path and the part name ForeSiteImage go to the task with the upload request
		// code, so the reply lands in the upload branch.
		FileUploadTask task = new FileUploadTask(this,
				"https://www.paintservice.example/webservices/handlersmobile/filehandler.ashx", true, "", false,
				mExtraImagePath, "ForeSiteImage", 0, ASYNC_FORESITE_UPLOAD_REQUEST, this);
		task.execute(postData);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_menu:
			menuClicked();
			break;
		case R.id.button_submit_foresite:
			// Example: launched with EXTRA_IS_CROSS_LINK true and a ColorSpeak id, a tap posts
			// that id and no image file; launched without the extra, the file at mExtraImagePath
			// is uploaded.
			if (!mIsCrossLink) {
				uploadForeSite();
			} else {
				submitToForesite();
			}
			break;
		default:
			break;
		}
	}

	private void submitToForesite() {
		try {
			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			// The Section value selects the server action and is sent exactly as written here.
			postData.add(new BasicNameValuePair("Section", "UplaodForesiteFromColorSpeak"));
			postData.add(new BasicNameValuePair("ColorSpeakId", mColorSpeakID));
			postData.add(new BasicNameValuePair("Remarks", edit_remarks.getText().toString()));
			postData.add(new BasicNameValuePair("UserId", ApplicationVariables.USER_ID + ""));

			// Same endpoint as the upload, but a plain form post whose reply is routed by the
			// submit request code.
			RESTServiceTask task = new RESTServiceTask(this,
					"https://www.paintservice.example/webservices/handlersmobile/filehandler.ashx", true, "", false,
					this, ASYNC_FORESITE_SUBMIT_REQUEST);
			task.execute(postData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both branches expect a JSON array whose first object holds "flag", compared without case,
	 * plus "OrderNumber" and "ImageURL" on success or "Message" otherwise.
	 */
	@Override
	public void onTaskComplete(String result, int requestCode) {
		JSONObject jsonObj;
		switch (requestCode) {
		case ASYNC_FORESITE_SUBMIT_REQUEST:
			try {
				jsonObj = new JSONArray(result).getJSONObject(0);
				if (jsonObj.getString("flag").equalsIgnoreCase("true")) {
					Intent intent = new Intent(this, ForesiteSuccessActivity.class);
					intent.putExtra(ForesiteSuccessActivity.EXTRA_FORESITE_ID, jsonObj.getString("OrderNumber"));
					intent.putExtra(ForesiteSuccessActivity.EXTRA_FORESITE_IMAGE_URL, jsonObj.getString("ImageURL"));
					// Always true here because this reply only follows submitToForesite.
					intent.putExtra(ForesiteSuccessActivity.EXTRA_IS_CROSS_LINK, true);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(this, jsonObj.getString("Message"), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				// Any exception while parsing, such as an empty array or a missing key, ends in
				// the same generic toast.
				e.printStackTrace();
				Toast.makeText(this, "Submission failed. Please try again.", Toast.LENGTH_LONG).show();
			}
			break;
		case ASYNC_FORESITE_UPLOAD_REQUEST:
			try {
				jsonObj = new JSONArray(result).getJSONObject(0);
				if (jsonObj.getString("flag").equalsIgnoreCase("true")) {
					Intent intent = new Intent(this, ForesiteSuccessActivity.class);
					// mIsCrossLink is false in this branch, since uploadForeSite only runs when
					// the flag is false.
					intent.putExtra(ForesiteSuccessActivity.EXTRA_IS_CROSS_LINK, mIsCrossLink);
					intent.putExtra(ForesiteSuccessActivity.EXTRA_FORESITE_ID, jsonObj.getString("OrderNumber"));
					intent.putExtra(ForesiteSuccessActivity.EXTRA_FORESITE_IMAGE_URL, jsonObj.getString("ImageURL"));

					startActivity(intent);
					finish();
				} else {
					Toast.makeText(this, jsonObj.getString("Message"), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "Submission failed. Please try again.", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
}
