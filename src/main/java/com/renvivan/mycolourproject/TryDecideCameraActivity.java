/*
 * Captures a photo or takes one from the gallery, then either uploads it (color speak mode) or
 * passes its path to the foresite submit screen. onCreate reads the mode extra. onResume checks
 * for camera hardware and mounted storage, then opens the camera with fixed picture settings and a
 * 4:3 preview sized from the screen height. onPause releases the camera and removes the preview,
 * so each resume builds a new one. A capture runs mPicture, which stops the preview and starts
 * SaveFileTask; that task writes, rescales and rotates the JPEG and sets mFilePath. The fields
 * mFilePath, fileName and isPictureTaken are shared by the click handler, the save task, the
 * gallery result and the upload, whose reply onTaskComplete turns into the success screen.
 */
package com.renvivan.mycolourproject;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renvivan.mycolourproject.base.BaseActivity;
import com.renvivan.mycolourproject.util.ApplicationVariables;
import com.fr.async.AsyncTask;
import com.fr.async.AsyncTaskListener;
import com.fr.camera.CameraPreviewOld;
import com.fr.camera.NoCamera;
import com.fr.camera.NoSDCard;
import com.fr.service.FileUploadTask;
import com.fr.view.widget.ProgressHUD;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TryDecideCameraActivity extends BaseActivity implements
		View.OnClickListener, AsyncTaskListener, DialogInterface.OnCancelListener {

	/**
	 * Intent extra key. Value 1 selects COLOR_SPEAK and 2 selects FORSITE; any other value keeps
	 * the default COLOR_SPEAK.
	 */
	public static final String EXTRA_CAMERA_MODE = "EXTRA_CAMERA_MODE";
	/**
	 * Request code for the gallery picker, matched in onActivityResult.
	 */
	public static final int ACTIVITY_REQUEST_LOAD_IMAGE = 5001;

	/**
	 * Only this activity's listener receives this code, so the same number used in
	 * TryDecideActivity does not collide.
	 */
	private static final int ASYNC_COLOR_SPEAK_UPLOAD_REQUEST = 1001;

	private Button button_gallery, button_close, button_retake, button_explore,
			button_capture;
	private Camera mCamera;
	private CameraPreviewOld mPreview;
	/**
	 * Screen height in pixels, read in initializeViews and used by createCamera to size the
	 * preview.
	 */
	private int deviceHeight;

	RelativeLayout relative_action_controller;
	ImageView image_gallery;

	/**
	 * Path of the current photo. It is set by SaveFileTask or by a gallery pick, and cleared on
	 * retake or on a failed save; onPostExecute treats an empty value as a failed save.
	 */
	private String mFilePath;

	enum CAMERA_MODE {
		COLOR_SPEAK, FORSITE
	}

	private CAMERA_MODE mCameraMode = CAMERA_MODE.COLOR_SPEAK;

	private File sdRoot;
	private String dir;
	private String fileName;
	private int degrees = -1;
	private int orientation;
	private ExifInterface exif;

	/**
	 * Set before takePicture and cleared on retake or when a gallery image is dismissed. While it
	 * is true, further capture presses do not start another picture.
	 */
	boolean isPictureTaken = false;

	Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_try_decide_camera);
		getWindow().setWindowAnimations(0);
		mContext = this;
		// getExtras() must be non-null, so callers must always supply EXTRA_CAMERA_MODE.
		int cameraMode = getIntent().getExtras().getInt(EXTRA_CAMERA_MODE);
		if (cameraMode == 1)
			mCameraMode = CAMERA_MODE.COLOR_SPEAK;
		else if (cameraMode == 2)
			mCameraMode = CAMERA_MODE.FORSITE;
		initializeViews();
		defaultConfiguration();
		setEventForViews();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// With no camera or no mounted storage, the screen redirects and finishes. The return
		// keeps createCamera from running.
		if (!checkCameraHardware(this)) {
			Intent i = new Intent(this, NoCamera.class);
			startActivity(i);
			finish();
			return;
		} else {
			if (!checkSDCard()) {
				Intent i = new Intent(this, NoSDCard.class);
				startActivity(i);
				finish();
				return;
			}
		}
		createCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The camera is released and its preview view removed, so the next onResume adds a fresh
		// preview bound to a newly opened Camera.
		releaseCamera();
		FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
		if (preview.getChildCount() > 0)
			preview.removeViewAt(0);
	}

	private void initializeViews() {
		// Root of external storage; the save task creates dir under it.
		sdRoot = Environment.getExternalStorageDirectory();
		// Save and retake both build the photo path as sdRoot plus dir, "/" and fileName. Keep the two in
		// step or retake deletes a different file.
		dir = "/MyColourProject";

		image_gallery = (ImageView) findViewById(R.id.image_gallery);
		// Buttons
		button_gallery = (Button) findViewById(R.id.button_gallery);
		button_retake = (Button) findViewById(R.id.button_retake);
		button_explore = (Button) findViewById(R.id.button_explore);
		button_capture = (Button) findViewById(R.id.button_capture);
		button_close = (Button) findViewById(R.id.button_close);

		relative_action_controller = (RelativeLayout) findViewById(R.id.relative_action_controller);

		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		deviceHeight = display.getHeight();
	}

	private void defaultConfiguration() {
		// In foresite mode the explore button shows the continue background, because it forwards
		// the photo instead of uploading it.
		if (mCameraMode == CAMERA_MODE.FORSITE) {
			button_explore.setBackgroundResource(R.drawable.button_camera_continue);
		}
		// Retake, explore and the gallery image stay hidden until a photo exists.
		button_retake.setVisibility(View.GONE);
		button_explore.setVisibility(View.GONE);
		image_gallery.setVisibility(View.GONE);
	}

	private void setEventForViews() {
		button_gallery.setOnClickListener(this);
		button_capture.setOnClickListener(this);
		button_retake.setOnClickListener(this);
		button_explore.setOnClickListener(this);
		button_close.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_close:
			finish();
			break;

		case R.id.button_retake:
			isPictureTaken = false;
			// Deletes the file at the path SaveFileTask builds from sdRoot, dir and fileName.
			File discardedPhoto = new File(sdRoot, dir + "/" + fileName);
			discardedPhoto.delete();
			mFilePath = "";
			// Restarts the preview that onPictureTaken stopped.
			mCamera.startPreview();
			button_capture.setVisibility(View.VISIBLE);
			button_gallery.setVisibility(View.VISIBLE);
			button_retake.setVisibility(View.GONE);
			button_explore.setVisibility(View.GONE);
			image_gallery.setVisibility(View.GONE);
			break;
		case R.id.button_gallery:
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
			photoPickerIntent.setType("image/*");
			startActivityForResult(photoPickerIntent,
					ACTIVITY_REQUEST_LOAD_IMAGE);
			break;

		case R.id.button_capture:
			// Three cases. If a gallery image is showing, it is hidden, the preview restarts and
			// the flag clears. If a picture was taken without a gallery image, the press does
			// nothing. Otherwise a new picture is taken.
			if (image_gallery.getVisibility() == View.VISIBLE || isPictureTaken) {
				if (image_gallery.getVisibility() == View.VISIBLE) {
					image_gallery.setVisibility(View.INVISIBLE);
					mCamera.startPreview();
					isPictureTaken = false;
				}
			} else {
				isPictureTaken = true;
				mCamera.takePicture(null, null, mPicture);
			}
			break;

		case R.id.button_explore:

			// Color speak uploads the file at mFilePath. Foresite passes that path under
			// "EXTRA_IMAGE_PATH" and closes this screen.
			if (mCameraMode == CAMERA_MODE.COLOR_SPEAK) {
				uploadColorSpeak();
			} else if (mCameraMode == CAMERA_MODE.FORSITE) {
				Intent foresiteSubmitIntent = new Intent(this,
						ForesiteSubmitActivity.class);
				foresiteSubmitIntent.putExtra(
						"EXTRA_IMAGE_PATH", mFilePath);
				startActivity(foresiteSubmitIntent);
				finish();
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Switches the controls to the retake/explore state and stops the preview before saving.
	 * Explore appears before the save finishes; onPostExecute hides it again if the save failed.
	 */
	private Camera.PictureCallback mPicture = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			button_gallery.setVisibility(View.GONE);
			button_capture.setVisibility(View.GONE);
			button_retake.setVisibility(View.VISIBLE);
			button_explore.setVisibility(View.VISIBLE);
			camera.stopPreview();
			new SaveFileTask().execute(data);
		}
	};

	private void createCamera() {
		// Create our Preview view and set it as the content of our activity.
		mCamera = getCameraInstance();
		// getCameraInstance returns null when Camera.open throws, for example when the camera is
		// in use.
		if (mCamera == null) {
			Toast.makeText(this, "Camera is not available", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		Camera.Parameters params = mCamera.getParameters();
		// Fixed capture settings: 1600x1200 JPEG, quality 85, rotation 270. SaveFileTask later
		// rotates the bitmap again according to the EXIF tag.
		params.setPictureSize(1600, 1200);
		params.setPictureFormat(ImageFormat.JPEG);
		params.setJpegQuality(85);
		params.setRotation(270);
		mCamera.setParameters(params);
		mPreview = new CameraPreviewOld(this, mCamera);
		FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
		// Clears any earlier preview before the new one is added at index 0.
		preview.removeAllViews();
		// Width is four thirds of the height, so the preview keeps the 4:3 shape of the 1600x1200
		// pictures. For example, a height of 1080 gives 1440.
		float widthFloat = ((float) deviceHeight * 4) / 3;
		int width = Math.round(widthFloat);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,
				deviceHeight);
		preview.setLayoutParams(layoutParams);
		preview.addView(mPreview, 0);
	}

	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.release(); // release the camera for other applications
			mCamera = null;
		}
	}

	/** Check if this device has a camera */
	private boolean checkCameraHardware(Context context) {
		if (context.getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			// this device has a camera
			return true;
		} else {
			// no camera on this device
			return false;
		}
	}

	/** A safe way to get an instance of the Camera object. */
	public static Camera getCameraInstance() {
		Camera c = null;
		try {
			c = Camera.open(); // attempt to get a Camera instance
		} catch (Exception e) {
			// Camera is not available (in use or does not exist)
		}
		return c; // returns null if camera is unavailable
	}

	private boolean checkSDCard() {
		boolean state = false;

		String sd = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED passes; read-only or removed storage fails the check.
		if (Environment.MEDIA_MOUNTED.equals(sd)) {
			// We can read and write the media
			state = true;
		}
		return state;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ACTIVITY_REQUEST_LOAD_IMAGE:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Uri selectedImage = data.getData();
					// Asks MediaStore for the DATA column to turn the picked content Uri into a
					// file path.
					String[] filePathColumn = { MediaStore.Images.Media.DATA };

					Cursor cursor = getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					String picturePath = null;
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
							// An empty cursor or a missing column leaves the path null, which
							// leads to the error toast below.
							picturePath = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
						}
						cursor.close();
					}

					Bitmap pickedImage = picturePath != null ? BitmapFactory.decodeFile(picturePath) : null;
					if (pickedImage == null) {
						Toast.makeText(this, "Unable to load the selected image", Toast.LENGTH_LONG).show();
						// Leaves the switch, so the screen keeps its previous controls and
						// mFilePath.
						break;
					}
					image_gallery.setVisibility(View.VISIBLE);
					// The -90 rotation changes only what is displayed; mFilePath still points to
					// the unrotated picked file.
					image_gallery.setImageBitmap(RotateBitmap(
							pickedImage, -90));
					mFilePath = picturePath;
					button_explore.setVisibility(View.VISIBLE);
					button_retake.setVisibility(View.VISIBLE);
					button_gallery.setVisibility(View.INVISIBLE);
					button_capture.setVisibility(View.INVISIBLE);
				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Rotates the whole bitmap about the origin with filtering. The result is a new bitmap sized
	 * to the rotated bounds, so a 584x476 image rotated 90 becomes 476x584.
	 */
	public static Bitmap RotateBitmap(Bitmap source, float angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
				source.getHeight(), matrix, true);
	}

	class SaveFileTask extends AsyncTask<byte[], Void, Void> {

		Dialog mProgressDialog;

		public SaveFileTask() {
			super();
		}

		@Override
		protected void onPreExecute() {
			// Shows the progress HUD with this activity as its cancel listener; onCancel has an
			// empty body.
			mProgressDialog = ProgressHUD.show(mContext, "", true, false,
					TryDecideCameraActivity.this, true);
		}

		@Override
		protected Void doInBackground(byte[]... params) {
			byte[] data = params[0];
			// The name has one-second precision, so two saves in the same second share a file
			// name.
			fileName = "IMG_"
					+ new SimpleDateFormat("yyyyMMdd_HHmmss").format(
							new Date()) + ".jpg";
			File mkDir = new File(sdRoot, dir);
			// The result of mkdirs is ignored; if the folder cannot be made, opening the stream
			// below throws FileNotFoundException.
			mkDir.mkdirs();
			File pictureFile = new File(sdRoot, dir + "/" + fileName);
			// Set before writing, so both catch blocks can reset it to "" to mark the failure.
			mFilePath = pictureFile.getAbsolutePath();
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(pictureFile);
				// The camera's JPEG is written first so its EXIF can be read back from the file.
				fos.write(data);
				fos.close();
				// Decodes the full capture and scales it to a fixed 584x476, regardless of its
				// aspect ratio.
				Bitmap realImage = Bitmap.createScaledBitmap(
						BitmapFactory.decodeByteArray(data, 0, data.length),
						584, 476, true);
				ExifInterface exif = new ExifInterface(pictureFile.toString());
				Log.d("EXIF value", String.valueOf(exif.getAttribute(ExifInterface.TAG_ORIENTATION)));
				// Tag "6" rotates by 90, "8" by 270, "3" by 180 and "0" by 90. Any other value, or
				// a missing tag (null), leaves the bitmap as it is.
				if ("6".equalsIgnoreCase(
						exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
					realImage = RotateBitmap(realImage, 90);
				} else if ("8".equalsIgnoreCase(
						exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
					realImage = RotateBitmap(realImage, 270);
				} else if ("3".equalsIgnoreCase(
						exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
					realImage = RotateBitmap(realImage, 180);
				} else if ("0".equalsIgnoreCase(
						exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
					realImage = RotateBitmap(realImage, 90);
				}
				// Reopening the same file truncates it, so the scaled, rotated JPEG at quality 100
				// replaces the camera's original bytes.
				fos = new FileOutputStream(pictureFile);

				boolean compressed = realImage.compress(Bitmap.CompressFormat.JPEG, 100,
						fos);
				fos.close();
				Log.d("Info", compressed + "");
			} catch (FileNotFoundException e) {
				Log.d("Info", "File not found: " + e.getMessage());
				mFilePath = "";
			} catch (IOException e) {
				Log.d("TAG", "Error accessing file: " + e.getMessage());
				mFilePath = "";
			} finally {
				// Closes a stream left open when an exception struck between opening and closing
				// it.
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						Log.d("TAG", "Error closing file: " + e.getMessage());
					}
				}
			}

			return null;
		}


		@Override
		protected void onPostExecute(Void result) {
			// An empty path means the save failed, so explore is hidden and cannot forward or
			// upload an empty path.
			if (mFilePath == null || mFilePath.length() == 0) {
				button_explore.setVisibility(View.GONE);
				Toast.makeText(mContext, "Unable to save the photo", Toast.LENGTH_LONG).show();
			}
			// Dismisses only a dialog that is still showing and attached to a window; any
			// exception is only printed.
			if (mProgressDialog != null && mProgressDialog.isShowing()
					&& mProgressDialog.getWindow() != null) {
				
				try{
					
					mProgressDialog.dismiss();

				}catch (Exception e) {
					e.printStackTrace();
				}				
			}
		}

	}

	/* Service call submit Color speak / Forsite etc */

	// Service call for color speak

	private void uploadColorSpeak() {
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		// Form fields sent together with the file at mFilePath.
		postData.add(new BasicNameValuePair("Section", "AddColourSpeakImages"));
		postData.add(new BasicNameValuePair("UserId", ApplicationVariables.USER_ID+""));
		FileUploadTask task = new FileUploadTask(this, "https://www.paintservice.example/webservices/handlersmobile/filehandler.ashx",
				true,"", false, mFilePath, "ColourSpeakImage", 0, ASYNC_COLOR_SPEAK_UPLOAD_REQUEST,this);
		// Request code and listener passed to the task route the reply to onTaskComplete.
		task.execute(postData);
	}

	/**
	 * Empty body: cancelling the progress HUD triggers no action in this activity.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public void onTaskComplete(String result, int requestCode) {
		switch (requestCode) {
		// Expects an array whose first object has "flag" equal to "true" (any case). It then needs
		// all four keys; a missing one throws, and an error toast is shown. Any other flag shows
		// the server's Message as a toast.
		case ASYNC_COLOR_SPEAK_UPLOAD_REQUEST:
			try {
				// Non-JSON text or an empty array throws JSONException and leads to the error
				// toast.
				JSONArray resultArray = new JSONArray(result);
				JSONObject resultObject = resultArray.getJSONObject(0);
				if (resultObject.getString("flag").equalsIgnoreCase("true")) {

					String serviceCode = resultObject.getString("ServiceCode");
					String bpNumber = resultObject.getString("BPNumber");
					String colourSpeakId = resultObject.getString("ColourSpeakId");
					String imageUrl = resultObject.getString("ImageURL");
					
					Intent colorSpeakSuccessIntent = new Intent(this, ColorSpeakSuccessActivity.class);
					colorSpeakSuccessIntent.putExtra(ColorSpeakSuccessActivity.EXTRA_BP_NUMBER, bpNumber);
					colorSpeakSuccessIntent.putExtra(ColorSpeakSuccessActivity.EXTRA_COLOR_SPEAK_ID, colourSpeakId);
					colorSpeakSuccessIntent.putExtra(ColorSpeakSuccessActivity.EXTRA_IMAGE_URL, imageUrl);
					colorSpeakSuccessIntent.putExtra(ColorSpeakSuccessActivity.EXTRA_SERVICE_CODE, serviceCode);
					// The local file path travels with the server values so the success screen can
					// use the photo on the device.
					colorSpeakSuccessIntent.putExtra(ColorSpeakSuccessActivity.EXTRA_IMAGE_LOCAL_PATH, mFilePath);
					startActivity(colorSpeakSuccessIntent);
					// Finishing removes this camera screen, so going back from the success screen
					// does not return here.
					finish();

				} else {
					Toast.makeText(this, resultObject.getString("Message"), Toast.LENGTH_LONG).show();
				}

			} catch (JSONException e) {
				Toast.makeText(this, "Unable to read the server response", Toast.LENGTH_LONG).show();

				e.printStackTrace();
			}

			break;

		default:
			break;
		}

	}

}
