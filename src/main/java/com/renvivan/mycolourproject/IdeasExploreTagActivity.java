/*
 * Shows a captured photo, pulls four colours from it, and lets the user share it as a tagged idea.
 * defaultConfiguration draws a small preview and starts ColorExtracter. Its onPostExecute stores
 * color1..color4 and calls extractAPShades, and the server's shade reply fills asianPaintColors
 * and repaints the four swatches. Tapping a swatch posts that shade as a favourite. The tag panel
 * loads its filter grid from the server on first open, and saving uploads the image with name,
 * description and the single chosen tag id. Every server reply comes back through onTaskComplete,
 * which routes it by request code.
 */
package com.renvivan.mycolourproject;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivan.mycolourproject.adapter.GridViewCheckBoxAdapter;
import com.renvivan.mycolourproject.base.BaseActivity;
import com.renvivan.mycolourproject.util.ApplicationVariables;
import com.renvivan.mycolourproject.util.TipsHelper;
import com.fr.async.AsyncTask;
import com.fr.async.AsyncTaskListener;
import com.fr.bitmap.color.ColorRecognition;
import com.fr.bitmap.color.EnhancedColor;
import com.fr.debug.DebugLog;
import com.fr.font.FontUtils;
import com.fr.service.FileUploadTask;
import com.fr.service.RESTServiceTask;
import com.fr.util.BitmapUtil;
import com.fr.util.Utility;
import com.fr.view.widget.ExpandableHeightGridView;
import com.fr.view.widget.RoundedView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity handles view clicks, task completions, checkbox changes and grid item clicks, so
 * each callback has to switch on a view id or request code.
 */
public class IdeasExploreTagActivity extends BaseActivity implements
		View.OnClickListener, AsyncTaskListener, CompoundButton.OnCheckedChangeListener,
		AdapterView.OnItemClickListener {

	/**
	 * Key of the intent extra holding the image path. That path feeds the preview decode, the
	 * colour analysis and the file upload.
	 */
	public static final String EXTRA_IMAGE_PATH = "EXTRA_IMAGE_PATH";

	/**
	 * Request codes are handed to each task and come back to onTaskComplete, which switches on
	 * them, so they must stay distinct.
	 */
	private static final int ASYNC_IDEAS_FILTER_LIST = 1001;
	private static final int ASYNC_IDEAS_WALL_UPLOAD_REQUEST = 1002;
	private static final int ASYNC_ADD_FAV_SHADE_REQUEST = 1003;
	private static final int ASYNC_AP_SHADE_REQUEST = 1004;

	/**
	 * getStringExtra returns null when the extra is absent, which replaces this "" default.
	 */
	String mExtraImagePath = "";

	/**
	 * Null until ColorExtracter.onPostExecute assigns them. getColorsRGBArray reads all four, so
	 * extractAPShades must run only after that assignment.
	 */
	EnhancedColor color1, color2, color3, color4;
	/**
	 * Slot i backs rounded_shade(i+1) and relative_shade(i+1). A slot stays null when the shade
	 * reply has fewer than i+1 entries.
	 */
	AsianPaintColor[] asianPaintColors = new AsianPaintColor[4];

	TextView text_filter_title;
	EditText edit_image_name, edit_description;

	ImageView image_captured;
	RoundedView rounded_shade1, rounded_shade2, rounded_shade3, rounded_shade4;
	RelativeLayout relative_shade1, relative_shade2, relative_shade3, relative_shade4;
	/**
	 * The swatch container tapped last, kept so that a failed favourite reply can clear its
	 * selected state.
	 */
	View viewRelativeShade;
	ExpandableHeightGridView grid_main_type;
	ScrollView scroll_filter_container;
	Button button_close, button_tag, button_save, button_close_filter, button_done, button_cancel;

	/**
	 * Null means not loaded yet. The tag button fetches the list only while this is null.
	 */
	JSONArray mFilterList;
	/**
	 * Id of the chosen tag. An empty string means none is chosen, and both done and save refuse to
	 * continue in that case.
	 */
	String mFilterMainType_Id = "";

	View view_filter_sep1;

	GridViewCheckBoxAdapter mGridMainTypeAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ideas_explore_tag);
		// A value of 0 turns off the window's transition animation for this screen.
		getWindow().setWindowAnimations(0);

		mExtraImagePath = getIntent().getStringExtra(EXTRA_IMAGE_PATH);

		// Views must be found first, because defaultConfiguration uses text_filter_title,
		// scroll_filter_container and image_captured and setEventForViews attaches listeners to
		// them.
		initializeViews();
		defaultConfiguration();
		setEventForViews();

		Utility.logFlurryEvents("Ideas_Members Idea - Share an Idea");
	}

	private void initializeViews() {

		button_tag = (Button) findViewById(R.id.button_tag);
		button_save = (Button) findViewById(R.id.button_save);
		button_close = (Button) findViewById(R.id.button_close);

		edit_image_name = (EditText) findViewById(R.id.edit_image_name);
		edit_description = (EditText) findViewById(R.id.edit_description);

		image_captured = (ImageView) findViewById(R.id.image_captured);

		rounded_shade1 = (RoundedView) findViewById(R.id.rounded_shade1);
		rounded_shade2 = (RoundedView) findViewById(R.id.rounded_shade2);
		rounded_shade3 = (RoundedView) findViewById(R.id.rounded_shade3);
		rounded_shade4 = (RoundedView) findViewById(R.id.rounded_shade4);

		relative_shade1 = (RelativeLayout) findViewById(R.id.relative_shade1);
		relative_shade2 = (RelativeLayout) findViewById(R.id.relative_shade2);
		relative_shade3 = (RelativeLayout) findViewById(R.id.relative_shade3);
		relative_shade4 = (RelativeLayout) findViewById(R.id.relative_shade4);

		scroll_filter_container = (ScrollView) findViewById(R.id.scroll_filter_container);
		text_filter_title = (TextView) findViewById(R.id.text_filter_title);
		button_close_filter = (Button) findViewById(R.id.button_close_filter);
		button_done = (Button) findViewById(R.id.button_done);
		button_cancel = (Button) findViewById(R.id.button_cancel);
		view_filter_sep1 = findViewById(R.id.view_filter_sep1);

		grid_main_type = (ExpandableHeightGridView) findViewById(R.id.grid_main_type);

	}

	private void defaultConfiguration() {
		FontUtils.setDefaultFont(this, findViewById(android.R.id.content));
		text_filter_title.setText("CHOOSE YOUR TAG");
		// The tag panel stays hidden until the tag button is pressed. INVISIBLE keeps its layout
		// space.
		scroll_filter_container.setVisibility(View.INVISIBLE);
		// Only the preview is downsampled, with 250 by 250 passed as the requested size. Colour
		// analysis and upload still use the file at mExtraImagePath.
		Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromURI(mExtraImagePath, 250, 250);
		image_captured.setImageBitmap(bitmap);

		// Extraction starts the chain that ends in the shade lookup and swatch repaint.
		new ColorExtracter().execute(mExtraImagePath);

	}

	private void setEventForViews() {
		button_tag.setOnClickListener(this);
		button_save.setOnClickListener(this);
		button_close.setOnClickListener(this);
		button_close_filter.setOnClickListener(this);
		button_done.setOnClickListener(this);
		button_cancel.setOnClickListener(this);

		grid_main_type.setOnItemClickListener(this);

		relative_shade1.setOnClickListener(this);
		relative_shade2.setOnClickListener(this);
		relative_shade3.setOnClickListener(this);
		relative_shade4.setOnClickListener(this);
	}

	/**
	 * Posts Section=IdeasFilter. The reply arrives under ASYNC_IDEAS_FILTER_LIST, where it is
	 * parsed into mFilterList and bound. If building the request throws, the error is only printed
	 * and the panel stays empty.
	 */
	private void loadIdeasFilter() {
		try {
			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("Section", "IdeasFilter"));

			RESTServiceTask task = new RESTServiceTask(this, "https://www.colourapp.example/webservices/handlersmobile/IdeasEngineHandler.ashx", true, "", false, this, ASYNC_IDEAS_FILTER_LIST);
			task.execute(postData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing while mFilterList is null. An empty array hides the separator and the grid.
	 * Otherwise the adapter is created once and later lists go through putData, so the grid keeps
	 * the same adapter.
	 */
	private void bindFilterGrids() {

		if (mFilterList != null) {
			if (mFilterList.length() < 1) {
				view_filter_sep1.setVisibility(View.GONE);
				grid_main_type.setVisibility(View.GONE);
			} else {
				view_filter_sep1.setVisibility(View.VISIBLE);
				grid_main_type.setVisibility(View.VISIBLE);
				if (mGridMainTypeAdapter == null) {
					mGridMainTypeAdapter = new GridViewCheckBoxAdapter(this, mFilterList);
					grid_main_type.setAdapter(mGridMainTypeAdapter);
				} else {
					mGridMainTypeAdapter.putData(mFilterList);
				}
			}
		}

	}

	/**
	 * Casts each grid child to CheckBox and returns the R.id.TAG_CHECKBOX_ID tag of the first one
	 * checked. For example, with children 0..3 and only child 2 checked, it returns child 2's tag.
	 * The break means at most one id is returned, and "" comes back for a null grid or when
	 * nothing is checked.
	 */
	public String getCheckedItemValues(GridView gv) {

		String values = "";

		if (gv != null) {
			for (int i = 0; i < gv.getCount(); i++) {
				CheckBox item = (CheckBox) gv.getChildAt(i);
				if (item.isChecked()) {
					values += item.getTag(R.id.TAG_CHECKBOX_ID).toString();
					break;
				}
			}
			return values;
		} else {
			return values;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_close:
			finish();
			break;
		case R.id.button_tag:
			// The filter is fetched only on the first open, because a successful parse leaves
			// mFilterList non-null.
			scroll_filter_container.setVisibility(View.VISIBLE);

			if (mFilterList == null) {
				loadIdeasFilter();
			}
			break;
		case R.id.button_done:

			// The selection is read only while the grid is visible. When it is hidden,
			// mFilterMainType_Id keeps whatever it held before.
			if (grid_main_type.getVisibility() == View.VISIBLE) {
				mFilterMainType_Id = getCheckedItemValues(grid_main_type);
			}

			// With no tag, the panel stays open and a toast asks for one. With a tag, the panel
			// hides but the id is kept for save.
			if (mFilterMainType_Id.equalsIgnoreCase("")) {
				Toast.makeText(IdeasExploreTagActivity.this, "Please select atleast one tag.", Toast.LENGTH_LONG).show();
			} else {
				scroll_filter_container.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.button_cancel:
			Utility.logFlurryEvents("Ideas_Members Idea - Cancel");
			scroll_filter_container.setVisibility(View.INVISIBLE);
			break;
		case R.id.button_save:
			// The name is checked before the tag, so a missing name is reported first. The upload
			// is built only when both are present.
			if (edit_image_name.getText().toString().length() < 1) {
				Toast.makeText(IdeasExploreTagActivity.this, "Please enter wall name.", Toast.LENGTH_LONG).show();
			} else {

				if (grid_main_type.getVisibility() == View.VISIBLE) {
					mFilterMainType_Id = getCheckedItemValues(grid_main_type);
				}

				if (mFilterMainType_Id.equalsIgnoreCase("")) {
					Toast.makeText(IdeasExploreTagActivity.this, "Please select atleast one tag.", Toast.LENGTH_LONG).show();
				} else {
					Utility.logFlurryEvents("Ideas - Members Idea - Save", "Image Name", edit_image_name.getText().toString());
					List<NameValuePair> postData = new ArrayList<NameValuePair>();
					postData.add(new BasicNameValuePair("Section", "AddIdeasWall"));
					postData.add(new BasicNameValuePair("MainType_Id", mFilterMainType_Id));
					// The name text is sent as both IdeasImage and IdeasTitle. The same string
					// "IdeasImage" is also passed to FileUploadTask together with mExtraImagePath.
					postData.add(new BasicNameValuePair("IdeasImage", edit_image_name.getText().toString()));
					postData.add(new BasicNameValuePair("IdeasTitle", edit_image_name.getText().toString()));
					postData.add(new BasicNameValuePair("IdeasDescription", edit_description.getText().toString()));
					postData.add(new BasicNameValuePair("UserId", ApplicationVariables.USER_ID + ""));
					// The reply is handled in onTaskComplete under
					// ASYNC_IDEAS_WALL_UPLOAD_REQUEST.
					FileUploadTask task = new FileUploadTask(this, "https://www.colourapp.example/webservices/handlersmobile/IdeasEngineHandler.ashx", true, "", false, mExtraImagePath, "IdeasImage", 0, ASYNC_IDEAS_WALL_UPLOAD_REQUEST, this);
					task.execute(postData);
				}
			}
			break;
		case R.id.button_close_filter:
			scroll_filter_container.setVisibility(View.INVISIBLE);
			break;

		case R.id.relative_shade1:
			// Acts only on an unselected swatch whose slot holds a shade with all three channels
			// above -1, the unset default. It marks the swatch selected before the request so
			// repeat taps are ignored, and the reply may clear it again.
			if (!v.isSelected()) {
				if (asianPaintColors[0] != null && asianPaintColors[0].R > -1 && asianPaintColors[0].G > -1 && asianPaintColors[0].B > -1) {
					v.setSelected(true);
					viewRelativeShade = v;
					addShade(asianPaintColors[0].ColourCode);
				}
			}
			break;
		case R.id.relative_shade2:
			if (!v.isSelected()) {
				if (asianPaintColors[1] != null && asianPaintColors[1].R > -1 && asianPaintColors[1].G > -1 && asianPaintColors[1].B > -1) {
					v.setSelected(true);
					viewRelativeShade = v;
					addShade(asianPaintColors[1].ColourCode);
				}
			}
			break;
		case R.id.relative_shade3:
			if (!v.isSelected()) {
				if (asianPaintColors[2] != null && asianPaintColors[2].R > -1 && asianPaintColors[2].G > -1 && asianPaintColors[2].B > -1) {
					v.setSelected(true);
					viewRelativeShade = v;
					addShade(asianPaintColors[2].ColourCode);
				}
			}
			break;
		case R.id.relative_shade4:
			if (!v.isSelected()) {
				if (asianPaintColors[3] != null && asianPaintColors[3].R > -1 && asianPaintColors[3].G > -1 && asianPaintColors[3].B > -1) {
					v.setSelected(true);
					viewRelativeShade = v;
					addShade(asianPaintColors[3].ColourCode);
				}
			}
			break;
		}
	}

	/**
	 * Both the check_interior and check_exterior ids simply rebind the grid from the current
	 * mFilterList.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.check_interior:
			bindFilterGrids();
			break;
		case R.id.check_exterior:
			bindFilterGrids();
			break;
		}
	}

	/**
	 * Sends the four extracted colours as a JSON string under "data". The reply is handled under
	 * ASYNC_AP_SHADE_REQUEST.
	 */
	private void extractAPShades() {

		try {
			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("Section", "GetColourCollection"));
			postData.add(new BasicNameValuePair("data", getColorsRGBArray()));
			RESTServiceTask task = new RESTServiceTask(this, "https://www.colourapp.example/webservices/handlersmobile/ShadesHandler.ashx", false, "", false, this, ASYNC_AP_SHADE_REQUEST);
			task.execute(postData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds four objects in the order color1..color4, each with R, G and B as strings plus an
	 * empty Name and ColourCode. For example, colour (200,10,10) becomes
	 * {"R":"200","G":"10","B":"10","Name":"","ColourCode":""}. The objects are added to the array
	 * only at the end, so a JSONException anywhere returns "[]".
	 */
	private String getColorsRGBArray() {
		JSONArray shadeCodeArray = new JSONArray();

		try {
			JSONObject obj1 = new JSONObject();
			obj1.put("R", color1.getRed() + "");
			obj1.put("G", color1.getGreen() + "");
			obj1.put("B", color1.getBlue() + "");
			obj1.put("Name", "");
			obj1.put("ColourCode", "");

			JSONObject obj2 = new JSONObject();
			obj2.put("R", color2.getRed() + "");
			obj2.put("G", color2.getGreen() + "");
			obj2.put("B", color2.getBlue() + "");
			obj2.put("Name", "");
			obj2.put("ColourCode", "");

			JSONObject obj3 = new JSONObject();
			obj3.put("R", color3.getRed() + "");
			obj3.put("G", color3.getGreen() + "");
			obj3.put("B", color3.getBlue() + "");
			obj3.put("Name", "");
			obj3.put("ColourCode", "");

			JSONObject obj4 = new JSONObject();
			obj4.put("R", color4.getRed() + "");
			obj4.put("G", color4.getGreen() + "");
			obj4.put("B", color4.getBlue() + "");
			obj4.put("Name", "");
			obj4.put("ColourCode", "");
			
			shadeCodeArray.put(obj1);
			shadeCodeArray.put(obj2);
			shadeCodeArray.put(obj3);
			shadeCodeArray.put(obj4);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return shadeCodeArray.toString();
	}

	/**
	 * Posts the shade code with the user's email and id and fromsection SnapIt. The reply is
	 * handled under ASYNC_ADD_FAV_SHADE_REQUEST.
	 */
	private void addShade(String colorCode) {

		try {
			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("Section", "InsertFavShades"));
			postData.add(new BasicNameValuePair("emailid", ApplicationVariables.USER_EMAIL));
			postData.add(new BasicNameValuePair("userid", ApplicationVariables.USER_ID + ""));
			postData.add(new BasicNameValuePair("shadecode", colorCode));
			postData.add(new BasicNameValuePair("fromsection", "SnapIt"));
			RESTServiceTask task = new RESTServiceTask(this, "https://www.colourapp.example/webservices/handlersmobile/ShadesHandler.ashx", true, "", false, this, ASYNC_ADD_FAV_SHADE_REQUEST);
			task.execute(postData);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onTaskComplete(String result, int requestCode) {

		switch (requestCode) {

		case ASYNC_IDEAS_FILTER_LIST:

			try {
				// If the reply does not parse, mFilterList stays null, so the next tag tap
				// requests the list again.
				mFilterList = new JSONArray(result);
				bindFilterGrids();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case ASYNC_IDEAS_WALL_UPLOAD_REQUEST:

			try {
				// The reply is expected to be an array whose first object carries flag and, when
				// flag is not true, Message.
				JSONObject uploadResponse = new JSONArray(result).getJSONObject(0);

				bindFilterGrids();

				// On success, the global IS_IDEAS_UPLOAD_MODE is set and the screen closes. Bad
				// JSON, an empty array or a missing key all fall into the catch and show the
				// generic toast.
				if (uploadResponse.getString("flag").equalsIgnoreCase("true")) {
					ApplicationVariables.IS_IDEAS_UPLOAD_MODE = true;
					finish();
				} else {
					Toast.makeText(this, uploadResponse.getString("Message"), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "Unable to save your idea. Please try again.", Toast.LENGTH_LONG).show();
			}

			break;

		case ASYNC_ADD_FAV_SHADE_REQUEST:
			try {
				JSONArray addFavShadeResponse = new JSONArray(result);

				// The swatch is deselected only when a first object exists and its flag is
				// something other than "true". An empty array, a missing flag or an unparsable
				// reply leaves it selected.
				if (addFavShadeResponse.length() > 0) {
					JSONObject obj = addFavShadeResponse.getJSONObject(0);
					if (obj.has("flag")) {
						if (!obj.getString("flag").equalsIgnoreCase("true")) {
							viewRelativeShade.setSelected(false);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
			
		case ASYNC_AP_SHADE_REQUEST:
			try {
				// Each slot is filled only if the reply has that index. For example, two entries
				// fill slots 0 and 1, leaving slots 2 and 3 null, so those swatches keep their
				// extracted colour and ignore taps. A missing key throws and skips the later slots
				// and bindAPShades.
				JSONArray apShades = new JSONArray(result);
				
				if(apShades.length()>0){
					asianPaintColors[0] = new AsianPaintColor();
					asianPaintColors[0].R = apShades.getJSONObject(0).getInt("R");
					asianPaintColors[0].G = apShades.getJSONObject(0).getInt("G");
					asianPaintColors[0].B = apShades.getJSONObject(0).getInt("B");
					asianPaintColors[0].Name = apShades.getJSONObject(0).getString("Name");
					asianPaintColors[0].ColourCode = apShades.getJSONObject(0).getString("ColourCode");
				}
				
				if(apShades.length()>1){
					asianPaintColors[1] = new AsianPaintColor();
					asianPaintColors[1].R = apShades.getJSONObject(1).getInt("R");
					asianPaintColors[1].G = apShades.getJSONObject(1).getInt("G");
					asianPaintColors[1].B = apShades.getJSONObject(1).getInt("B");
					asianPaintColors[1].Name = apShades.getJSONObject(1).getString("Name");
					asianPaintColors[1].ColourCode = apShades.getJSONObject(1).getString("ColourCode");

					try{
						// Shows a tip for the second entry's ColourFamily. It has its own catch so
						// a failure here does not stop slots 2 and 3 from being filled.
						new TipsHelper(this, apShades.getJSONObject(1).getString("ColourFamily")).show();
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
				
				if(apShades.length()>2){
					asianPaintColors[2] = new AsianPaintColor();
					asianPaintColors[2].R = apShades.getJSONObject(2).getInt("R");
					asianPaintColors[2].G = apShades.getJSONObject(2).getInt("G");
					asianPaintColors[2].B = apShades.getJSONObject(2).getInt("B");
					asianPaintColors[2].Name = apShades.getJSONObject(2).getString("Name");
					asianPaintColors[2].ColourCode = apShades.getJSONObject(2).getString("ColourCode");
				}
				
				if(apShades.length()>3){
					asianPaintColors[3] = new AsianPaintColor();
					asianPaintColors[3].R = apShades.getJSONObject(3).getInt("R");
					asianPaintColors[3].G = apShades.getJSONObject(3).getInt("G");
					asianPaintColors[3].B = apShades.getJSONObject(3).getInt("B");
					asianPaintColors[3].Name = apShades.getJSONObject(3).getString("Name");
					asianPaintColors[3].ColourCode = apShades.getJSONObject(3).getString("ColourCode");
				}
				bindAPShades();
			
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Repaints only the swatches whose slot holds a complete shade, replacing the extracted
	 * colour. Every other swatch keeps the colour set by ColorExtracter.
	 */
	private void bindAPShades(){
		
		if(asianPaintColors[0] != null && asianPaintColors[0].R > -1 && asianPaintColors[0].G > -1 && asianPaintColors[0].B > -1){
			rounded_shade1.setColor(Color.rgb(asianPaintColors[0].R, asianPaintColors[0].G, asianPaintColors[0].B));	
		}
		
		if(asianPaintColors[1] != null && asianPaintColors[1].R > -1 && asianPaintColors[1].G > -1 && asianPaintColors[1].B > -1){
			rounded_shade2.setColor(Color.rgb(asianPaintColors[1].R, asianPaintColors[1].G, asianPaintColors[1].B));
		}
		
		if(asianPaintColors[2] != null && asianPaintColors[2].R > -1 && asianPaintColors[2].G > -1 && asianPaintColors[2].B > -1){
			rounded_shade3.setColor(Color.rgb(asianPaintColors[2].R, asianPaintColors[2].G, asianPaintColors[2].B));
		}
		
		if(asianPaintColors[3] != null && asianPaintColors[3].R > -1 && asianPaintColors[3].G > -1 && asianPaintColors[3].B > -1){
			rounded_shade4.setColor(Color.rgb(asianPaintColors[3].R, asianPaintColors[3].G, asianPaintColors[3].B));
		}
		
		
	}
	
	/**
	 * Toggles the tapped checkbox, then unchecks every other child so at most one stays checked
	 * for getCheckedItemValues.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		GridView grid = (GridView) parent;
		CheckBox item = (CheckBox) grid.getChildAt(position);

		item.setChecked(!item.isChecked());

		// Only one tag may be checked at a time
		for (int i = 0; i < grid.getCount(); i++) {
			if (i != position) {
				CheckBox child = (CheckBox) grid.getChildAt(i);
				child.setChecked(false);
			}
		}

	}

	/**
	 * doInBackground analyses the image at the given path and returns four colours in the fixed
	 * order background, primary, secondary, detail. onPostExecute paints the swatches, stores the
	 * colours and then starts the shade lookup.
	 */
	class ColorExtracter extends AsyncTask<String, Void, List<EnhancedColor>> {

		@Override
		protected List<EnhancedColor> doInBackground(String... params) {
			List<EnhancedColor> listColors = new ArrayList<EnhancedColor>();
			ColorRecognition rec = new ColorRecognition(params[0]);
			try {
				// An IOException is only printed, and the colour getters below are still called
				// afterwards.
				rec.analyzeImage();
			} catch (IOException e) {
				e.printStackTrace();
			}
			EnhancedColor backgroundColor = rec.getBackgroundColor();
			EnhancedColor primaryColor = rec.getPrimaryColor();
			EnhancedColor secondaryColor = rec.getSecondaryColor();
			EnhancedColor detailColor = rec.getDetailColor();

			listColors.add(backgroundColor);
			listColors.add(primaryColor);
			listColors.add(secondaryColor);
			listColors.add(detailColor);

			DebugLog.i(" Background Color : " + backgroundColor.getRGB() + ", Primary Color : " + primaryColor.getRGB() + ", Secondary Color : " + secondaryColor.getRGB()
					+ ", Detail Color : " + detailColor.getRGB());

			return listColors;
		}

		@Override
		protected void onPostExecute(List<EnhancedColor> result) {
			// List index i maps to swatch i+1 and to color(i+1), the same order getColorsRGBArray
			// sends to the server.
			rounded_shade1.setColor(result.get(0).getRGB());
			rounded_shade2.setColor(result.get(1).getRGB());
			rounded_shade3.setColor(result.get(2).getRGB());
			rounded_shade4.setColor(result.get(3).getRGB());
			
			color1 = result.get(0);
			color2 = result.get(1);
			color3 = result.get(2);
			color4 = result.get(3);
			
			// This call must come after color1..color4 are assigned, because getColorsRGBArray
			// reads them.
			extractAPShades();
		}
	}
	/**
	 * Channels of -1 and empty strings mark an unset shade. The above -1 checks in onClick and
	 * bindAPShades depend on these defaults.
	 */
	class AsianPaintColor{
		int R = -1, G = -1, B = -1;
		String Name = "", ColourCode = "";
	}
}
