/*
 * Builds the landing screen of the Try and Decide section. It inflates the layout, binds the
 * views, fills in text from a stored preference and from server data passed in, and routes taps.
 * The colour-speak and foresite buttons open a camera-or-gallery picker, and isColorSpeakMode
 * records which flow was chosen. onActivityResult then turns each request code into the matching
 * submit activity. Camera photos are written to the file in mCameraFileUri and turned upright by
 * SaveImageTask on a worker thread before the submit screen opens. updateForesiteList and
 * updateColourConsultingOnline keep their data, so a call made before the view exists is shown
 * once defaultConfiguration replays it.
 */
package com.renvivan.mycolourproject;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvivan.mycolourproject.adapter.ColourChefLandingAdpater;
import com.renvivan.mycolourproject.base.BaseFragment;
import com.renvivan.mycolourproject.util.ApplicationVariables;
import com.renvivan.mycolourproject.util.Util;
import com.fr.async.AsyncTask;
import com.fr.font.FontUtils;
import com.fr.settings.AppSettings;
import com.fr.util.BitmapUtil;
import com.fr.view.widget.AsianPaintDialog;
import com.fr.view.widget.ExpandableHeightListView;
import com.fr.view.widget.ProgressHUD;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This fragment represent Try and Decide section's Landing Page. Different
 * activities related to Try and Decide section can be accessed from this point
 * 
 */
public class FragmentTryDecideLanding extends BaseFragment implements View.OnClickListener {
	/**
	 * Static reference that getInstance replaces on every call, so it always points at the most
	 * recently created instance.
	 */
	static FragmentTryDecideLanding mFragment;
	ViewGroup mContainer;

	ScrollView scroll_try_decide;
	Button button_menu, button_take_photo, button_from_gallery, button_camera_cancel, button_start_color_speak,
			button_start_foresite, button_menu_ask_aparna, button_start_color_chef, fragment_inspiration,
			fragment_letcelebrate, fragment_makeithappen, fragment_tryanddecide;
	TextView text_try_and_decide_desc, text_color_shef_description, text_your_service_code,
			text_color_speak_desc, text_foresite_description, text_date1, text_order1, text_status1, text_date2,
			text_order2, text_status2, text_date3, text_order3, text_status3;
	RelativeLayout relative_camera_picker_container;
	LinearLayout linear_foresite_list, linear_foresite_header, linear_foresite_item_list1,
			linear_foresite_item_list2, linear_foresite_item_list3;
	ExpandableHeightListView list_cc_products;
	ColourChefLandingAdpater mCCLandingAdapter;

	/**
	 * The camera and gallery request codes differ for each flow, so onActivityResult can tell both
	 * the image source and the target screen from the code alone.
	 */
	private static final int ACTIVITY_CAMERA_REQUEST_COLOR_SPEAK = 5001;
	private static final int ACTIVITY_CAMERA_REQUEST_FORESITE = 5002;
	public static final int ACTIVITY_REQUEST_LOAD_IMAGE_COLOR_SPEAK = 5003;
	public static final int ACTIVITY_REQUEST_LOAD_IMAGE_FORESITE = 5004;
	/**
	 * Last list given to updateForesiteList, kept so defaultConfiguration can draw it again when
	 * the view is rebuilt.
	 */
	JSONArray mForesiteList;
	/**
	 * Holds a consulting reply only while the view does not exist yet;
	 * updateColourConsultingOnline clears it once the reply is shown.
	 */
	JSONObject mColourConsultingOnline;
	/**
	 * Set by the two start buttons and read twice: when the picker launches, and later in
	 * SaveImageTask.onPostExecute, where its value at that moment picks the submit screen.
	 */
	boolean isColorSpeakMode = false;

	/**
	 * File the camera app writes into; onCameraActivityResult and SaveImageTask both read its
	 * path, so it must be set before a camera result arrives.
	 */
	Uri mCameraFileUri;

	public static FragmentTryDecideLanding getInstance() {
		mFragment = new FragmentTryDecideLanding();
		return mFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContainer = (ViewGroup) inflater.inflate(R.layout.fragment_try_decide, container, false);
		this.setContainer(mContainer);
		// Retaining the instance keeps fields such as mForesiteList and mCameraFileUri across
		// configuration changes while the view is inflated again.
		setRetainInstance(true);

		// initialising views
		initializeViews();
		// setting default configuration
		defaultConfiguration();

		// setting event to views
		setEventForViews();

		return mContainer;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A set flag means the stored service code may have changed while another screen was open;
		// updateColorSpeakMessage clears the flag.
		if (ApplicationVariables.IS_TRY_DECIDE_COLOR_SPEAK_DIRTY) {
			updateColorSpeakMessage();
		}
	}

	private void initializeViews() {
		scroll_try_decide = (ScrollView) mContainer.findViewById(R.id.scroll_try_decide);

		button_start_color_speak = (Button) mContainer.findViewById(R.id.button_start_color_speak);
		button_menu_ask_aparna = (Button) mContainer.findViewById(R.id.button_menu_ask_aparna);
		button_start_foresite = (Button) mContainer.findViewById(R.id.button_start_foresite);
		button_start_color_chef = (Button) mContainer.findViewById(R.id.button_start_color_chef);
		button_menu = (Button) mContainer.findViewById(R.id.button_menu);

		text_try_and_decide_desc = (TextView) mContainer.findViewById(R.id.text_try_and_decide_desc);
		text_color_shef_description = (TextView) mContainer.findViewById(R.id.text_color_shef_description);
		text_your_service_code = (TextView) mContainer.findViewById(R.id.text_your_service_code);
		text_color_speak_desc = (TextView) mContainer.findViewById(R.id.text_color_speak_desc);
		text_foresite_description = (TextView) mContainer.findViewById(R.id.text_foresite_description);

		text_date1 = (TextView) mContainer.findViewById(R.id.text_date1);
		text_order1 = (TextView) mContainer.findViewById(R.id.text_order1);
		text_status1 = (TextView) mContainer.findViewById(R.id.text_status1);

		text_date2 = (TextView) mContainer.findViewById(R.id.text_date2);
		text_order2 = (TextView) mContainer.findViewById(R.id.text_order2);
		text_status2 = (TextView) mContainer.findViewById(R.id.text_status2);

		text_date3 = (TextView) mContainer.findViewById(R.id.text_date3);
		text_order3 = (TextView) mContainer.findViewById(R.id.text_order3);
		text_status3 = (TextView) mContainer.findViewById(R.id.text_status3);

		linear_foresite_list = (LinearLayout) mContainer.findViewById(R.id.linear_foresite_list);
		linear_foresite_header = (LinearLayout) mContainer.findViewById(R.id.linear_foresite_header);
		linear_foresite_item_list1 = (LinearLayout) mContainer.findViewById(R.id.linear_foresite_item_list1);
		linear_foresite_item_list2 = (LinearLayout) mContainer.findViewById(R.id.linear_foresite_item_list2);
		linear_foresite_item_list3 = (LinearLayout) mContainer.findViewById(R.id.linear_foresite_item_list3);
		list_cc_products = (ExpandableHeightListView) mContainer.findViewById(R.id.list_cc_products);

		relative_camera_picker_container = (RelativeLayout) mContainer
				.findViewById(R.id.relative_camera_picker_container);
		button_take_photo = (Button) mContainer.findViewById(R.id.button_take_photo);
		button_from_gallery = (Button) mContainer.findViewById(R.id.button_from_gallery);
		button_camera_cancel = (Button) mContainer.findViewById(R.id.button_camera_cancel);

		fragment_inspiration = (Button) mContainer.findViewById(R.id.fragment_inspiration);
		fragment_tryanddecide = (Button) mContainer.findViewById(R.id.fragment_tryanddecide);
		fragment_makeithappen = (Button) mContainer.findViewById(R.id.fragment_makeithappen);
		fragment_letcelebrate = (Button) mContainer.findViewById(R.id.fragment_letcelebrate);

	}

	private void defaultConfiguration() {
		// initializeViews must run first, because every step here uses the fields it assigns.
		FontUtils.setDefaultFont(mContext, mContainer);

		clearSelection();
		fragment_tryanddecide.setSelected(true);

		// The foresite list stays hidden until updateForesiteList receives at least one entry.
		linear_foresite_list.setVisibility(View.GONE);

		configureLanding();
		// Replays data that arrived before the view existed; both methods return early on null, so
		// a first start without data leaves the defaults in place.
		updateForesiteList(mForesiteList);
		updateColourConsultingOnline(mColourConsultingOnline);
	}

	private void setEventForViews() {
		button_take_photo.setOnClickListener(this);
		button_from_gallery.setOnClickListener(this);
		button_camera_cancel.setOnClickListener(this);
		button_start_color_speak.setOnClickListener(this);
		button_menu_ask_aparna.setOnClickListener(this);
		button_start_foresite.setOnClickListener(this);
		button_start_color_chef.setOnClickListener(this);
		button_menu.setOnClickListener(this);

		fragment_inspiration.setOnClickListener(fragmentClickListener);
		fragment_tryanddecide.setOnClickListener(fragmentClickListener);
		fragment_makeithappen.setOnClickListener(fragmentClickListener);
		fragment_letcelebrate.setOnClickListener(fragmentClickListener);
	}

	/**
	 * Configure try and decide landing section
	 */
	private void configureLanding() {
		text_try_and_decide_desc.setText(R.string.text_try_decide_description_landing);
		text_color_speak_desc.setText(R.string.text_try_decide_color_speak_landing);
		text_foresite_description.setText(R.string.text_try_decide_foresite_landing);

		// If there is any serice code in preference, then replace the
		// description with user friendly description
		if (!AppSettings.getValue(mContext, "PREF_TRY_DECIDE_COLOR_SPEAK_SERVICE_CODE", "")
				.equalsIgnoreCase("")) {
			text_color_speak_desc.setText(R.string.text_try_decide_color_speak_normal);
			text_your_service_code.setText("Your service code is "
					+ AppSettings.getValue(mContext, "PREF_TRY_DECIDE_COLOR_SPEAK_SERVICE_CODE", ""));

			// change the description to normal mode
			text_try_and_decide_desc.setText(R.string.text_try_decide_description_normal);

		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.button_menu:
			menuClicked();
			break;
		case R.id.button_menu_ask_aparna:
			Util.startWebIntent("http://www.paints.example/test-your-ideas/let-us-help/ask-expert.aspx", mContext);
			break;
		case R.id.button_take_photo:
			// The file is named from the current time, for example Inspiration_<millis>.jpg in the
			// MyColourProject folder of external storage; EXTRA_OUTPUT makes the camera app write
			// the full image there.
			mCameraFileUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/MyColourProject",
					"Inspiration_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
			if (mCameraFileUri != null) {
				Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				i.putExtra(MediaStore.EXTRA_OUTPUT, mCameraFileUri);
				if (isColorSpeakMode) {
					startActivityForResult(i, ACTIVITY_CAMERA_REQUEST_COLOR_SPEAK);
				} else {
					startActivityForResult(i, ACTIVITY_CAMERA_REQUEST_FORESITE);
				}
			}
			// The picker is hidden as soon as the camera is launched, so returning from the camera
			// shows the landing itself.
			relative_camera_picker_container.setVisibility(View.INVISIBLE);
			break;
		case R.id.button_from_gallery:
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
			photoPickerIntent.setType("image/*");
			if (isColorSpeakMode) {
				startActivityForResult(photoPickerIntent, ACTIVITY_REQUEST_LOAD_IMAGE_COLOR_SPEAK);
			} else {
				startActivityForResult(photoPickerIntent, ACTIVITY_REQUEST_LOAD_IMAGE_FORESITE);
			}
			relative_camera_picker_container.setVisibility(View.INVISIBLE);
			break;
		case R.id.button_camera_cancel:
			relative_camera_picker_container.setVisibility(View.INVISIBLE);
			break;
		case R.id.button_start_foresite:
			// A BP number of "0" blocks the flow with a dialog; return leaves the mode and the
			// picker unchanged.
			if (ApplicationVariables.USER_BP_NUMBER.equalsIgnoreCase("0")) {
				new AsianPaintDialog(mContext, "Your profile is not updated.(BPNumber not generated).").show();
				return;
			}
			isColorSpeakMode = false;
			relative_camera_picker_container.setVisibility(View.VISIBLE);
			text_color_speak_desc.setText(R.string.text_try_decide_color_speak_normal);

			break;
		case R.id.button_start_color_chef:
			Intent ccIntent = new Intent(mContext, ColourChefSelectThemeActivity.class);
			startActivity(ccIntent);
			break;
		case R.id.button_start_color_speak:
			if (ApplicationVariables.USER_BP_NUMBER.equalsIgnoreCase("0")) {
				new AsianPaintDialog(mContext, "Your profile is not updated.(BPNumber not generated).").show();
				return;
			}
			// Colour-speak mode only shows the picker; the request code is chosen when the user
			// taps camera or gallery.
			isColorSpeakMode = true;
			relative_camera_picker_container.setVisibility(View.VISIBLE);

			break;
		default:
			break;
		}
	}

	/**
	 * Side-menu buttons pass indices 0 to 3 to MainActivity.setFragment; when the host is any
	 * other activity, a tap does nothing.
	 */
	View.OnClickListener fragmentClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fragment_inspiration:
				if (getActivity() instanceof MainActivity) {
					((MainActivity) getActivity()).setFragment(0);
				}
				break;
			case R.id.fragment_tryanddecide:
				if (getActivity() instanceof MainActivity) {
					((MainActivity) getActivity()).setFragment(1);
				}
				break;
			case R.id.fragment_makeithappen:
				if (getActivity() instanceof MainActivity) {
					((MainActivity) getActivity()).setFragment(2);
				}
				break;
			case R.id.fragment_letcelebrate:
				if (getActivity() instanceof MainActivity) {
					((MainActivity) getActivity()).setFragment(3);
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Clear all the selection in the side menu
	 */
	private void clearSelection() {
		fragment_inspiration.setSelected(false);
		fragment_tryanddecide.setSelected(false);
		fragment_makeithappen.setSelected(false);
		fragment_letcelebrate.setSelected(false);
	}

	public void updateColorSpeakMessage() {
		// The flag is cleared before the check, so it resets even when no code is stored; in that
		// case the code text keeps whatever it showed before.
		ApplicationVariables.IS_TRY_DECIDE_COLOR_SPEAK_DIRTY = false;

		if (!AppSettings.getValue(mContext, "PREF_TRY_DECIDE_COLOR_SPEAK_SERVICE_CODE", "")
				.equalsIgnoreCase("")) {
			text_your_service_code.setText("Your service code is "
					+ AppSettings.getValue(mContext, "PREF_TRY_DECIDE_COLOR_SPEAK_SERVICE_CODE", ""));
		}
	}

	/**
	 * Shows the service code of the user's colour consulting request, as the server holds it, and
	 * keeps it in the preference the landing reads. A reply that comes before the view is kept
	 * until the view is created.
	 */
	public void updateColourConsultingOnline(JSONObject colourConsultingOnline) {
		// Stored first so a reply that arrives before onCreateView survives; it is cleared only
		// after the view check, so defaultConfiguration shows it exactly once.
		mColourConsultingOnline = colourConsultingOnline;
		if (mContainer == null || colourConsultingOnline == null) {
			return;
		}
		mColourConsultingOnline = null;
		// A missing ServiceCode defaults to "0", so a reply without one, or with "" or "0",
		// returns without saving anything.
		String serviceCode = colourConsultingOnline.optString("ServiceCode", "0");
		if (serviceCode.equalsIgnoreCase("") || serviceCode.equalsIgnoreCase("0")) {
			return;
		}
		// Saving the code means configureLanding will also choose the normal texts the next time
		// the view is built.
		AppSettings.setValue(mContext, "PREF_TRY_DECIDE_COLOR_SPEAK_SERVICE_CODE", serviceCode);
		text_try_and_decide_desc.setText(R.string.text_try_decide_description_normal);
		text_color_speak_desc.setText(R.string.text_try_decide_color_speak_normal);
		updateColorSpeakMessage();
	}

	/**
	 * Shows the first three foresite orders of the list (date, order number, status). The list is
	 * kept, so a view created again shows it too.
	 */
	public void updateForesiteList(JSONArray foresiteList) {
		// The list is stored before the checks, so an empty or null list also replaces the stored
		// one while leaving the current rows as they are.
		this.mForesiteList = foresiteList;
		if (mContainer == null || foresiteList == null || foresiteList.length() == 0) {
			return;
		}
		LinearLayout[] rows = { linear_foresite_item_list1, linear_foresite_item_list2, linear_foresite_item_list3 };
		TextView[][] cells = { { text_date1, text_order1, text_status1 }, { text_date2, text_order2, text_status2 },
				{ text_date3, text_order3, text_status3 } };
		// The first three entries fill the three fixed rows. With a two-entry list,
		// optJSONObject(2) returns null, so row 3 is hidden and rows 1 and 2 are shown; entries
		// past the third are ignored.
		for (int i = 0; i < rows.length; i++) {
			JSONObject order = foresiteList.optJSONObject(i);
			if (order == null) {
				rows[i].setVisibility(View.GONE);
				continue;
			}
			cells[i][0].setText(order.optString("Date"));
			cells[i][1].setText(order.optString("OrderNumber"));
			cells[i][2].setText(order.optString("Status"));
			rows[i].setVisibility(View.VISIBLE);
		}
		linear_foresite_list.setVisibility(View.VISIBLE);
		linear_foresite_header.setVisibility(View.VISIBLE);
		text_foresite_description.setText(R.string.text_try_decide_foresite_normal);
	}

	/**
	 * Update the landing page of Colour chef section
	 * 
	 * @param arrayColourChef
	 */
	public void updateColourChefLanding(JSONArray arrayColourChef) {
		// A non-empty array replaces the description with the product list; null or empty brings
		// the description back. Nothing here is stored, so a call made while the view is absent is
		// lost.
		if (mContainer != null && arrayColourChef != null && arrayColourChef.length() > 0) {
			text_color_shef_description.setVisibility(View.GONE);
			list_cc_products.setVisibility(View.VISIBLE);
			mCCLandingAdapter = new ColourChefLandingAdpater(mContext, arrayColourChef);
			list_cc_products.setAdapter(mCCLandingAdapter);
			// The scroll reset runs 100 ms later rather than now, so it comes after the list has
			// taken its new items and may have grown.
			Handler handle = new Handler();
			handle.postDelayed(new Runnable() {
				@Override
				public void run() {
					scroll_try_decide.scrollTo(0, 0);
				}
			}, 100);
		} else {
			if (mContainer != null) {
				text_color_shef_description.setVisibility(View.VISIBLE);
				list_cc_products.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Both camera codes run the same task, and cancelled results match no branch.
		if (requestCode == ACTIVITY_CAMERA_REQUEST_COLOR_SPEAK && resultCode == Activity.RESULT_OK) {

			// save the photo, then open the submit color speak
			new SaveImageTask().execute();

		} else if (requestCode == ACTIVITY_CAMERA_REQUEST_FORESITE && resultCode == Activity.RESULT_OK) {

			// same task; isColorSpeakMode decides which submit screen opens
			new SaveImageTask().execute();

		} else if (requestCode == ACTIVITY_REQUEST_LOAD_IMAGE_COLOR_SPEAK && resultCode == Activity.RESULT_OK) {
			// open the submit color speak
			Intent colorSpeakIntent = new Intent(mContext, ColorSpeakSubmitActivity.class);
			// The path comes from onGalleryActivityResult and is null when the provider returns no
			// row or no DATA column.
			colorSpeakIntent.putExtra("EXTRA_IMAGE_PATH", onGalleryActivityResult(data));
			startActivity(colorSpeakIntent);
		} else if (requestCode == ACTIVITY_REQUEST_LOAD_IMAGE_FORESITE && resultCode == Activity.RESULT_OK) {
			// open the submit foresite
			Intent foresiteIntent = new Intent(mContext, ForesiteSubmitActivity.class);
			foresiteIntent.putExtra("EXTRA_IMAGE_PATH", onGalleryActivityResult(data));
			startActivity(foresiteIntent);
		}

	}

	public void onCameraActivityResult() {

		// Stays 0 when the EXIF tag is missing, normal, or cannot be read; read failures are only
		// logged.
		int rotate = 0;
		try {

			// Tells content observers that the file at this Uri has changed.
			mContext.getContentResolver().notifyChange(mCameraFileUri, null);
			File imageFile = new File(mCameraFileUri.getPath());
			ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The sampled decode is sized against the 589 by 476 bounds; a null result leaves the
		// photo file as the camera wrote it, and the submit screen still opens with that path.
		Bitmap bmp = BitmapUtil.decodeSampledBitmapFromURI(mCameraFileUri.getPath(), 589, 476);
		if (bmp == null) {
			return;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(rotate);
		// For a ROTATE_90 tag, rotate is 90 and this copy turns the pixels upright, so the
		// rewritten file no longer depends on its orientation tag.
		bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		FileOutputStream fOut;
		try {
			// Overwrites the camera's own file as JPEG at quality 85, so the submit screen reads
			// the same path.
			fOut = new FileOutputStream(mCameraFileUri.getPath());
			bmp.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
			fOut.flush();
			fOut.close();

		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * @params data
	 * @return image path
	 **/
	public String onGalleryActivityResult(Intent data) {

		// Converts a gallery content Uri into a file path through the MediaStore DATA column; a
		// null cursor, an empty cursor or a missing column each give null.
		Uri selectedImage = data.getData();
		String[] filePathColumn = { MediaStore.Images.Media.DATA };

		Cursor cursor = mContext.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
		if (cursor == null) {
			return null;
		}

		String picturePath = null;
		if (cursor.moveToFirst()) {
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			if (columnIndex != -1) {
				picturePath = cursor.getString(columnIndex);
			}
		}
		// The cursor is closed on every path that opened it, including the no-row case.
		cursor.close();
		return picturePath;

	}

	/**
	 * Task to save the image
	 * 
	 * 
	 */
	class SaveImageTask extends AsyncTask<Void, Void, Void> implements DialogInterface.OnCancelListener {

		/**
		 * Progress dialog shown from onPreExecute until onPostExecute.
		 */
		private Dialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			// The task itself is the dialog's cancel listener; onCancel is empty, so cancelling
			// closes the dialog while the work goes on and the submit screen still opens.
			mProgressDialog = ProgressHUD.show(mContext, "", true, true, this, true);
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Runs on the worker thread and touches only the file and bitmaps, never the views.
			onCameraActivityResult();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Dismisses only a dialog that is still showing and attached to a window; any
			// exception from dismiss is logged.
			if (mProgressDialog != null && mProgressDialog.isShowing() && mProgressDialog.getWindow() != null) {
				try {
					mProgressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The mode is read only now, after the image work is done, and the path passed on is
			// the file that was just rewritten.
			if (isColorSpeakMode) {
				// open the submit color speak
				Intent colorSpeakIntent = new Intent(mContext, ColorSpeakSubmitActivity.class);
				colorSpeakIntent.putExtra("EXTRA_IMAGE_PATH", mCameraFileUri.getPath());
				startActivity(colorSpeakIntent);
			} else {
				// open the submit foresite
				Intent foresiteIntent = new Intent(mContext, ForesiteSubmitActivity.class);
				foresiteIntent.putExtra("EXTRA_IMAGE_PATH", mCameraFileUri.getPath());
				startActivity(foresiteIntent);
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {
		}

	}

}
