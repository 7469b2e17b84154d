/*
 * Lets the user name and tag a photo given by file path, shows four colours taken from it, and
 * uploads the photo with its tags. On creation a background ColorExtracter reads four colours from
 * the image and paints them onto the swatches, then posts them to a shades service; the matched
 * shades it returns repaint the swatches and can be saved as favourites by tapping. The tag panel
 * fetches a nested filter list the first time it opens and rebuilds its four option grids when the
 * interior, exterior or colour inspiration box is clicked. Every network reply arrives in
 * onTaskComplete, told apart by its request code, and the ids picked in the grids are read only
 * when Save is pressed.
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
 * One activity acts as the listener for clicks, async replies, checkbox changes and grid item
 * taps, so each handler switches on a view id or a request code to find its case.
 */
@SuppressWarnings("deprecation")
public class InspirationExploreTagActivity extends BaseActivity implements
		View.OnClickListener, AsyncTaskListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {

	/**
	 * Request codes handed to each async task and switched on in onTaskComplete to tell the four
	 * kinds of reply apart; each must stay distinct.
	 */
	private static final int ASYNC_INSPIRATION_FILTER_LIST = 1001;
	private static final int ASYNC_WALL_UPLOAD_REQUEST = 1002;
	private static final int ASYNC_ADD_FAV_SHADE_REQUEST = 1003;
	private static final int ASYNC_AP_SHADE_REQUEST = 1004;
	/**
	 * Intent extra key for the image file path; the caller must supply it, since the preview,
	 * colour analysis and upload all read that path.
	 */
	public static final String EXTRA_IMAGE_PATH = "EXTRA_IMAGE_PATH";

	Button button_tag, button_save, button_close, button_close_filter,
			button_done, button_cancel;
	EditText edit_image_name;
	ImageView image_captured;
	/**
	 * Path from the launching intent, used for the 250x250 preview, the colour analysis and the
	 * file upload.
	 */
	String mExtraImagePath = "";
	RoundedView rounded_shade1, rounded_shade2, rounded_shade3, rounded_shade4;
	ScrollView scroll_filter_container;
	TextView text_filter_title, text_filter_surface, text_filter_room_type,
			text_filter_room_size, text_filter_room_style,
			text_filter_room_colors;
	ExpandableHeightGridView grid_room_type, grid_room_size, grid_room_style,
			grid_room_colors;

	CheckBox check_interior, check_exterior, check_color_inspiration;
	View view_filter_sep1, view_filter_sep2, view_filter_sep3,
			view_filter_sep4, view_filter_sep5;

	RelativeLayout relative_shade1, relative_shade2, relative_shade3,
			relative_shade4;

	GridViewCheckBoxAdapter mGridRoomTypeAdapter, mGridRoomSizeAdapter,
			mGridRoomStyleAdapter, mGridRoomColorsAdapter;

	/**
	 * Filter tree from the server, indexed 0 interior, 1 exterior, 2 colour inspiration; it stays
	 * null until the first filter reply parses, which is what makes the Tag button fetch it only
	 * once.
	 */
	JSONArray mFilterList;
	/**
	 * Up to four matched shades, one per swatch; a slot stays null when the server returns fewer
	 * entries, and its RGB of -1 marks no match, so swatch taps and repainting skip it.
	 */
	AsianPaintColor[] asianPaintColors = new AsianPaintColor[4];

	/**
	 * Colours read from the image by ColorExtracter, in background, primary, secondary, detail
	 * order; they are null until its onPostExecute runs.
	 */
	EnhancedColor color1, color2, color3, color4;
	/**
	 * Ids posted on Save; the main type starts at "1,2" and the four grid ids start empty and keep
	 * their last value when their grid is hidden at Save time.
	 */
	String mFilterMainType_Id = "1,2", mFilterRoomType_Id = "",
			mFilterRoomSize_Id = "", mFilterRoomStyle_Id = "",
			mFilterRoomColor_Id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utility.logFlurryEvents("Inspiration - Add picture");
		setContentView(R.layout.activity_inspiration_explore_tag);

		// Passing 0 sets no animation resource for this window's transitions.
		getWindow().setWindowAnimations(0);

		mExtraImagePath = getIntent().getStringExtra(EXTRA_IMAGE_PATH);

		// Views must be looked up before defaultConfiguration and setEventForViews, both of which
		// dereference these fields.
		initializeViews();
		defaultConfiguration();
		setEventForViews();
	}

	private void initializeViews() {

		button_tag = (Button) findViewById(R.id.button_tag);
		button_save = (Button) findViewById(R.id.button_save);
		button_close = (Button) findViewById(R.id.button_close);

		edit_image_name = (EditText) findViewById(R.id.edit_image_name);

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
		text_filter_surface = (TextView) findViewById(R.id.text_filter_surface);
		text_filter_room_type = (TextView) findViewById(R.id.text_filter_room_type);
		text_filter_room_size = (TextView) findViewById(R.id.text_filter_room_size);
		text_filter_room_style = (TextView) findViewById(R.id.text_filter_room_style);
		text_filter_room_colors = (TextView) findViewById(R.id.text_filter_room_colors);

		check_interior = (CheckBox) findViewById(R.id.check_interior);
		check_exterior = (CheckBox) findViewById(R.id.check_exterior);
		check_color_inspiration = (CheckBox) findViewById(R.id.check_color_inspiration);

		button_close_filter = (Button) findViewById(R.id.button_close_filter);
		button_done = (Button) findViewById(R.id.button_done);
		button_cancel = (Button) findViewById(R.id.button_cancel);

		view_filter_sep1 = findViewById(R.id.view_filter_sep1);
		view_filter_sep2 = findViewById(R.id.view_filter_sep2);
		view_filter_sep3 = findViewById(R.id.view_filter_sep3);
		view_filter_sep4 = findViewById(R.id.view_filter_sep4);
		view_filter_sep5 = findViewById(R.id.view_filter_sep5);

		grid_room_type = (ExpandableHeightGridView) findViewById(R.id.grid_room_type);
		grid_room_size = (ExpandableHeightGridView) findViewById(R.id.grid_room_size);
		grid_room_style = (ExpandableHeightGridView) findViewById(R.id.grid_room_style);
		grid_room_colors = (ExpandableHeightGridView) findViewById(R.id.grid_room_colors);

	}

	/**
	 * Applies the font, hides the tag panel, shows a downsampled preview and starts colour
	 * analysis, which runs off the main thread and later chains into the shade lookup.
	 */
	private void defaultConfiguration() {
		FontUtils.setDefaultFont(this, findViewById(android.R.id.content));
		scroll_filter_container.setVisibility(View.INVISIBLE);
		text_filter_title.setText("CHOOSE YOUR TAG");
		// Integer 0 tags clear the skip flag read by onCheckedChanged, which compares the tag's
		// string form with "1".
		check_interior.setTag(0);
		check_exterior.setTag(0);
		// The bitmap is decoded at a reduced sample size near 250x250 for the preview only; the
		// colour analysis reads the full file path separately.
		Bitmap bmp = BitmapUtil.decodeSampledBitmapFromURI(mExtraImagePath,250, 250);
		image_captured.setImageBitmap(bmp);

		// Extract colors from image.
		ColorExtracter ce = new ColorExtracter();
		ce.execute(mExtraImagePath);
	}

	/**
	 * Checkbox clicks go through onClick rather than a checked-change listener, so the three tag
	 * boxes behave as a single choice.
	 */
	private void setEventForViews() {
		button_tag.setOnClickListener(this);
		button_save.setOnClickListener(this);
		button_close.setOnClickListener(this);

		check_interior.setOnClickListener(this);
		check_exterior.setOnClickListener(this);
		check_color_inspiration.setOnClickListener(this);

		button_close_filter.setOnClickListener(this);
		button_done.setOnClickListener(this);
		button_cancel.setOnClickListener(this);

		grid_room_type.setOnItemClickListener(this);
		grid_room_size.setOnItemClickListener(this);
		grid_room_style.setOnItemClickListener(this);
		grid_room_colors.setOnItemClickListener(this);

		relative_shade1.setOnClickListener(this);
		relative_shade2.setOnClickListener(this);
		relative_shade3.setOnClickListener(this);
		relative_shade4.setOnClickListener(this);

	}

	/**
	 * Fetches the nested filter tree; the reply comes back to onTaskComplete as
	 * ASYNC_INSPIRATION_FILTER_LIST, where it is parsed into mFilterList and the grids are bound.
	 */
	private void loadInpirationFilter() {
		try {
			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("Section", "InspirationFilterNested"));

			RESTServiceTask asyncTask = new RESTServiceTask(
					InspirationExploreTagActivity.this,
					"https://www.paintbrand.example/webservices/handlersmobile/InspirationWallHandler.ashx", true,
					"", false,
					InspirationExploreTagActivity.this,
					ASYNC_INSPIRATION_FILTER_LIST);
			// A failure while building or starting the request is only printed, leaving
			// mFilterList null so the next Tag tap tries again.
			asyncTask.execute(postData);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Picks which of the three filter branches feeds the grids from the current checkbox state; it
	 * does nothing before the filter list has loaded.
	 */
	private void bindFilterGrids() {

		try {

			if (mFilterList != null) {

				// Expects at least three entries in fixed order; a missing entry or sublist key
				// throws JSONException, which is caught below, so no grid changes.
				JSONObject objInterior = mFilterList.getJSONObject(0);
				JSONObject objExterior = mFilterList.getJSONObject(1);
				JSONObject objColorInspiration = mFilterList.getJSONObject(2);

				// Interior.
				JSONArray arrRoomType_Interior = objInterior
						.getJSONArray("objSubList_RoomType");

				JSONArray arrRoomsize_Interior = objInterior
						.getJSONArray("objSubList_RoomSize");

				JSONArray arrRoomstyle_Interior = objInterior
						.getJSONArray("objSubList_RoomStyle");

				JSONArray arrRoomcolor_Interior = objInterior
						.getJSONArray("objSubList_RoomColors");

				// Exterior.
				JSONArray arrRoomType_Exterior = objExterior
						.getJSONArray("objSubList_RoomType");

				JSONArray arrRoomsize_Exterior = objExterior
						.getJSONArray("objSubList_RoomSize");

				JSONArray arrRoomstyle_Exterior = objExterior
						.getJSONArray("objSubList_RoomStyle");

				JSONArray arrRoomcolor_Exterior = objExterior
						.getJSONArray("objSubList_RoomColors");

				// Color Inspiration.
				JSONArray arrRoomType_ColorInspiration = objColorInspiration
						.getJSONArray("objSubList_RoomType");

				JSONArray arrRoomsize_ColorInspiration = objColorInspiration
						.getJSONArray("objSubList_RoomSize");

				JSONArray arrRoomstyle_ColorInspiration = objColorInspiration
						.getJSONArray("objSubList_RoomStyle");

				JSONArray arrRoomcolor_ColorInspiration = objColorInspiration
						.getJSONArray("objSubList_RoomColors");

				// Branches are tried in order: interior alone, exterior alone, colour inspiration,
				// then none checked; with interior and exterior both checked and colour
				// inspiration unchecked no branch matches and the grids keep their previous
				// contents.
				if (check_interior.isChecked()
						&& !check_exterior.isChecked()) {
					bindFilterGridsIndividual(arrRoomType_Interior,
							arrRoomsize_Interior, arrRoomstyle_Interior,
							arrRoomcolor_Interior);
				} else if (check_exterior.isChecked()
						&& !check_interior.isChecked()) {
					bindFilterGridsIndividual(arrRoomType_Exterior,
							arrRoomsize_Exterior, arrRoomstyle_Exterior,
							arrRoomcolor_Exterior);
				} else if (check_color_inspiration.isChecked()) {
					bindFilterGridsIndividual(arrRoomType_ColorInspiration,
							arrRoomsize_ColorInspiration,
							arrRoomstyle_ColorInspiration,
							arrRoomcolor_ColorInspiration);
				} else if (!check_exterior.isChecked()
						&& !check_interior.isChecked() && !check_color_inspiration.isChecked()) {

					// With no tag chosen, every section's separator, title and grid is hidden,
					// which also keeps their old ids out of the next Save.
					view_filter_sep2.setVisibility(View.GONE);
					text_filter_room_type.setVisibility(View.GONE);
					grid_room_type.setVisibility(View.GONE);

					view_filter_sep3.setVisibility(View.GONE);
					text_filter_room_size.setVisibility(View.GONE);
					grid_room_size.setVisibility(View.GONE);

					view_filter_sep4.setVisibility(View.GONE);
					text_filter_room_style.setVisibility(View.GONE);
					grid_room_style.setVisibility(View.GONE);

					view_filter_sep5.setVisibility(View.GONE);
					text_filter_room_colors.setVisibility(View.GONE);
					grid_room_colors.setVisibility(View.GONE);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each of the four sections is handled the same way: an empty array hides its separator, title
	 * and grid, otherwise they are shown and the grid's adapter is filled.
	 */
	private void bindFilterGridsIndividual(JSONArray arrRoomType,
			JSONArray arrRoomSize, JSONArray arrRoomStyle,
			JSONArray arrRoomColors) {

		if (arrRoomType.length() < 1) {
			view_filter_sep2.setVisibility(View.GONE);
			text_filter_room_type.setVisibility(View.GONE);
			grid_room_type.setVisibility(View.GONE);
		} else {
			view_filter_sep2.setVisibility(View.VISIBLE);
			text_filter_room_type.setVisibility(View.VISIBLE);
			grid_room_type.setVisibility(View.VISIBLE);

			// The adapter is built once on first use and refilled with putData afterwards, so
			// switching tags reuses the same adapter object.
			if (mGridRoomTypeAdapter == null) {
				mGridRoomTypeAdapter = new GridViewCheckBoxAdapter(
						InspirationExploreTagActivity.this, arrRoomType);
				grid_room_type.setAdapter(mGridRoomTypeAdapter);

			} else {

				mGridRoomTypeAdapter.putData(arrRoomType);
			}
		}

		if (arrRoomSize.length() < 1) {
			view_filter_sep3.setVisibility(View.GONE);
			text_filter_room_size.setVisibility(View.GONE);
			grid_room_size.setVisibility(View.GONE);
		} else {
			view_filter_sep3.setVisibility(View.VISIBLE);
			text_filter_room_size.setVisibility(View.VISIBLE);
			grid_room_size.setVisibility(View.VISIBLE);

			if (mGridRoomSizeAdapter == null) {

				mGridRoomSizeAdapter = new GridViewCheckBoxAdapter(
						InspirationExploreTagActivity.this, arrRoomSize);
				grid_room_size.setAdapter(mGridRoomSizeAdapter);

			}

			else {
				mGridRoomSizeAdapter.putData(arrRoomSize);
			}
		}

		if (arrRoomStyle.length() < 1) {
			view_filter_sep4.setVisibility(View.GONE);
			text_filter_room_style.setVisibility(View.GONE);
			grid_room_style.setVisibility(View.GONE);
		} else {
			view_filter_sep4.setVisibility(View.VISIBLE);
			text_filter_room_style.setVisibility(View.VISIBLE);
			grid_room_style.setVisibility(View.VISIBLE);

			if (mGridRoomStyleAdapter == null) {
				mGridRoomStyleAdapter = new GridViewCheckBoxAdapter(
						InspirationExploreTagActivity.this, arrRoomStyle);
				grid_room_style.setAdapter(mGridRoomStyleAdapter);
			} else {
				mGridRoomStyleAdapter.putData(arrRoomStyle);
			}
		}

		if (arrRoomColors.length() < 1) {
			view_filter_sep5.setVisibility(View.GONE);
			text_filter_room_colors.setVisibility(View.GONE);
			grid_room_colors.setVisibility(View.GONE);
		}

		else {
			view_filter_sep5.setVisibility(View.VISIBLE);
			text_filter_room_colors.setVisibility(View.VISIBLE);
			grid_room_colors.setVisibility(View.VISIBLE);

			if (mGridRoomColorsAdapter == null) {
				mGridRoomColorsAdapter = new GridViewCheckBoxAdapter(
						InspirationExploreTagActivity.this, arrRoomColors);
				grid_room_colors.setAdapter(mGridRoomColorsAdapter);
			}

			else {
				mGridRoomColorsAdapter.putData(arrRoomColors);
			}

		}

	}

	/**
	 * Joins the stored ids of the checked children in grid order, with no separator; for example
	 * checked items tagged "4" and "7" give "47", and a null grid gives "".
	 */
	public String getCheckedItemValues(GridView gv) {
		String selValue = "";

		if (gv != null) {
			for (int i = 0; i < gv.getCount(); i++) {

				// Every grid child is cast to CheckBox and must carry an id tag under
				// TAG_CHECKBOX_ID, or the cast or the toString call fails.
				CheckBox cb = (CheckBox) gv.getChildAt(i);
				if (cb.isChecked()) {
					selValue += cb.getTag(R.id.TAG_CHECKBOX_ID).toString();
				}

			}

			// Any & in the joined ids becomes @ before the value is posted.
			selValue = selValue.replace("&", "@");

		}
		return selValue;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.button_close:
			finish();
			break;

		// A swatch is saved as a favourite only once while selected, and only when a matched shade
		// with non-negative RGB exists for it; the view is marked selected before the request so
		// the reply handler can undo it.
		case R.id.relative_shade1:
			if (!view.isSelected()) {
				if (asianPaintColors[0] != null &&
						asianPaintColors[0].R >= 0
						&& asianPaintColors[0].G >= 0
						&& asianPaintColors[0].B >= 0){
					view.setSelected(true);
					// Remembers the tapped swatch so the favourite reply can clear its selection
					// when the server does not report success.
					viewRelativeShade = view;
					addShade(asianPaintColors[0].ColourCode);
				}
			}
			break;

		case R.id.relative_shade2:
			if (!view.isSelected()) {
				if (asianPaintColors[1] != null &&
						asianPaintColors[1].R >= 0
						&& asianPaintColors[1].G >= 0
						&& asianPaintColors[1].B >= 0){
					view.setSelected(true);
					viewRelativeShade = view;
					addShade(asianPaintColors[1].ColourCode);
				}
			}
			break;

		case R.id.relative_shade3:
			if (!view.isSelected()) {
				if (asianPaintColors[2] != null &&
						asianPaintColors[2].R >= 0
						&& asianPaintColors[2].G >= 0
						&& asianPaintColors[2].B >= 0){
					view.setSelected(true);
					viewRelativeShade = view;
					addShade(asianPaintColors[2].ColourCode);
				}
			}
			break;

		case R.id.relative_shade4:
			if (!view.isSelected()) {
				if (asianPaintColors[3] != null &&
						asianPaintColors[3].R >= 0
						&& asianPaintColors[3].G >= 0
						&& asianPaintColors[3].B >= 0){
					view.setSelected(true);
					viewRelativeShade = view;
					addShade(asianPaintColors[3].ColourCode);
				}
			}
			break;

		case R.id.button_save:

			// Save first needs a non-empty name and at least one tag; each failure shows a toast
			// and sends nothing.
			if (edit_image_name.getText().toString().length() < 1) {
				Toast.makeText(this, "Please enter wall name.",
						Toast.LENGTH_LONG).show();
			} else if (!check_interior.isChecked()
					&& !check_exterior.isChecked()
					&& !check_color_inspiration.isChecked()) {
				Toast.makeText(this, "Please select atleast one tag.",
						Toast.LENGTH_LONG).show();
			} else {

				if (check_interior.isChecked()
						|| check_exterior.isChecked()
						|| check_color_inspiration.isChecked()) {
					// Selecting Main Type.
					if (check_interior.isChecked()
							&& check_exterior.isChecked()) {
						mFilterMainType_Id = "1,2";
					} else if (check_interior.isChecked()) {
						mFilterMainType_Id = "1";
					} else if (check_exterior.isChecked()) {
						mFilterMainType_Id = "2";
					} else if (check_color_inspiration.isChecked()) {
						mFilterMainType_Id = "3";
					}

					// Grid selections are read only from visible grids, so a section hidden for
					// the chosen tag keeps whatever id it held before, initially "".
					if (grid_room_type.getVisibility() == View.VISIBLE) {
						mFilterRoomType_Id = getCheckedItemValues(grid_room_type);
					}

					if (grid_room_size.getVisibility() == View.VISIBLE) {
						mFilterRoomSize_Id = getCheckedItemValues(grid_room_size);
					}

					if (grid_room_style.getVisibility() == View.VISIBLE) {
						mFilterRoomStyle_Id = getCheckedItemValues(grid_room_style);
					}

					if (grid_room_colors.getVisibility() == View.VISIBLE) {
						mFilterRoomColor_Id = getCheckedItemValues(grid_room_colors);
					}
				}

				List<NameValuePair> postData = new ArrayList<NameValuePair>();
				postData.add(new BasicNameValuePair("Section", "AddInspirationItemMyWall"));
				postData.add(new BasicNameValuePair("InspirationTitle",edit_image_name.getText().toString()));
				postData.add(new BasicNameValuePair("MainType_Id",mFilterMainType_Id));
				postData.add(new BasicNameValuePair("RoomType_Id",mFilterRoomType_Id));
				postData.add(new BasicNameValuePair("RoomSize_Id",mFilterRoomSize_Id));
				postData.add(new BasicNameValuePair("RoomStyle_Id",mFilterRoomStyle_Id));
				postData.add(new BasicNameValuePair("RoomColor_Id",mFilterRoomColor_Id));
				postData.add(new BasicNameValuePair("UserIdSharedWall", "0"));
				// The user id is appended to "" to turn it into a string value.
				postData.add(new BasicNameValuePair("UserId", ApplicationVariables.USER_ID+""));

				// Uploads the image file under the field name InspirationImage along with the post
				// data; the reply is handled in onTaskComplete as ASYNC_WALL_UPLOAD_REQUEST.
				FileUploadTask asyncTask = new FileUploadTask(
						InspirationExploreTagActivity.this,
						"https://www.paintbrand.example/webservices/handlersmobile/filehandler.ashx", true,
						"", false, mExtraImagePath,
						"InspirationImage", 0,
						ASYNC_WALL_UPLOAD_REQUEST, this);

				asyncTask.execute(postData);
				Utility.logFlurryEvents("Inspiration - Save picture");

			}

			break;

		// Done closes the tag panel only when a tag is chosen; Cancel and the close button hide it
		// without checking and without clearing any selections.
		case R.id.button_done:
			if (!check_interior.isChecked()
					&& !check_exterior.isChecked() && !check_color_inspiration.isChecked()) {
				Toast.makeText(this, "Please select atleast one tag.",
						Toast.LENGTH_LONG).show();
			} else {
				scroll_filter_container.setVisibility(View.INVISIBLE);
			}
			break;

		case R.id.button_cancel:
			scroll_filter_container.setVisibility(View.INVISIBLE);
			break;

		case R.id.button_tag:
			scroll_filter_container.setVisibility(View.VISIBLE);

			// The filter tree is requested only while it is still null; once loaded, reopening the
			// panel reuses it and the grids keep their state.
			if (mFilterList == null) {
				loadInpirationFilter();
			}

			break;

		case R.id.button_close_filter:
			scroll_filter_container.setVisibility(View.INVISIBLE);
			break;

		case R.id.check_interior:

			// Clicking any one tag box clears the other two, so at most one tag is checked through
			// clicks, and then the grids are rebound for the new choice.
			check_exterior.setChecked(false);
			check_color_inspiration.setChecked(false);
			bindFilterGrids();
			break;

		case R.id.check_exterior:

			check_interior.setChecked(false);
			check_color_inspiration.setChecked(false);
			bindFilterGrids();
			break;

		case R.id.check_color_inspiration:

			check_interior.setChecked(false);
			check_exterior.setChecked(false);
			bindFilterGrids();
			break;

		default:
			break;

		}
	}

	/**
	 * Last tapped swatch container; the favourite reply clears its selection, so only the most
	 * recently tapped swatch is affected.
	 */
	View viewRelativeShade;

	/**
	 * Sends the shade code with the user's email and id as a favourite; the reply is checked in
	 * onTaskComplete under ASYNC_ADD_FAV_SHADE_REQUEST.
	 */
	private void addShade(String shadeCode) {
		try {			
			// Add Favorite Shade.
			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("Section", "InsertFavShades"));
			postData.add(new BasicNameValuePair("emailid", ApplicationVariables.USER_EMAIL));
			postData.add(new BasicNameValuePair("userid", ApplicationVariables.USER_ID+""));
			postData.add(new BasicNameValuePair("shadecode", shadeCode));
			postData.add(new BasicNameValuePair("fromsection", "SnapIt"));

			RESTServiceTask asyncTask = new RESTServiceTask(this,"https://www.paintbrand.example/webservices/handlersmobile/ShadesHandler.ashx", true,"", false, this, ASYNC_ADD_FAV_SHADE_REQUEST);
			asyncTask.execute(postData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the shades service to match the four extracted colours; the reply fills the shade array
	 * under ASYNC_AP_SHADE_REQUEST.
	 */
	private void extractAPShades() {
		try {
			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair(
					"Section", "GetColourCollection"));
			// Requires color1 to color4 to be set, which holds because this is called only from
			// ColorExtracter.onPostExecute after they are assigned.
			postData.add(new BasicNameValuePair(
					"data", getColorsRGBArray()));

			RESTServiceTask asyncTask = new RESTServiceTask(
					InspirationExploreTagActivity.this,
					"https://www.paintbrand.example/webservices/handlersmobile/ShadesHandler.ashx", false,
					"", false, InspirationExploreTagActivity.this,
					ASYNC_AP_SHADE_REQUEST);
			asyncTask.execute(postData);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Builds a four-element JSON array, one object per extracted colour with blank Name and
	 * ColourCode; the channels are stored as strings, for example R "120", G "80", B "40".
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
			// A JSON error is only printed, and the array is returned with whatever objects were
			// already added.
			e.printStackTrace();
		}

		return shadeCodeArray.toString();

	}

	/**
	 * Runs the colour analysis off the main thread and hands four colours back to the main thread
	 * to paint swatches and start the shade lookup.
	 */
	class ColorExtracter extends AsyncTask<String, Void, List<EnhancedColor>> {

		@Override
		protected List<EnhancedColor> doInBackground(String... params) {
			String filepath = params[0];

			// Load image and find the colors
			List<EnhancedColor> listColors = new ArrayList<EnhancedColor>();
			ColorRecognition rec = new ColorRecognition(filepath);
			try {
				// An IOException from analysis is only printed; the getters below are still called
				// afterwards.
				rec.analyzeImage();
			} catch (IOException e) {
				e.printStackTrace();
			}
			EnhancedColor colorBackground = rec.getBackgroundColor();
			EnhancedColor colorPrimary = rec.getPrimaryColor();
			EnhancedColor colorSecondary = rec.getSecondaryColor();
			EnhancedColor colorDetail = rec.getDetailColor();

			// The list order background, primary, secondary, detail decides which swatch and which
			// colour field each value goes to in onPostExecute.
			listColors.add(colorBackground);
			listColors.add(colorPrimary);
			listColors.add(colorSecondary);
			listColors.add(colorDetail);

			DebugLog.i(" Background Color : " + colorBackground.getRGB()
					+ ", Primary Color : " + colorPrimary.getRGB()
					+ ", Secondary Color : " + colorSecondary.getRGB()
					+ ", Detail Color : " + colorDetail.getRGB());

			return listColors;
		}

		@Override
		protected void onPostExecute(List<EnhancedColor> result) {

			// The raw extracted colours are shown first; bindAPShades later repaints any swatch
			// whose matched shade arrives.
			rounded_shade1.setColor(result.get(0).getRGB());
			rounded_shade2.setColor(result.get(1).getRGB());
			rounded_shade3.setColor(result.get(2).getRGB());
			rounded_shade4.setColor(result.get(3).getRGB());

			color1 = result.get(0);
			color2 = result.get(1);
			color3 = result.get(2);
			color4 = result.get(3);

			// The shade lookup starts only after color1 to color4 are set, since getColorsRGBArray
			// reads all four.
			extractAPShades();
		}
	}

	/**
	 * Receives every async reply and routes it by the request code given when the task was built;
	 * a parse failure in any case is printed and that reply is dropped.
	 */
	@Override
	public void onTaskComplete(String result, int requestCode) {

		switch (requestCode) {
		case ASYNC_INSPIRATION_FILTER_LIST:
			try {
				mFilterList = new JSONArray(result);
				bindFilterGrids();

			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;

		case ASYNC_WALL_UPLOAD_REQUEST:
			try {
				// The upload reply is read as an array whose first object holds flag and Message;
				// flag "true" in any letter case sets the global upload flag and closes the
				// screen, otherwise Message is shown.
				JSONObject obj = new JSONArray(result).getJSONObject(0);
				bindFilterGrids();

				if (obj.getString("flag").equalsIgnoreCase("true")) {
					ApplicationVariables.IS_INPIRATION_UPLOAD_MODE = true;
					finish();
				} else {
					Toast.makeText(InspirationExploreTagActivity.this, obj.getString("Message"), Toast.LENGTH_LONG).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case ASYNC_ADD_FAV_SHADE_REQUEST:
			try {
				JSONArray addFavShadeResponse = new JSONArray(result);
				// Only a present flag that is not "true" clears the swatch selection; an empty
				// array or an object without flag leaves the swatch selected.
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

				JSONArray jsonAPShadeCodes = new JSONArray(result);

				// Each slot is filled only when the reply has that many entries, so a reply of two
				// entries fills slots 0 and 1 and leaves slots 2 and 3 null.
				if (jsonAPShadeCodes.length() > 0) {

					asianPaintColors[0] = new AsianPaintColor();
					asianPaintColors[0].R = jsonAPShadeCodes.getJSONObject(0)
							.getInt("R");
					asianPaintColors[0].G = jsonAPShadeCodes.getJSONObject(0)
							.getInt("G");
					asianPaintColors[0].B = jsonAPShadeCodes.getJSONObject(0)
							.getInt("B");
					asianPaintColors[0].Name = jsonAPShadeCodes
							.getJSONObject(0).getString("Name");
					asianPaintColors[0].ColourCode = jsonAPShadeCodes
							.getJSONObject(0).getString("ColourCode");
				}
				if (jsonAPShadeCodes.length() > 1) {

					asianPaintColors[1] = new AsianPaintColor();
					asianPaintColors[1].R = jsonAPShadeCodes.getJSONObject(1)
							.getInt("R");
					asianPaintColors[1].G = jsonAPShadeCodes.getJSONObject(1)
							.getInt("G");
					asianPaintColors[1].B = jsonAPShadeCodes.getJSONObject(1)
							.getInt("B");
					asianPaintColors[1].Name = jsonAPShadeCodes
							.getJSONObject(1).getString("Name");
					asianPaintColors[1].ColourCode = jsonAPShadeCodes
							.getJSONObject(1).getString("ColourCode");

					// The tip uses the second entry's ColourFamily and has its own catch, so a
					// missing key or a failure showing the tip does not stop slots 2 and 3 from
					// being filled.
					try {
						TipsHelper tipsHelper = new TipsHelper(
								InspirationExploreTagActivity.this,
								jsonAPShadeCodes.getJSONObject(1).getString(
										"ColourFamily"));
						tipsHelper.show();

					} catch (Exception ex) {
						ex.printStackTrace();
					}

				}
				if (jsonAPShadeCodes.length() > 2) {

					asianPaintColors[2] = new AsianPaintColor();
					asianPaintColors[2].R = jsonAPShadeCodes.getJSONObject(2)
							.getInt("R");
					asianPaintColors[2].G = jsonAPShadeCodes.getJSONObject(2)
							.getInt("G");
					asianPaintColors[2].B = jsonAPShadeCodes.getJSONObject(2)
							.getInt("B");
					asianPaintColors[2].Name = jsonAPShadeCodes
							.getJSONObject(2).getString("Name");
					asianPaintColors[2].ColourCode = jsonAPShadeCodes
							.getJSONObject(2).getString("ColourCode");
				}
				if (jsonAPShadeCodes.length() > 3) {

					asianPaintColors[3] = new AsianPaintColor();
					asianPaintColors[3].R = jsonAPShadeCodes.getJSONObject(3)
							.getInt("R");
					asianPaintColors[3].G = jsonAPShadeCodes.getJSONObject(3)
							.getInt("G");
					asianPaintColors[3].B = jsonAPShadeCodes.getJSONObject(3)
							.getInt("B");
					asianPaintColors[3].Name = jsonAPShadeCodes
							.getJSONObject(3).getString("Name");
					asianPaintColors[3].ColourCode = jsonAPShadeCodes
							.getJSONObject(3).getString("ColourCode");
				}

				// Repaints swatches only for slots that hold non-negative RGB; the others keep the
				// raw extracted colour.
				bindAPShades();

			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * For each of the four slots that exists with non-negative R, G and B, the swatch is painted
	 * with the matched shade's colour, replacing the colour read from the image.
	 */
	private void bindAPShades() {

		if (asianPaintColors[0] != null && asianPaintColors[0].R >= 0
				&& asianPaintColors[0].G >= 0
				&& asianPaintColors[0].B >= 0) {

			rounded_shade1.setColor(Color.rgb(asianPaintColors[0].R,
					asianPaintColors[0].G, asianPaintColors[0].B));
		}

		if (asianPaintColors[1] != null && asianPaintColors[1].R >= 0
				&& asianPaintColors[1].G >= 0
				&& asianPaintColors[1].B >= 0) {

			rounded_shade2.setColor(Color.rgb(asianPaintColors[1].R,
					asianPaintColors[1].G, asianPaintColors[1].B));

		}

		if (asianPaintColors[2] != null && asianPaintColors[2].R >= 0
				&& asianPaintColors[2].G >= 0
				&& asianPaintColors[2].B >= 0) {

			rounded_shade3.setColor(Color.rgb(asianPaintColors[2].R,
					asianPaintColors[2].G, asianPaintColors[2].B));

		}

		if (asianPaintColors[3] != null && asianPaintColors[3].R >= 0
				&& asianPaintColors[3].G >= 0
				&& asianPaintColors[3].B >= 0) {

			rounded_shade4.setColor(Color.rgb(asianPaintColors[3].R,
					asianPaintColors[3].G, asianPaintColors[3].B));

		}

	}

	/**
	 * Holder for one matched shade; -1 channels and empty strings are the unmatched defaults that
	 * the swatch checks test for.
	 */
	class AsianPaintColor {
		int R = -1, G = -1, B = -1;
		String Name = "", ColourCode = "";
	}

	/**
	 * Keeps interior and exterior from both being checked: checking one while the other is checked
	 * sets the other's tag to 1 and unchecks it, and the nested callback sees the tag, resets it
	 * to 0 and skips rebinding, so the grids rebind only once.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.check_interior:

			// A tag of "1" marks an uncheck made by code; skip it once.
			if (check_interior.getTag().toString().equalsIgnoreCase("1")) {
				check_interior.setTag(0);
			} else {
				if (isChecked && check_exterior.isChecked()) {
					check_exterior.setTag(1);
					check_exterior.setChecked(false);
				}
				bindFilterGrids();
			}
			break;

		case R.id.check_exterior:

			if (check_exterior.getTag().toString().equalsIgnoreCase("1")) {
				check_exterior.setTag(0);
			} else {
				if (isChecked && check_interior.isChecked()) {
					check_interior.setTag(1);
					check_interior.setChecked(false);
				}
				bindFilterGrids();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Toggles the tapped item, then unchecks every other child in the grid, so a grid holds at
	 * most one checked item and tapping the checked one leaves none.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

		GridView gridView = (GridView) parent;

		// The child at the tapped position is cast to CheckBox, so each grid child view must be a
		// CheckBox.
		CheckBox checkBox = (CheckBox) gridView.getChildAt(position);
		checkBox.setChecked(!checkBox.isChecked());

		// Only one item per grid may stay checked.
		for (int i = 0; i < gridView.getCount(); i++) {
			if (i != position) {
				((CheckBox) gridView.getChildAt(i)).setChecked(false);
			}
		}

	}

}
