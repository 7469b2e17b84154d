/*
 * Runs a theme-selection step in which the user picks an interior or exterior surface, a transform
 * type and a colour count, and manages up to three images saved on a web service. The choices live
 * in static fields of ColourChefConstants. This screen restores from them in onCreate and writes
 * back to them on clicks, so later screens read the same values. Image loads, adds and deletes go
 * through RESTServiceTask requests whose replies arrive in onTaskComplete, told apart by the
 * ASYNC_ request codes. A load reply rebuilds ColourChefConstants.ColourChefImages and
 * bindAddImages then redraws the three slots, while Continue validates the choices, logs an
 * analytics event and replaces this screen with the shade-selection activity.
 */
package com.renvivan.mycolourproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivan.mycolourproject.base.ColourChefBaseActivity;
import com.renvivan.mycolourproject.model.CCImage;
import com.renvivan.mycolourproject.util.ApplicationVariables;
import com.renvivan.mycolourproject.util.ColourChefConstants;
import com.flurry.android.FlurryAgent;
import com.fr.async.AsyncTaskListener;
import com.fr.font.FontUtils;
import com.fr.imageloader.ImageLoader;
import com.fr.service.RESTServiceTask;
import com.fr.util.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class ColourChefSelectThemeActivity extends ColourChefBaseActivity
		implements View.OnClickListener, AsyncTaskListener {

	private Button  button_continue,button_menu;

	private Button button_select_theme, button_select_shade,
			button_finalise_look, button_select_product;
	
	/**
	 * Request codes passed to each RESTServiceTask and handed back to onTaskComplete to tell
	 * replies apart; the delete code has no case there, so delete replies reach default and are
	 * ignored.
	 */
	public static final int ASYNC_URL_INSPIRATION_WALL_HANDLER = 1001;
	public static final int ASYNC_COLOUR_CHEF_INSERT_IMAGE = 1002;
	public static final int ASYNC_COLOUR_CHEF_DELETE_IMAGE = 1003;
	public static final int ASYNC_COLOUR_CHEF_GET_IMAGE_BY_TYPE = 1004;

	/**
	 * Three fixed image slots: slot i shows ColourChefImages.get(i), its relative layout marks the
	 * selected slot and its close button deletes that entry.
	 */
	private Button button_add1, button_add2, button_add3;
	private ImageView image_add1, image_add2, image_add3;
	private RelativeLayout relative_add1, relative_add2, relative_add3;

	private Button button_close1, button_close2, button_close3;

	private RelativeLayout relative_interior_thumb, relative_exterior_thumb;

	private View view_interior_thumb, view_exterior_thumb;

	View view_divider2;

	private ImageView image_interior_thumb, image_interior_check,
			image_exterior_thumb, image_exterior_checck;

	private RadioButton radio_plain, radio_wall, radio_textures;

	private RadioButton radio_one_colour, radio_two_colour, radio_three_colour;

	TextView text_how;

	LinearLayout linear_transform_type;

	RelativeLayout relative_colour_count;
	/**
	 * Created in defaultConfiguration before the first request starts, because bindAddImages, run
	 * from replies, draws through it.
	 */
	private ImageLoader mImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_colour_chef_select_theme);
		Utility.logFlurryEvents("ColourChef - Enter");
		// Views must be looked up before defaultConfiguration reads them; defaultConfiguration
		// also starts the first image load.
		initializeViews();
		defaultConfiguration();
		setEventForViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the event is logged each time the screen comes back to the
		// front, not only on creation.
		FlurryAgent.setLogEnabled(true);
        FlurryAgent.setLogEvents(true);
        FlurryAgent.logEvent("Colour Chef");
	}

	private void initializeViews() {
		button_select_theme = (Button) findViewById(R.id.button_select_theme);
		button_select_shade = (Button) findViewById(R.id.button_select_shade);
		button_finalise_look = (Button) findViewById(R.id.button_finalise_look);
		button_select_product = (Button) findViewById(R.id.button_select_product);
		button_continue = (Button) findViewById(R.id.button_continue);
		button_add1 = (Button) findViewById(R.id.button_add1);
		button_add2 = (Button) findViewById(R.id.button_add2);
		button_add3 = (Button) findViewById(R.id.button_add3);

		image_interior_thumb = (ImageView) findViewById(R.id.image_interior_thumb);
		image_interior_check = (ImageView) findViewById(R.id.image_interior_check);
		image_exterior_thumb = (ImageView) findViewById(R.id.image_exterior_thumb);
		image_exterior_checck = (ImageView) findViewById(R.id.image_exterior_checck);

		image_add1 = (ImageView) findViewById(R.id.image_add1);
		image_add2 = (ImageView) findViewById(R.id.image_add2);
		image_add3 = (ImageView) findViewById(R.id.image_add3);

		relative_add1 = (RelativeLayout) findViewById(R.id.relative_add1);
		relative_add2 = (RelativeLayout) findViewById(R.id.relative_add2);
		relative_add3 = (RelativeLayout) findViewById(R.id.relative_add3);

		button_close1 = (Button) findViewById(R.id.button_close1);
		button_close2 = (Button) findViewById(R.id.button_close2);
		button_close3 = (Button) findViewById(R.id.button_close3);

		view_interior_thumb = findViewById(R.id.view_interior_thumb);
		view_exterior_thumb = findViewById(R.id.view_exterior_thumb);

		radio_plain = (RadioButton) findViewById(R.id.radio_plain);
		radio_wall = (RadioButton) findViewById(R.id.radio_wall);
		radio_textures = (RadioButton) findViewById(R.id.radio_textures);

		radio_one_colour = (RadioButton) findViewById(R.id.radio_one_colour);
		radio_two_colour = (RadioButton) findViewById(R.id.radio_two_colour);
		radio_three_colour = (RadioButton) findViewById(R.id.radio_three_colour);

		relative_interior_thumb = (RelativeLayout) findViewById(R.id.relative_interior_thumb);
		relative_exterior_thumb = (RelativeLayout) findViewById(R.id.relative_exterior_thumb);

		view_divider2 = findViewById(R.id.view_divider2);

		text_how = (TextView) findViewById(R.id.text_how);

		linear_transform_type = (LinearLayout) findViewById(R.id.linear_transform_type);

		relative_colour_count = (RelativeLayout) findViewById(R.id.relative_colour_count);
		
		button_menu=(Button) findViewById(R.id.button_menu);
	}

	/**
	 * Restores the controls from the static ColourChefConstants state left by an earlier visit,
	 * then requests the stored images for that surface and transform.
	 */
	private void defaultConfiguration() {
		mImageLoader = new ImageLoader(this);
		FontUtils.setDefaultFont(this, findViewById(android.R.id.content));
		button_select_theme.setSelected(true);

		// changeSurfaceType also writes SurfaceType back and sets the colour-count visibility from
		// radio_plain, which is not yet restored at this point; the switch below sets that
		// visibility again from the stored values.
		if (ColourChefConstants.SurfaceType == ColourChefConstants.SURFACE_TYPE.INTERIOR)
			changeSurfaceType(relative_interior_thumb);
		if (ColourChefConstants.SurfaceType == ColourChefConstants.SURFACE_TYPE.EXTERIOR)
			changeSurfaceType(relative_exterior_thumb);

		// Cleared first so only the stored transform type ends up checked.
		radio_plain.setChecked(false);
		radio_textures.setChecked(false);
		radio_wall.setChecked(false);

		if (ColourChefConstants.TransformType == ColourChefConstants.TRANSFORM_TYPE.PLAIN)
			radio_plain.setChecked(true);
		if (ColourChefConstants.TransformType == ColourChefConstants.TRANSFORM_TYPE.TEXTURE) {
			radio_textures.setChecked(true);
			relative_colour_count.setVisibility(View.GONE);
		}
		if (ColourChefConstants.TransformType == ColourChefConstants.TRANSFORM_TYPE.WALLFASHION) {
			radio_wall.setChecked(true);
			relative_colour_count.setVisibility(View.GONE);
		}

		// Final say on the colour-count row: shown for interior plain and for exterior, hidden for
		// interior texture or wall fashion.
		switch (ColourChefConstants.SurfaceType) {
		case INTERIOR:
			switch (ColourChefConstants.TransformType) {
			case PLAIN:
				relative_colour_count.setVisibility(View.VISIBLE);

				break;
			case TEXTURE:
				relative_colour_count.setVisibility(View.GONE);

				break;
			case WALLFASHION:
				relative_colour_count.setVisibility(View.GONE);

				break;

			default:
				break;
			}
			break;
		case EXTERIOR:
			relative_colour_count.setVisibility(View.VISIBLE);
			radio_three_colour.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		// Loads the user's saved images for the restored surface and transform; the reply rebuilds
		// the slots in onTaskComplete.
		getImagesByType();

		// Only the one- and two-colour buttons are cleared before the stored tone is checked.
		radio_one_colour.setChecked(false);
		radio_two_colour.setChecked(false);

		if (ColourChefConstants.ColourTone == ColourChefConstants.COLOUR_TONE.ONE_COLOUR)
			radio_one_colour.setChecked(true);
		if (ColourChefConstants.ColourTone == ColourChefConstants.COLOUR_TONE.TWO_COLOUR)
			radio_two_colour.setChecked(true);
		if (ColourChefConstants.ColourTone == ColourChefConstants.COLOUR_TONE.THREE_COLOUR)
			radio_three_colour.setChecked(true);
	}

	private void setEventForViews() {
		button_select_theme.setOnClickListener(this);
		button_select_shade.setOnClickListener(this);
		button_finalise_look.setOnClickListener(this);
		button_select_product.setOnClickListener(this);
		button_continue.setOnClickListener(this);
		button_add1.setOnClickListener(this);
		button_add2.setOnClickListener(this);
		button_add3.setOnClickListener(this);
		image_add1.setOnClickListener(this);
		image_add2.setOnClickListener(this);
		image_add3.setOnClickListener(this);
		button_close1.setOnClickListener(this);
		button_close2.setOnClickListener(this);
		button_close3.setOnClickListener(this);
		relative_interior_thumb.setOnClickListener(this);
		relative_exterior_thumb.setOnClickListener(this);
		radio_plain.setOnClickListener(this);
		radio_wall.setOnClickListener(this);
		radio_textures.setOnClickListener(this);
		radio_one_colour.setOnClickListener(this);
		radio_two_colour.setOnClickListener(this);
		radio_three_colour.setOnClickListener(this);
		button_menu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Central handler for every listener set in setEventForViews; most branches update the
		// shared ColourChefConstants state and reload the images where the image set depends on
		// it.
		switch (v.getId()) {
		case R.id.button_menu:
			menuClicked();
			break;
		case R.id.button_continue:
			if(validateSetlectTheme()){
				HashMap<String, String> eventData = new HashMap<String, String>();

				// Analytics only: transform stays empty for exterior and for interior wall
				// fashion, and tonality stays empty if no tone is stored.
				eventData.put("interiorOrExterior",
						(relative_interior_thumb.isSelected()) ? "Interior"
						: "Exterior");
				String transformType = "";
				if (relative_interior_thumb.isSelected()) {
					if (ColourChefConstants.TransformType == ColourChefConstants.TRANSFORM_TYPE.PLAIN) {
						transformType = "Plain";
					} else if (ColourChefConstants.TransformType == ColourChefConstants.TRANSFORM_TYPE.TEXTURE) {
						transformType = "Textures";
					}
				}
				eventData.put("transform", transformType);


				String tonality = "";
				if (ColourChefConstants.ColourTone == ColourChefConstants.COLOUR_TONE.ONE_COLOUR) {
					tonality = "One Color";
				} else if (ColourChefConstants.ColourTone == ColourChefConstants.COLOUR_TONE.TWO_COLOUR) {
					tonality = "Two Color";
				} else if (ColourChefConstants.ColourTone == ColourChefConstants.COLOUR_TONE.THREE_COLOUR) {
					tonality = "Three Color";
				}

				eventData.put("tonality", tonality);



				Utility.logFlurryEvents("ColourChef - Select Theme - Continue", eventData);

				// Exterior has no transform choice on this screen, so the shade screen always sees
				// PLAIN for it; finish means Back does not return here.
				if (ColourChefConstants.SurfaceType == ColourChefConstants.SURFACE_TYPE.EXTERIOR)
					ColourChefConstants.TransformType = ColourChefConstants.TRANSFORM_TYPE.PLAIN;
				Intent selectShadeIntent = new Intent(this,
						ColourChefSelectShadeActivity.class);
				startActivity(selectShadeIntent);
				finish();
			}
			break;
		case R.id.relative_interior_thumb:
			// Clicking the thumb that is already selected does nothing, so no duplicate load is
			// sent; changeSurfaceType must run first because it writes the SurfaceType that
			// getImagesByType sends.
			if (!v.isSelected()) {
				changeSurfaceType(v);
				getImagesByType();
			}
			break;
		case R.id.relative_exterior_thumb:
			if (!v.isSelected()) {
				changeSurfaceType(v);
				getImagesByType();
			}
			break;
		case R.id.radio_plain:
			// The global is set before onClickTransformType because the reload it may start reads
			// TransformType.
			ColourChefConstants.TransformType = ColourChefConstants.TRANSFORM_TYPE.PLAIN;
			onClickTransformType((RadioButton) v);
			relative_colour_count.setVisibility(View.VISIBLE);
			break;
		case R.id.radio_wall:
			ColourChefConstants.TransformType = ColourChefConstants.TRANSFORM_TYPE.WALLFASHION;
			// Wall fashion and texture force two colours and hide the count row, so the tone
			// cannot be changed while either is selected.
			ColourChefConstants.ColourTone = ColourChefConstants.COLOUR_TONE.TWO_COLOUR;
			onClickColourType(radio_two_colour);
			onClickTransformType((RadioButton) v);
			relative_colour_count.setVisibility(View.GONE);
			break;
		case R.id.radio_textures:
			ColourChefConstants.TransformType = ColourChefConstants.TRANSFORM_TYPE.TEXTURE;
			ColourChefConstants.ColourTone = ColourChefConstants.COLOUR_TONE.TWO_COLOUR;
			onClickColourType(radio_two_colour);
			onClickTransformType((RadioButton) v);
			relative_colour_count.setVisibility(View.GONE);
			break;
		case R.id.button_add1:
		case R.id.button_add2:
		case R.id.button_add3:
			// All three add buttons open the same gallery; where a new image lands is decided by
			// the list order after the reload, not by which button was pressed.
			getListOfImages();
			break;
		case R.id.image_add1:
			// Slot selection mirrors list index, so slot 1 selects entry 0.
			if (!relative_add1.isSelected()) {
				relative_add1.setSelected(true);
				relative_add2.setSelected(false);
				relative_add3.setSelected(false);

				if (ColourChefConstants.ColourChefImages.size() > 0)
					ColourChefConstants.CCSelectedImage = ColourChefConstants.ColourChefImages
					.get(0);
			}
			break;
		case R.id.button_close1:
			// Deletes on the server by ProductID and removes the entry locally at once without
			// waiting for a reply; bindAddImages then shifts later entries left. Example: with
			// [A,B,C] and B selected, closing slot 1 leaves [B,C], and B is highlighted again, now
			// in slot 1.
			if (ColourChefConstants.ColourChefImages.size() > 0) {
				deleteImage(ColourChefConstants.ColourChefImages.get(0).ProductID);
				ColourChefConstants.ColourChefImages.remove(0);
				bindAddImages();
			}
			break;
		case R.id.image_add2:
			if (!relative_add2.isSelected()) {
				relative_add1.setSelected(false);
				relative_add2.setSelected(true);
				relative_add3.setSelected(false);

				if (ColourChefConstants.ColourChefImages.size() > 1)
					ColourChefConstants.CCSelectedImage = ColourChefConstants.ColourChefImages
					.get(1);
			}
			break;
		case R.id.button_close2:
			if (ColourChefConstants.ColourChefImages.size() > 1) {
				deleteImage(ColourChefConstants.ColourChefImages.get(1).ProductID);
				ColourChefConstants.ColourChefImages.remove(1);
				bindAddImages();
			}
			break;
		case R.id.image_add3:
			if (!relative_add3.isSelected()) {
				relative_add1.setSelected(false);
				relative_add2.setSelected(false);
				relative_add3.setSelected(true);

				if (ColourChefConstants.ColourChefImages.size() > 2)
					ColourChefConstants.CCSelectedImage = ColourChefConstants.ColourChefImages
					.get(2);
			}
			break;
		case R.id.button_close3:
			if (ColourChefConstants.ColourChefImages.size() > 2) {
				deleteImage(ColourChefConstants.ColourChefImages.get(2).ProductID);
				ColourChefConstants.ColourChefImages.remove(2);
				bindAddImages();
			}
			break;
		case R.id.radio_one_colour:
		case R.id.radio_two_colour:
		case R.id.radio_three_colour:
			onClickColourType((RadioButton) v);
			break;
		default:
			break;
		}
	}

	/**
	 * Redraws the three slots from ColourChefImages and keeps CCSelectedImage consistent with it:
	 * every slot is cleared and hidden first, then the first entries are loaded and shown.
	 */
	private void bindAddImages() {
		ImageView[] image_adds = { image_add1, image_add2, image_add3 };
		Button[] button_closes = { button_close1, button_close2, button_close3 };

		image_adds[0].setImageBitmap(null);
		image_adds[1].setImageBitmap(null);
		image_adds[2].setImageBitmap(null);

		relative_add1.setSelected(false);
		relative_add2.setSelected(false);
		relative_add3.setSelected(false);

		for (int i = 0; i < image_adds.length; i++) {
			image_adds[i].setVisibility(View.GONE);
			button_closes[i].setVisibility(View.GONE);
		}

		// Entries past the third are not shown, though they stay in the list.
		for (int i = 0; i < ColourChefConstants.ColourChefImages.size() && i < 3; i++) {

			String imageurl = ColourChefConstants.ColourChefImages.get(i).ImagePath;

			// Load plain-http image paths over https and encode spaces
			if(imageurl.startsWith("http://www"))
				imageurl = imageurl.replaceAll("http://", "https://").replaceAll(" ", "%20");

			mImageLoader.DisplayImage(imageurl,
					image_adds[i],70);

			image_adds[i].setVisibility(View.VISIBLE);
			button_closes[i].setVisibility(View.VISIBLE);
		}

		// The previous selection is matched by ImagePath ignoring case rather than by object,
		// because a reload creates new CCImage objects; if no shown entry matches, the selection
		// is dropped.
		if(ColourChefConstants.CCSelectedImage!=null){
			boolean flagSameImageExist=false;
			for (int i = 0; i < ColourChefConstants.ColourChefImages.size() && i < 3; i++) {
				if(ColourChefConstants.ColourChefImages.get(i)
						.ImagePath.equalsIgnoreCase(ColourChefConstants.CCSelectedImage.ImagePath)){
					flagSameImageExist=true;

					if(i==0)
						relative_add1.setSelected(true);
					if(i==1)
						relative_add2.setSelected(true);
					if(i==2)
						relative_add3.setSelected(true);
				}
			}

			if(!flagSameImageExist)
				ColourChefConstants.CCSelectedImage=null;
		}

		// With no surviving selection the first image is chosen, so after this method
		// CCSelectedImage is null only when the list is empty.
		if(ColourChefConstants.CCSelectedImage==null && ColourChefConstants.ColourChefImages.size()>0){
			ColourChefConstants.CCSelectedImage=ColourChefConstants.ColourChefImages.get(0);
			relative_add1.setSelected(true);
			relative_add2.setSelected(false);
			relative_add3.setSelected(false);
		}
	}

	/**
	 * Keeps the three transform buttons exclusive by hand. A clicked RadioButton is already
	 * checked when onClick runs, so a count above one means the type changed and the images are
	 * reloaded; clicking the checked one again leaves the count at 1 and sends nothing.
	 */
	private void onClickTransformType(RadioButton v) {
		int checkedCount = 0;

		if (radio_plain.isChecked())
			checkedCount += 1;
		if (radio_wall.isChecked())
			checkedCount += 1;
		if (radio_textures.isChecked())
			checkedCount += 1;

		if (checkedCount > 1)
			getImagesByType();

		radio_plain.setChecked(false);
		radio_wall.setChecked(false);
		radio_textures.setChecked(false);
		v.setChecked(true);
	}

	/**
	 * Same exclusive pattern for tone, with no reload because tone is not part of the image
	 * request.
	 */
	private void onClickColourType(RadioButton v) {
		radio_two_colour.setChecked(false);
		radio_one_colour.setChecked(false);
		radio_three_colour.setChecked(false);
		v.setChecked(true);
	}

	/**
	 * Copies the UI choices into ColourChefConstants before checking them, so the globals change
	 * even when validation fails. Checks run in order and only the first failure shows a toast:
	 * surface, then transform, then tone (one or two for interior, any of three for exterior),
	 * then at least one image.
	 */
	private boolean validateSetlectTheme() {
		boolean result = true;

		ColourChefConstants.SurfaceType = (relative_interior_thumb
				.isSelected()) ? ColourChefConstants.SURFACE_TYPE.INTERIOR
						: ColourChefConstants.SURFACE_TYPE.EXTERIOR;
		if (radio_plain.isChecked())
			ColourChefConstants.TransformType = ColourChefConstants.TRANSFORM_TYPE.PLAIN;
		if (radio_textures.isChecked())
			ColourChefConstants.TransformType = ColourChefConstants.TRANSFORM_TYPE.TEXTURE;
		if (radio_wall.isChecked())
			ColourChefConstants.TransformType = ColourChefConstants.TRANSFORM_TYPE.WALLFASHION;

		if (radio_one_colour.isChecked())
			ColourChefConstants.ColourTone = ColourChefConstants.COLOUR_TONE.ONE_COLOUR;
		else if (radio_two_colour.isChecked())
			ColourChefConstants.ColourTone = ColourChefConstants.COLOUR_TONE.TWO_COLOUR;
		else if (radio_three_colour.isChecked())
			ColourChefConstants.ColourTone = ColourChefConstants.COLOUR_TONE.THREE_COLOUR;

		if (!((relative_interior_thumb.isSelected()) || (relative_exterior_thumb
				.isSelected()))) {
			Toast.makeText(this, "Please select surface type.",
					Toast.LENGTH_LONG).show();
			result = false;
		} else if (!((radio_plain.isChecked()) || (radio_wall.isChecked()) || (radio_textures
				.isChecked()))) {
			Toast.makeText(this, "Please select transform type.",
					Toast.LENGTH_LONG).show();
			result = false;
		} else if (ColourChefConstants.SurfaceType == ColourChefConstants.SURFACE_TYPE.INTERIOR
				&& !((radio_one_colour.isChecked()) || (radio_two_colour
						.isChecked()))) {
			Toast.makeText(this, "Please select colour tonality type.",
					Toast.LENGTH_LONG).show();
			result = false;
		} else if (ColourChefConstants.SurfaceType == ColourChefConstants.SURFACE_TYPE.EXTERIOR
				&& !((radio_one_colour.isChecked())
						|| (radio_two_colour.isChecked()) || (radio_three_colour
								.isChecked()))) {
			Toast.makeText(this, "Please select colour tonality type.",
					Toast.LENGTH_LONG).show();
			result = false;
		} else if (ColourChefConstants.ColourChefImages.size() < 1) {
			Toast.makeText(this, "Please add atleast one image.",
					Toast.LENGTH_LONG).show();
			result = false;
		}

		return result;
	}

	/**
	 * Asks the inspiration wall service for images matching the current surface; the reply opens
	 * the gallery in onTaskComplete.
	 */
	private void getListOfImages() {
		String WebURL = "https://www.vendor.example/webservices/handlersmobile/InspirationWallHandler.ashx";

		List<NameValuePair> parameterList = new ArrayList<NameValuePair>();

		parameterList.add(new BasicNameValuePair("Section",
				"InspirationWallItems"));
		parameterList.add(new BasicNameValuePair("ParamData",
				"ShowInspirationItemsByAdmin"));
		parameterList.add(new BasicNameValuePair("SortByParam", "Recent"));
		parameterList.add(new BasicNameValuePair("CurrentCount", "0"));
		// MainType_Id is 1 for interior and 2 otherwise.
		parameterList
		.add(new BasicNameValuePair(
				"MainType_Id",
				(ColourChefConstants.SurfaceType == ColourChefConstants.SURFACE_TYPE.INTERIOR) ? "1"
						: "2"));
		parameterList.add(new BasicNameValuePair("RoomType_Id", ""));
		parameterList.add(new BasicNameValuePair("RoomSize_Id", ""));
		parameterList.add(new BasicNameValuePair("RoomStyle_Id", ""));
		parameterList.add(new BasicNameValuePair("RoomColor_Id", ""));
		parameterList.add(new BasicNameValuePair("InspWallType", "AP"));
		parameterList.add(new BasicNameValuePair("UserIdSharedWall", "0"));
		parameterList.add(new BasicNameValuePair("IsPrecut", "yes"));
		// Interior maps PLAIN to 1, TEXTURE to 2 and anything else, wall fashion included, to 3;
		// exterior always sends 1.
		if (ColourChefConstants.SurfaceType == ColourChefConstants.SURFACE_TYPE.INTERIOR) {
			parameterList
			.add(new BasicNameValuePair(
					"PrecutType",
					(ColourChefConstants.TransformType == ColourChefConstants.TRANSFORM_TYPE.PLAIN) ? "1"
							: (ColourChefConstants.TransformType == ColourChefConstants.TRANSFORM_TYPE.TEXTURE) ? "2"
									: "3"));
		} else {
			parameterList.add(new BasicNameValuePair("PrecutType", "1"));
		}

		try {
			RESTServiceTask task = new RESTServiceTask(this,
					WebURL, true, "", false, this,
					ASYNC_URL_INSPIRATION_WALL_HANDLER);
			// Runs asynchronously, so the catch only covers creating and starting the task; the
			// reply comes back through onTaskComplete.
			task.execute(parameterList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTaskComplete(String result, int requestCode) {
		switch (requestCode) {
		case ASYNC_URL_INSPIRATION_WALL_HANDLER:
			try {
				JSONArray jsonArray=new JSONArray(result);

				// An empty array opens nothing and shows no message; otherwise the raw JSON text
				// goes to the gallery, and request code 1 ties its result to onActivityResult.
				if(jsonArray.length()>0){
					Intent galleryIntent = new Intent(this, ColourChefGalleryActivity.class);
					galleryIntent.putExtra("mGalleryData",result);
					startActivityForResult(galleryIntent, 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ASYNC_COLOUR_CHEF_GET_IMAGE_BY_TYPE:
			try {
				// The shared list is replaced before parsing, so a reply that fails to parse
				// leaves it empty or partly filled, and bindAddImages still runs to show whatever
				// was parsed.
				ColourChefConstants.ColourChefImages=new ArrayList<CCImage>();


				JSONArray jsonArray=new JSONArray(result);

				for (int i = 0; i < jsonArray.length(); i++) {
					CCImage ccImage=new CCImage();
					ccImage.ImagePath=jsonArray.getJSONObject(i).getString("ImagePath");
					ccImage.ProductID=jsonArray.getJSONObject(i).getString("ImageId");

					ColourChefConstants.ColourChefImages.add(ccImage);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			bindAddImages();
			break;
		case ASYNC_COLOUR_CHEF_INSERT_IMAGE:
			try {
				JSONArray jsonArray=new JSONArray(result);

				// Each returned item is matched to local entries by ImagePath ignoring case, and
				// its productid is stored as ProductID; the list is then reloaded from the server
				// regardless.
				for (int i = 0; i < jsonArray.length(); i++) {
					for (CCImage ccImage : ColourChefConstants.ColourChefImages) {
						if(ccImage.ImagePath.equalsIgnoreCase(jsonArray.getJSONObject(i).getString("ImagePath"))){
							ccImage.ProductID=jsonArray.getJSONObject(i).getString("productid");
					}
					}
				}

				getImagesByType();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from the gallery reloads the slots; any other result leaves them
		// unchanged.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				getImagesByType();
			}
		}
	}


	/**
	 * Fetches the current user's stored images for the current surface and transform. The type
	 * parameter uses the same 1/2/3 mapping and is sent for exterior too, where TransformType may
	 * still hold an interior choice until Continue forces PLAIN.
	 */
	private void getImagesByType() {
		String WebURL = "https://www.vendor.example/webservices/handlersmobile/colourchefhandler.ashx";

		List<NameValuePair> parameterList = new ArrayList<NameValuePair>();

		parameterList
		.add(new BasicNameValuePair(
				"Section",
				"getImagesByType"));
		parameterList.add(new BasicNameValuePair("UserId",ApplicationVariables.USER_ID+""));
		parameterList.add(new BasicNameValuePair("maintype",(ColourChefConstants.SurfaceType == ColourChefConstants.SURFACE_TYPE.INTERIOR) ? "1" : "2"));
		parameterList
		.add(new BasicNameValuePair(
				"type",
				(ColourChefConstants.TransformType == ColourChefConstants.TRANSFORM_TYPE.PLAIN) ? "1"
						: (ColourChefConstants.TransformType == ColourChefConstants.TRANSFORM_TYPE.TEXTURE) ? "2"
								: "3"));

		try {
			RESTServiceTask task = new RESTServiceTask(this,
					WebURL, true, "", false, this,
					ASYNC_COLOUR_CHEF_GET_IMAGE_BY_TYPE);
			task.execute(parameterList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void insertSelectedImage() {
		String WebURL = "https://www.vendor.example/webservices/handlersmobile/colourchefhandler.ashx";

		String imageIds="";

		for (CCImage image : ColourChefConstants.ColourChefImages) {
			if(!image.ID.equalsIgnoreCase(""))
				imageIds+=image.ID+",";
		}

		if(imageIds.length()>1)
			imageIds=imageIds.substring(0, imageIds.length()-1);

		List<NameValuePair> parameterList = new ArrayList<NameValuePair>();

		parameterList
		.add(new BasicNameValuePair(
				"Section",
				"insertSelectedImage"));
		parameterList.add(new BasicNameValuePair("UserId",ApplicationVariables.USER_ID+""));
		parameterList.add(new BasicNameValuePair("imageid",imageIds));
		parameterList
		.add(new BasicNameValuePair(
				"precuttype",
				(ColourChefConstants.TransformType == ColourChefConstants.TRANSFORM_TYPE.PLAIN) ? "1"
						: (ColourChefConstants.TransformType == ColourChefConstants.TRANSFORM_TYPE.TEXTURE) ? "2"
								: "3"));

		try {
			RESTServiceTask task = new RESTServiceTask(this,
					WebURL, true, "", false, this,
					ASYNC_COLOUR_CHEF_INSERT_IMAGE);
			task.execute(parameterList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a delete for one image by id; since the reply has no case in onTaskComplete, the
	 * caller updates the local list itself.
	 */
	private void deleteImage(String imageid) {
		String WebURL = "https://www.vendor.example/webservices/handlersmobile/colourchefhandler.ashx";

		List<NameValuePair> parameterList = new ArrayList<NameValuePair>();

		parameterList
		.add(new BasicNameValuePair(
				"Section",
				"deleteimage"));
		// v carries the current time in milliseconds, so the parameters differ from one request to
		// the next.
		parameterList.add(new BasicNameValuePair("v",new Date().getTime()+""));
		parameterList.add(new BasicNameValuePair("UserId",ApplicationVariables.USER_ID+""));
		parameterList.add(new BasicNameValuePair("imageid",imageid));

		try {
			RESTServiceTask task = new RESTServiceTask(this,
					WebURL, false, "", false, this,
					ASYNC_COLOUR_CHEF_DELETE_IMAGE);
			task.execute(parameterList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets both thumbs and their highlight views, marks v selected, then shows the controls that
	 * fit that surface and writes SurfaceType.
	 */
	private void changeSurfaceType(View v) {
		relative_interior_thumb.setSelected(false);
		relative_exterior_thumb.setSelected(false);

		view_interior_thumb.setVisibility(View.INVISIBLE);
		image_interior_check.setVisibility(View.INVISIBLE);
		view_exterior_thumb.setVisibility(View.INVISIBLE);
		image_exterior_checck.setVisibility(View.INVISIBLE);
		v.setSelected(true);

		switch (v.getId()) {
		case R.id.relative_interior_thumb:
			view_divider2.setVisibility(View.VISIBLE);
			view_interior_thumb.setVisibility(View.VISIBLE);
			image_interior_check.setVisibility(View.VISIBLE);
			text_how.setVisibility(View.VISIBLE);
			linear_transform_type.setVisibility(View.VISIBLE);
			// Interior offers only one or two colours, so a checked three-colour choice is moved
			// to one colour.
			radio_three_colour.setVisibility(View.INVISIBLE);

			if (radio_three_colour.isChecked()) {
				onClickColourType(radio_one_colour);
			}
			if (radio_plain.isChecked()) {
				relative_colour_count.setVisibility(View.VISIBLE);
			} else {
				relative_colour_count.setVisibility(View.GONE);
			}

			ColourChefConstants.SurfaceType = ColourChefConstants.SURFACE_TYPE.INTERIOR;
			break;
		case R.id.relative_exterior_thumb:
			// Exterior has no transform choice, so that section is hidden and the count row with
			// all three options is shown.
			view_divider2.setVisibility(View.GONE);
			view_exterior_thumb.setVisibility(View.VISIBLE);
			image_exterior_checck.setVisibility(View.VISIBLE);
			text_how.setVisibility(View.GONE);
			linear_transform_type.setVisibility(View.GONE);
			relative_colour_count.setVisibility(View.VISIBLE);
			radio_three_colour.setVisibility(View.VISIBLE);

			ColourChefConstants.SurfaceType = ColourChefConstants.SURFACE_TYPE.EXTERIOR;
			break;
		default:
			break;
		}
	}

}
