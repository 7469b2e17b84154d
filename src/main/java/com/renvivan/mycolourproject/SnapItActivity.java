/*
 * Shows a live camera preview, finds the main colour of preview frames and asks a web service for
 * matching paint shades, which fill up to four tappable slots. Each frame goes through
 * previewFrameBitmap into the background ColorExtracter task. Its result tints the screen and
 * calls loadSimilarColors, and the reply reaches bindSimilarColors through onTaskComplete. The
 * isDeviceMoved flag gates this loop: it is cleared once shades are shown and set again by
 * accelerometer readings, so analysis pauses while the phone is still. A toggle pauses or resumes
 * the preview, and tapping a shade posts it as a favourite.
 */
package com.renvivan.mycolourproject;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.renvivan.mycolourproject.base.BaseActivity;
import com.renvivan.mycolourproject.util.ApplicationVariables;
import com.fr.async.AsyncTask;
import com.fr.async.AsyncTaskListener;
import com.fr.bitmap.color.EnhancedColor;
import com.fr.bitmap.color.PrimaryColorRecognition;
import com.fr.camera.CameraPreview;
import com.fr.debug.DebugLog;
import com.fr.font.FontUtils;
import com.fr.service.RESTServiceTask;
import com.fr.util.Utility;
import com.fr.view.widget.RoundedView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SnapItActivity extends BaseActivity implements
		AsyncTaskListener,  View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, SensorEventListener {

	/**
	 * PAUSED makes previewCb skip colour extraction even while frames keep arriving.
	 */
	enum Camera_Preview_State {RUNNING, PAUSED}
	/**
	 * Both codes are handed to service tasks and returned to onTaskComplete to pick the matching
	 * branch.
	 */
	private final static int ASYNC_SNAP_IT_COLORS = 1001;
	private final static int ASYNC_ADD_FAV_SHADE_REQUEST = 1002;
	
	RelativeLayout[] relative_shades;
	RoundedView[] rounded_shades;
	TextView[] text_colour_ids;
	TextView[] text_colour_names;
	Button button_menu;
	ScrollView scroll_shade_container;
	ToggleButton toggle_snap;

	private Camera mCamera;
	private CameraPreview mPreview;
	private Handler autoFocusHandler;
	/**
	 * Cleared by releaseCamera so the autofocus loop stops calling into a released camera.
	 */
	private boolean previewing = true;

	/**
	 * Used only in the log line, to show the time between two finished extractions.
	 */
	long lastExtractionTimeMs = 0;
	FrameLayout preview;
	
	ImageView image_snap;
	EnhancedColor extractedColor, color2, color3, color4;
	View relative_snapit_container;
	/**
	 * Holds the last shade reply. Shade taps index into it by slot position.
	 */
	JSONArray mCollectionColors = null;
	/**
	 * Remembers the last tapped shade so it can be deselected if the server rejects the favourite.
	 */
	View viewRelativeShade;
	
	Camera_Preview_State mPreviewState = Camera_Preview_State.RUNNING;
	
	private SensorManager sensorMan;
	private Sensor accelerometer;

	private float[] mGravity;
	private float mAccel;
	private float mAccelCurrent;
	private float mAccelLast;

	boolean isResumed  = false;
	
	/**
	 * Starts true so the first frames are analysed before any movement is seen.
	 */
	boolean isDeviceMoved = true;
	
	/**
	 * Kept so loadSimilarColors can tell whether a shade lookup is still running.
	 */
	RESTServiceTask mSimilarColorTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_snap_it);
		initializeViews();
		defaultConfiguration();
		setEventForViews();
		sensorMan = (SensorManager) getSystemService(SENSOR_SERVICE);
		// The listener is registered in onResume and removed in onPause, so readings only arrive
		// while the screen is in front.
		accelerometer = sensorMan.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		mAccel = 0.00f;
		mAccelCurrent = SensorManager.GRAVITY_EARTH;
		mAccelLast = SensorManager.GRAVITY_EARTH;
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Releasing first means a camera still held from before is freed before it is opened
		// again.
		releaseCamera();
		initializeSnapItScaner();
		mPreviewState = Camera_Preview_State.RUNNING;
		isResumed = true;
		// Setting false and then calling toggle() always ends checked and fires onCheckedChanged,
		// even if the toggle was already on. isResumed, set just above, stops that handler from
		// opening the camera a second time.
		toggle_snap.setChecked(false);
		toggle_snap.toggle();
		sensorMan.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The camera is freed on every pause so other apps can open it.
		releaseCamera();
		sensorMan.unregisterListener(this);
	}

	private void initializeViews() {

		scroll_shade_container = (ScrollView) findViewById(R.id.scroll_shade_container);
		button_menu = (Button) findViewById(R.id.button_menu);
		toggle_snap = (ToggleButton) findViewById(R.id.toggle_snap);

		// The four slots in each of these arrays line up by index with the entries of the shade
		// reply.
		relative_shades = new RelativeLayout[4];
		relative_shades[0] = (RelativeLayout) findViewById(R.id.relative_shade1);
		relative_shades[1] = (RelativeLayout) findViewById(R.id.relative_shade2);
		relative_shades[2] = (RelativeLayout) findViewById(R.id.relative_shade3);
		relative_shades[3] = (RelativeLayout) findViewById(R.id.relative_shade4);

		rounded_shades = new RoundedView[4];
		rounded_shades[0] = (RoundedView) findViewById(R.id.rounded_shade1);
		rounded_shades[1] = (RoundedView) findViewById(R.id.rounded_shade2);
		rounded_shades[2] = (RoundedView) findViewById(R.id.rounded_shade3);
		rounded_shades[3] = (RoundedView) findViewById(R.id.rounded_shade4);

		text_colour_ids = new TextView[4];
		text_colour_ids[0] = (TextView) findViewById(R.id.text_colour_id1);
		text_colour_ids[1] = (TextView) findViewById(R.id.text_colour_id2);
		text_colour_ids[2] = (TextView) findViewById(R.id.text_colour_id3);
		text_colour_ids[3] = (TextView) findViewById(R.id.text_colour_id4);

		text_colour_names = new TextView[4];
		text_colour_names[0] = (TextView) findViewById(R.id.text_colour_name1);
		text_colour_names[1] = (TextView) findViewById(R.id.text_colour_name2);
		text_colour_names[2] = (TextView) findViewById(R.id.text_colour_name3);
		text_colour_names[3] = (TextView) findViewById(R.id.text_colour_name4);

	}

	private void defaultConfiguration() {
		FontUtils.setDefaultFont(this, findViewById(android.R.id.content));
		// Hidden until the first shade reply arrives.
		scroll_shade_container.setVisibility(View.GONE);
	}

	private void setEventForViews() {
		relative_shades[0].setOnClickListener(this);
		relative_shades[1].setOnClickListener(this);
		relative_shades[2].setOnClickListener(this);
		relative_shades[3].setOnClickListener(this);
		button_menu.setOnClickListener(this);
		toggle_snap.setOnCheckedChangeListener(this);
	}

	private void initializeSnapItScaner() {
		
		autoFocusHandler = new Handler();

		// May be null if the camera cannot be opened.
		mCamera = getCameraInstance();

		// Create the preview view and place it in the preview frame.
		mPreview = new CameraPreview(this, mCamera, previewCb, null);
		preview = (FrameLayout) findViewById(R.id.cameraPreview);
		relative_snapit_container = findViewById(R.id.relative_snapit_container);
		image_snap = (ImageView) findViewById(R.id.image_snap);

		// Clears any earlier preview view so only one is attached at a time.
		preview.removeAllViews();
		preview.addView(mPreview);
		
	}

	public static Camera getCameraInstance() {
		Camera c = null;
		try {
			// Opens camera id 0. Any failure is logged and turned into a null return.
			c = Camera.open(0);// attempt to get a Camera instance
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c; // returns null if camera is unavailable
	}

	private void releaseCamera() {
		if (mCamera != null) {
			previewing = false;
			// The frame callback is cleared before release so no frame arrives for a released
			// camera.
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
			preview.removeAllViews();
		}
	}

	private Runnable doAutoFocus = new Runnable() {
		public void run() {
			// Checks previewing each time, so the loop ends once the camera has been released.
			if (previewing)
				mCamera.autoFocus(autoFocusCB);
		}
	};

	Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
	    // Called for each frame previewed
		public void onPreviewFrame(byte[] data, Camera camera) {
			
			// A frame is only analysed when movement has been detected since the last shade result
			// and the preview is not paused.
			if(isDeviceMoved && mPreviewState != Camera_Preview_State.PAUSED){
				new ColorExtracter().execute(previewFrameBitmap(data, camera));
			}
			// Registering a one-shot callback again after each frame means frames are delivered
			// one at a time, with no backlog while conversion runs.
			camera.setOneShotPreviewCallback(previewCb);
			
		}
	};

	// Preview frames come in the camera's default NV21 format, which BitmapFactory cannot decode.
	private Bitmap previewFrameBitmap(byte[] data, Camera camera) {
		// The NV21 layout used below is a full-resolution Y plane of width×height bytes, followed
		// by interleaved V,U pairs at half resolution in both directions.
		Camera.Size size = camera.getParameters().getPreviewSize();
		int[] pixels = new int[size.width * size.height];
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Standard BT.601 video-range luma scaling: Y=16 maps to 0 and Y=235 maps to about
				// 255.
				float lum = 1.164f * ((data[y * size.width + x] & 0xFF) - 16);
				// Each 2×2 pixel block shares one V,U pair. For width 640, pixel (5,3) reads row
				// 3/2=1 of the chroma plane at column 5&~1=4, so uv = 640·height + 640 + 4.
				int uv = size.width * size.height + (y / 2) * size.width + (x & ~1);
				// NV21 stores V before U, so V is read at uv and U at uv+1, each centred on zero
				// by subtracting 128.
				int v = (data[uv] & 0xFF) - 128;
				int u = (data[uv + 1] & 0xFF) - 128;
				// The conversion can go outside 0–255, so each channel is clamped before packing.
				pixels[y * size.width + x] = Color.rgb(clamp(lum + 1.596f * v), clamp(lum - 0.392f * u - 0.813f * v), clamp(lum + 2.017f * u));
			}
		}
		return Bitmap.createBitmap(pixels, size.width, size.height, Bitmap.Config.ARGB_8888);
	}

	private static int clamp(float value) {
		// Rounds to the nearest integer and limits it to 0–255. For example, 263.7 becomes 255 and
		// -4.2 becomes 0.
		return Math.max(0, Math.min(255, Math.round(value)));
	}

	// Mimic continuous auto-focusing
	Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			// Each finished focus schedules the next one a second later, so focusing repeats for
			// as long as previewing stays true.
			autoFocusHandler.postDelayed(doAutoFocus, 1000);
		}
	};

	
	private void loadSimilarColors(int R, int G, int B) {

		try {
			
			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("Section", "GetColourCollectionSnapIt"));

			JSONObject colorData = new JSONObject();

			// The service takes the channels as strings in a one-element JSON array, with empty
			// code and name fields.
			colorData.put("R", R+"");
			colorData.put("G", G+"");
			colorData.put("B", B+"");

			colorData.put("ColourCode", "");
			colorData.put("Name", "");

			postData.add(new BasicNameValuePair("data", "["+colorData.toString()+"]"));
			
			// A new lookup starts only when none exists or the previous one has finished. Colours
			// found while a lookup is in flight are dropped, not queued.
			if(mSimilarColorTask == null || (mSimilarColorTask.getStatus() != AsyncTask.Status.RUNNING && mSimilarColorTask.getStatus() != AsyncTask.Status.PENDING)){
				mSimilarColorTask = new RESTServiceTask(this,
						"https://www.brightwall.example/webservices/handlersmobile/ShadesHandler.ashx", false, "",
						false, this, ASYNC_SNAP_IT_COLORS);
				mSimilarColorTask.execute(new List[] { postData });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindSimilarColors() {
		
		if (mCollectionColors != null) {
			// The reply fills slot i from entry i, so at most four entries are expected.
			scroll_shade_container.setVisibility(View.VISIBLE);
			for (int i = 0; i < mCollectionColors.length(); i++) {
				try {
					
					JSONObject color = mCollectionColors.getJSONObject(i);
					
					int red = Integer.parseInt(color.getString("R"));
					int green = Integer.parseInt(color.getString("G"));
					int blue = Integer.parseInt(color.getString("B"));
					
					rounded_shades[i].setColor(Color.rgb(red, green, blue));
					text_colour_ids[i].setText(color.getString("ColourCode"));
					text_colour_names[i].setText(color.getString("Name"));
					// Clears the favourite mark left from the previous set of shades.
					relative_shades[i].setSelected(false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Pauses frame analysis until the accelerometer reports movement again.
			isDeviceMoved = false;
		}
	}
	
	
	@Override
	public void onTaskComplete(String result, int requestCode) {
		switch(requestCode){
		case ASYNC_SNAP_IT_COLORS:
			
			try {
				// If parsing fails, the exception is caught and the previous shades stay on
				// screen.
				mCollectionColors = new JSONArray(result);
				bindSimilarColors();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ASYNC_ADD_FAV_SHADE_REQUEST:
			try {
				JSONArray result_array = new JSONArray(result);
				// An empty reply changes nothing.
				if(result_array.length() > 0){
					
					JSONObject obj = result_array.getJSONObject(0);
					
					// A reply without "flag" is treated as success. An explicit non-"true" flag
					// deselects the tapped shade so it can be tried again.
					if(obj.has("flag")){
						if(obj.getString("flag").equalsIgnoreCase("true")){
							Toast.makeText(this, "Shade added to my favourite.", Toast.LENGTH_LONG).show();
						}else{
							viewRelativeShade.setSelected(false);
						}
					}else{
						Toast.makeText(this, "Shade added to my favourite.", Toast.LENGTH_LONG).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_menu:
			menuClicked();
			break;
		case R.id.relative_shade1:
			onShadeClicked(v, 0); 
			break;
		case R.id.relative_shade2:
			onShadeClicked(v, 1);
			break;
		case R.id.relative_shade3:
			onShadeClicked(v, 2);
			break;
		case R.id.relative_shade4:
			onShadeClicked(v, 3);
			break;
		}
	}
	
	private void onShadeClicked(View v, int position){
		// A shade that is already selected ignores further taps, which stops a favourite from
		// being sent twice.
		if(!v.isSelected()){
			v.setSelected(true);
			viewRelativeShade = v;
			try {
				// The shade's ColourCode is both logged as an analytics event and sent as the
				// favourite.
				Utility.logFlurryEvents("Snapit - Favourite", "Shade Name", mCollectionColors.getJSONObject(position).getString("ColourCode"));
				addShade(mCollectionColors.getJSONObject(position).getString("ColourCode"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void addShade(String colorCode){
		try {
			
			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("Section", "InsertFavShades"));
			// The user's email and id come from shared global variables set elsewhere in the app.
			postData.add(new BasicNameValuePair("emailid", ApplicationVariables.USER_EMAIL));
			postData.add(new BasicNameValuePair("userid", ApplicationVariables.USER_ID+""));
			postData.add(new BasicNameValuePair("shadecode", colorCode));
			postData.add(new BasicNameValuePair("fromsection", "SnapIt"));
			
			RESTServiceTask task = new RESTServiceTask(this,
					"https://www.brightwall.example/webservices/handlersmobile/ShadesHandler.ashx", true, "",
					false, this, ASYNC_ADD_FAV_SHADE_REQUEST);
			task.execute(new List[] { postData });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.toggle_snap:
			// When the toggle is checked after an unchecked state, the camera is reopened because
			// stopPreview was called on the old one. When the check comes from onResume, the
			// camera was just opened and isResumed skips this. The flag is then reset.
			if (isChecked) {
				if(!isResumed){
					releaseCamera();
					initializeSnapItScaner();
				}
				isResumed = false;
				
				mPreviewState = Camera_Preview_State.RUNNING;
			} else {
				if (mCamera != null) {
					// The camera stays held after stopping the preview; it is only released in
					// onPause or on the next restart.
					mCamera.stopPreview();
				}
				mPreviewState = Camera_Preview_State.PAUSED;
			}
			break;
		}
	}

	class ColorExtracter extends AsyncTask<Bitmap, Void, List<EnhancedColor>>{
		
		@Override
		protected List<EnhancedColor> doInBackground(Bitmap... params) {
			List<EnhancedColor> listColors = new ArrayList<EnhancedColor>();
			// Analyses the first bitmap passed to execute; previewCb passes exactly one.
			PrimaryColorRecognition rec = new PrimaryColorRecognition(params[0]);
			rec.setDistinctMin(20);
			
			try {
				// An analysis failure is only logged, and getPrimaryColor is still asked for a
				// result afterwards.
				rec.analyzeImage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			EnhancedColor primaryColor = rec.getPrimaryColor();
			
			listColors.add(primaryColor);
			return listColors;
		}
		
		@Override
		protected void onPostExecute(List<EnhancedColor> result) {
			extractedColor = result.get(0);
			// Masking drops the alpha byte before formatting. For example, 0xFF3366CC is logged as
			// "#3366CC".
			DebugLog.i("Backround Refresh Rate : "+(System.currentTimeMillis()-lastExtractionTimeMs)+"    "+ (String.format("#%06X", (0xFFFFFF & extractedColor.getRGB()))));
			relative_snapit_container.setBackgroundColor(extractedColor.getRGB());
			lastExtractionTimeMs = System.currentTimeMillis();
			// Every extracted colour asks for shades, subject to the in-flight check in
			// loadSimilarColors.
			loadSimilarColors(extractedColor.getRed(), extractedColor.getGreen(), extractedColor.getBlue());
		}
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER ){
			
			// The check uses the reading stored on the previous event, since mGravity is updated
			// only afterwards. Movement counts when any axis differs by more than 0.5 from the
			// last position that counted as movement. The first event only stores a reading.
			if(mGravity != null && (Math.abs(mGravity[0] - mLastGravity[0]) > 0.5 || Math.abs(mGravity[1] - mLastGravity[1]) > 0.5 || Math.abs(mGravity[2] - mLastGravity[2]) > 0.5)){
				mLastGravity[0] = mGravity[0];
				mLastGravity[1] = mGravity[1];
				mLastGravity[2] = mGravity[2];
				isDeviceMoved = true;
				
			}

			mGravity = event.values.clone();
		}
	}

	/**
	 * Starts at zero, so the first comparison made with a resting phone, where gravity puts about
	 * 9.8 on one axis, counts as movement.
	 */
	private float[] mLastGravity = {0.0f, 0.0f, 0.0f};
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	
	
	@Override
	public void onMenuPanelExpanded() {
		super.onMenuPanelExpanded();
	}

	@Override
	public void onMenuPanelCollapsed() {
		super.onMenuPanelCollapsed();
	}

}
