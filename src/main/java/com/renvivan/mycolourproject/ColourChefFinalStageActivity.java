/*
 * Runs the last step of a colour-visualisation flow. On creation it reads selection state from
 * static fields of ColourChefConstants, sends one POST request chosen by surface, transform and
 * theme type, and chains further requests from onTaskComplete until image_item shows a result.
 * Each server call goes through a RESTServiceTask with this activity as listener and a request
 * code, and onTaskComplete switches on that code to parse the JSON and decide the next call. Plain
 * interior and exterior walls go from a shade list, to image layers, to a server-composited final
 * image URL; texture and wall-fashion looks instead show a big image over a background colour. A
 * popup with up to three thumbnails lets the user switch or remove the working image, and child
 * activity results decide whether to redraw, reload the image list or close.
 */
package com.renvivan.mycolourproject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.renvivan.mycolourproject.base.ColourChefBaseActivity;
import com.renvivan.mycolourproject.model.CCImage;
import com.renvivan.mycolourproject.model.CCImageLayer;
import com.renvivan.mycolourproject.model.ExteriorShadeColour;
import com.renvivan.mycolourproject.model.ShadeColour;
import com.renvivan.mycolourproject.model.TextureShades;
import com.renvivan.mycolourproject.model.WallFashionShades;
import com.renvivan.mycolourproject.util.ApplicationVariables;
import com.renvivan.mycolourproject.util.ColourChefConstants;
import com.renvivan.mycolourproject.util.ColourChefConstants.COLOUR_CHEF_THEME_TYPE;
import com.renvivan.mycolourproject.util.ColourChefConstants.COLOUR_DETAIL_FAMILY;
import com.renvivan.mycolourproject.util.ColourChefConstants.COLOUR_TONE;
import com.renvivan.mycolourproject.util.ColourChefConstants.SURFACE_TYPE;
import com.renvivan.mycolourproject.util.ColourChefConstants.TRANSFORM_TYPE;
import com.renvivan.mycolourproject.util.Util;
import com.fr.async.AsyncTask;
import com.fr.async.AsyncTaskListener;
import com.fr.font.FontUtils;
import com.fr.imageloader.FileCacheImageLoader;
import com.fr.imageloader.ImageLoader;
import com.fr.imageloader.ImageLoaderTask;
import com.fr.service.RESTServiceTask;
import com.fr.util.BitmapUtil;
import com.fr.util.Utility;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as both the click handler for every tappable view and the listener for every
 * RESTServiceTask it starts, so all network replies arrive on one callback and are told apart only
 * by their request code.
 */
public class ColourChefFinalStageActivity extends ColourChefBaseActivity implements
		OnClickListener, AsyncTaskListener {

	/**
	 * Request codes handed to RESTServiceTask and passed back to onTaskComplete, where a switch
	 * picks the parsing branch. They must stay distinct from each other; a code with no case in
	 * that switch, such as the delete code, has its reply ignored.
	 */
	public static final int ASYNC_URL_INSPIRATION_WALL_HANDLER = 1001;
	public static final int ASYNC_COLOUR_CHEF_IMAGE_LAYERS_HANDLER = 1002;
	public static final int ASYNC_GET_AP_COLOUR_HANDLER = 1003;
	public static final int ASYNC_GET_Family_Effect_Colour_HANDLER = 1004;
	public static final int ASYNC_GET_CombinationColour_HANDLER = 1005;

	public static final int ASYNC_COLOUR_CHEF_FINAL_IMAGE_HANDLER = 1006;

	public static final int ASYNC_COLOUR_CHEF_INSERT_IMAGE = 1010;
	public static final int ASYNC_COLOUR_CHEF_DELETE_IMAGE = 1011;
	public static final int ASYNC_COLOUR_CHEF_GET_IMAGE_BY_TYPE = 1012;
	public static final int ASYNC_GET_I_KNOW_MY_SHADE_HANDLER = 1013;
	public static final int ASYNC_GET_ALL_TRENDS_HANDLER = 1014;
	public static final int ASYNC_GET_ALL_EXPRESS_HANDLER = 1015;

	public static final int ASYNC_COLOUR_CHEF_GET_COLOUR_EXTERIOR = 1021;
	public static final int ASYNC_GET_TEXTUTRE_INFO = 1022;
	public static final int ASYNC_GET_WALLFASHION_INFO = 1023;
	public static final int ASYNC_GET_WALL_COMBINATION_COLOUR = 1024;

	/**
	 * Request codes for startActivityForResult, checked in onActivityResult. They belong to a
	 * separate channel from the async codes above, so sharing the value 1001 with an async code
	 * does not mix their results.
	 */
	private static int ACTIVITY_REQUEST_SELECT_PRODUCT = 1001;
	private static int ACTIVITY_REQUEST_CHANGE_SHADE_COLOUR = 1003;
	private static int ACTIVITY_REQUEST_SELECT_IMAGE = 1002;
	private static int ACTIVITY_REQUEST_FINAL_IMAGE = 1004;

	/**
	 * Passed to the texture and wall-fashion image loads in applyShade so it can show progress
	 * while the big image downloads.
	 */
	ProgressBar loading_spinner;

	private RelativeLayout relative_paintbucket1, relative_paintbucket2,
			relative_add1, relative_add2, relative_add3, relative_product_container;
	private Button button_continue, button_change_image_save,
			button_change_image_cancel, button_add1, button_add2, button_add3,
			button_select_theme, button_select_shade, button_finalise_look,
			button_select_product, button_close, button_menu;
	private ImageView image_item, image_add1, image_add2, image_add3,
			image_change, image_product_base, image_product_primary,
			image_product_combinational;
	private ScrollView scrollview_changeimage;

	/**
	 * Raw JSON text of the last non-empty inspiration-wall reply; it is handed unparsed to the
	 * gallery activity as the "mGalleryData" extra.
	 */
	private String mGalleryData;
	/**
	 * Found during setup but not otherwise used in this class.
	 */
	View view_primary, view_combinational;
	/**
	 * Image picked in the change-image popup but not yet committed. Save copies it into
	 * ColourChefConstants.CCSelectedImage, and the close button matches it by path to decide which
	 * image to delete.
	 */
	private CCImage mPendingImage;

	/**
	 * Shared loader for the three popup thumbnails and the large preview in image_change; texture
	 * and wall-fashion rendering create their own loaders instead.
	 */
	private ImageLoader mImageLoader;

	/**
	 * Calls must stay in this order: views are looked up first because defaultConfiguration
	 * changes them and may fire requests whose replies touch them, and listeners are attached
	 * last, to views that already exist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_colour_chef_final_stage);

		initializeViews();

		defaultConfiguration();

		setEventForViews();

	}

	/**
	 * Binds every view field to its layout id; a field whose id is missing from the layout would
	 * stay null and fail on first use in the later setup steps.
	 */
	private void initializeViews() {
		button_select_theme = (Button) findViewById(R.id.button_select_theme);
		button_select_shade = (Button) findViewById(R.id.button_select_shade);
		button_finalise_look = (Button) findViewById(R.id.button_finalise_look);
		button_select_product = (Button) findViewById(R.id.button_select_product);
		button_continue = (Button) findViewById(R.id.button_continue);
		relative_paintbucket1 = (RelativeLayout) findViewById(R.id.relative_paintbucket1);
		relative_paintbucket2 = (RelativeLayout) findViewById(R.id.relative_paintbucket2);

		scrollview_changeimage = (ScrollView) findViewById(R.id.scrollview_changeimage);
		image_item = (ImageView) findViewById(R.id.image_item);
		button_change_image_save = (Button) findViewById(R.id.button_change_image_save);
		button_change_image_cancel = (Button) findViewById(R.id.button_change_image_cancel);

		button_add1 = (Button) findViewById(R.id.button_add1);
		button_add2 = (Button) findViewById(R.id.button_add2);
		button_add3 = (Button) findViewById(R.id.button_add3);

		image_change = (ImageView) findViewById(R.id.image_change);
		image_add1 = (ImageView) findViewById(R.id.image_add1);
		image_add2 = (ImageView) findViewById(R.id.image_add2);
		image_add3 = (ImageView) findViewById(R.id.image_add3);

		relative_add1 = (RelativeLayout) findViewById(R.id.relative_add1);
		relative_add2 = (RelativeLayout) findViewById(R.id.relative_add2);
		relative_add3 = (RelativeLayout) findViewById(R.id.relative_add3);

		relative_product_container = (RelativeLayout) findViewById(R.id.relative_product_container);

		image_product_base = (ImageView) findViewById(R.id.image_product_base);
		image_product_primary = (ImageView) findViewById(R.id.image_product_primary);
		image_product_combinational = (ImageView) findViewById(R.id.image_product_combinational);

		view_primary = findViewById(R.id.view_primary);
		view_combinational = findViewById(R.id.view_combinational);

		loading_spinner = (ProgressBar) findViewById(R.id.loading_spinner);

		button_close = (Button) findViewById(R.id.button_close);
		button_menu = (Button) findViewById(R.id.button_menu);
	}

	/**
	 * Prepares the screen and starts the first server request for the current surface, transform
	 * and theme; all later requests are chained from the replies in onTaskComplete.
	 */
	private void defaultConfiguration() {
		mImageLoader = new ImageLoader(this);
		FontUtils.setDefaultFont(ColourChefFinalStageActivity.this,
				findViewById(android.R.id.content));
		// The three step buttons are shown as selected to mark the steps already done in the flow.
		button_select_theme.setSelected(true);
		button_select_shade.setSelected(true);
		button_finalise_look.setSelected(true);
		scrollview_changeimage.setVisibility(View.INVISIBLE);

		// Makes sure a working image exists before populateImagesInPopup and the request builders
		// read CCSelectedImage.ProductID; with an empty image list the selection stays null.
		if (ColourChefConstants.CCSelectedImage == null
				&& ColourChefConstants.ColourChefImages.size() > 0) {
			ColourChefConstants.CCSelectedImage = ColourChefConstants.ColourChefImages
					.get(0);
		}
		populateImagesInPopup();

		// Nested dispatch picks exactly one first request. Interior plain walls branch again on
		// theme type, texture and wall fashion get their own info call, and exterior always
		// fetches exterior colour sets.
		switch (ColourChefConstants.SurfaceType) {
			case INTERIOR:
				switch (ColourChefConstants.TransformType) {
				case PLAIN:
					switch (ColourChefConstants.ColourChefThemeType) {
						case AP_RECOMMENDS:
							getAPColour();
							break;
						case MY_CHOICE:
							getFamilyEffectColour();
							break;
						case KNOW_MY_SHADE:
							getIKnowMyShade();
							break;
						case TRENDS:
							getAllTrendsShade();
							break;
						case EXPRESS:
							getAllExpressShade();
							break;
					}
					break;
				case TEXTURE:
					// Texture and wall-fashion looks always use two colours, so the tone is forced
					// before the request is built and before the one-colour check below decides
					// whether to hide the second bucket.
					ColourChefConstants.ColourTone = COLOUR_TONE.TWO_COLOUR;
					getTextureInfo();
					break;
				case WALLFASHION:
					ColourChefConstants.ColourTone = COLOUR_TONE.TWO_COLOUR;
					getWallFashionInfo();
					break;
				}
				break;
			case EXTERIOR:
				// Exterior hides the secondary paint bucket whatever the tone, because the
				// exterior colours come as fixed sets of up to three shades.
				getColourExteriors();
				relative_paintbucket2.setVisibility(View.GONE);
				break;
		}

		// Runs right after the requests are queued, not after their replies, so it reflects the
		// tone as it stands now: a one-colour look has no secondary shade to edit.
		if (ColourChefConstants.ColourTone == COLOUR_TONE.ONE_COLOUR) {
			relative_paintbucket2.setVisibility(View.GONE);
		}
	}

	/**
	 * Every listener is this activity, so onClick must have a case for each of these view ids; the
	 * cancel button is registered twice, which just resets the same listener.
	 */
	private void setEventForViews() {
		button_continue.setOnClickListener(this);
		relative_paintbucket1.setOnClickListener(this);
		relative_paintbucket2.setOnClickListener(this);
		image_item.setOnClickListener(this);

		button_change_image_cancel.setOnClickListener(this);
		button_add1.setOnClickListener(this);
		button_add2.setOnClickListener(this);
		button_add3.setOnClickListener(this);
		image_add1.setOnClickListener(this);
		image_add2.setOnClickListener(this);
		image_add3.setOnClickListener(this);
		button_change_image_save.setOnClickListener(this);
		button_change_image_cancel.setOnClickListener(this);
		relative_product_container.setOnClickListener(this);
		button_select_theme.setOnClickListener(this);
		button_select_shade.setOnClickListener(this);
		button_close.setOnClickListener(this);
		button_menu.setOnClickListener(this);
	}

	/**
	 * Routes taps by view id. Navigation buttons start other activities, the paint buckets open
	 * the shade editor, and the popup controls change mPendingImage and commit it on Save.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_menu:
				menuClicked();
				break;
			case R.id.button_close:
				// Removing the last remaining image is refused with a toast; with more than one
				// image, the pending image is removed on the server and locally.
				if (ColourChefConstants.ColourChefImages.size() == 1) {
					Toast.makeText(ColourChefFinalStageActivity.this, "Atleast one image is required.", Toast.LENGTH_LONG).show();
				} else if (ColourChefConstants.ColourChefImages.size() > 1) {
		
					// Finds the pending image by case-insensitive ImagePath, asks the server to
					// delete it by ProductID, drops it from the list and clears the selection. The
					// loop then stops, so only the first matching entry is removed.
					for (int i = 0; i < ColourChefConstants.ColourChefImages.size(); i++) {
						if (mPendingImage.ImagePath.equalsIgnoreCase(ColourChefConstants.ColourChefImages.get(i).ImagePath)) {
							deleteImage(ColourChefConstants.ColourChefImages.get(i).ProductID);
							ColourChefConstants.ColourChefImages.remove(i);
							ColourChefConstants.CCSelectedImage = null;
							break;
						}
					}
		
					// Rebuilding the popup after a delete falls back to the first remaining image,
					// because the selection was cleared above.
					populateImagesInPopup();
				}
				break;
			case R.id.button_continue:

				Utility.logFlurryEvents("ColourChef_Finalise look - Continue");
				// Moves on to product selection; onActivityResult finishes this activity when that
				// screen returns RESULT_OK.
				Intent selectProductIntent = new Intent(
						this, ColourChefSelectProductActivity.class);
				startActivityForResult(selectProductIntent,
						ACTIVITY_REQUEST_SELECT_PRODUCT);
				
				break;
			case R.id.image_item:
			case R.id.relative_product_container:
				// Tapping the rendered image or the product area opens the popup, seeded with the
				// current selection so Save without changes reloads the same image.
				scrollview_changeimage.setVisibility(View.VISIBLE);
				mPendingImage = ColourChefConstants.CCSelectedImage;
				populateImagesInPopup();
				break;
			case R.id.button_select_theme:
				// The theme and shade steps are restarted as new activities and this one finishes,
				// so going back from them does not return to this screen.
				Intent selectThemeIntent = new Intent(
						this, ColourChefSelectThemeActivity.class);
				startActivity(selectThemeIntent);
				finish();
				break;
			case R.id.button_select_shade:
				Intent selectShadeIntent = new Intent(
						this, ColourChefSelectShadeActivity.class);
				startActivity(selectShadeIntent);
				finish();
				break;
			case R.id.relative_paintbucket2:
				
				Utility.logFlurryEvents("ColourChef_Finalise look - Brush Icon Click");
				Intent changeSecondaryShadeIntent = new Intent(
						ColourChefFinalStageActivity.this,
						ColourChefChangeColorShadeActivity.class);
				// Opens the shade editor for the secondary colour of the current product; the
				// boolean extra is the only difference from the primary bucket below, and the
				// result comes back through onActivityResult.
				changeSecondaryShadeIntent.putExtra(
						"EXTRA_IS_SECONDARY_COLOUR", true);
				changeSecondaryShadeIntent
						.putExtra("EXTRA_PRODUCT_ID",
								ColourChefConstants.CCSelectedImage.ProductID);
				startActivityForResult(changeSecondaryShadeIntent,
						ACTIVITY_REQUEST_CHANGE_SHADE_COLOUR);
				break;

			case R.id.relative_paintbucket1:
				Utility.logFlurryEvents("ColourChef_Finalise look - Brush Icon Click");
				Intent changePrimaryShadeIntent = new Intent(
						ColourChefFinalStageActivity.this,
						ColourChefChangeColorShadeActivity.class);
				// Same editor for the primary colour, flagged by passing false as the
				// secondary-colour extra.
				changePrimaryShadeIntent.putExtra(
						"EXTRA_IS_SECONDARY_COLOUR", false);
				changePrimaryShadeIntent
						.putExtra("EXTRA_PRODUCT_ID",
								ColourChefConstants.CCSelectedImage.ProductID);
				startActivityForResult(changePrimaryShadeIntent,
						ACTIVITY_REQUEST_CHANGE_SHADE_COLOUR);

				break;

			case R.id.button_add1:
				// Each add button maps to one list index (button_add1 to index 0, button_add2 to
				// 1, button_add3 to 2). An empty thumbnail means no image in that slot, so the
				// gallery list is fetched to add one; otherwise that image is previewed as
				// pending.
				if (image_add1.getDrawable() == null) {
					getListOfImages();
				} else {
					mPendingImage = ColourChefConstants.ColourChefImages
							.get(0);
					mImageLoader.DisplayImage(mPendingImage.ImagePath,
							image_change, Util.getDeviceWidth(this), true);
				}
				break;

			case R.id.image_add1:
				// Selecting a thumbnail is exclusive: exactly this slot is marked and the others
				// cleared. A tap on the slot that is already selected does nothing, so the preview
				// is not reloaded.
				if (!relative_add1.isSelected()) {
					relative_add1.setSelected(true);
					relative_add2.setSelected(false);
					relative_add3.setSelected(false);
					mPendingImage = ColourChefConstants.ColourChefImages
							.get(0);
					mImageLoader.DisplayImage(mPendingImage.ImagePath,
							image_change, Util.getDeviceWidth(this), true);
				}
				break;

			case R.id.button_add2:
				if (image_add2.getDrawable() == null) {
					getListOfImages();
				} else {
					mPendingImage = ColourChefConstants.ColourChefImages
							.get(1);
					mImageLoader.DisplayImage(mPendingImage.ImagePath,
							image_change, Util.getDeviceWidth(this), true);
				}
				break;
			case R.id.image_add2:
				if (!relative_add2.isSelected()) {
					relative_add1.setSelected(false);
					relative_add2.setSelected(true);
					relative_add3.setSelected(false);
					mPendingImage = ColourChefConstants.ColourChefImages
							.get(1);
					mImageLoader.DisplayImage(mPendingImage.ImagePath,
							image_change, Util.getDeviceWidth(this), true);
				}
				break;

			case R.id.button_add3:
				if (image_add3.getDrawable() == null) {
					getListOfImages();
				} else {
					mPendingImage = ColourChefConstants.ColourChefImages
							.get(2);
					mImageLoader.DisplayImage(mPendingImage.ImagePath,
							image_change, Util.getDeviceWidth(this), true);
				}
				break;
			case R.id.image_add3:
				if (!relative_add3.isSelected()) {
					relative_add1.setSelected(false);
					relative_add2.setSelected(false);
					relative_add3.setSelected(true);
					mPendingImage = ColourChefConstants.ColourChefImages
							.get(2);
					mImageLoader.DisplayImage(mPendingImage.ImagePath,
							image_change, Util.getDeviceWidth(this), true);
				}
				break;
			case R.id.button_change_image_cancel:
				// Cancel only hides the popup; mPendingImage keeps whatever was last previewed and
				// the committed selection is unchanged.
				scrollview_changeimage.setVisibility(View.INVISIBLE);
				break;
			case R.id.button_change_image_save:
				// Save commits the pending image and reloads the look for it. Plain interior and
				// exterior fetch image layers, whose reply leads to a new final image; texture and
				// wall fashion resend their info request with the new image id.
				scrollview_changeimage.setVisibility(View.INVISIBLE);

				if (mPendingImage != null) {
					ColourChefConstants.CCSelectedImage = mPendingImage;
					switch (ColourChefConstants.SurfaceType) {
						case INTERIOR:
							switch (ColourChefConstants.TransformType) {
								case PLAIN:
									getImageLayers(ColourChefConstants.CCSelectedImage.ProductID);
									break;
								case TEXTURE:
									getTextureInfo();
									break;
								case WALLFASHION:
									getWallFashionInfo();
									break;
							}
							break;
						case EXTERIOR:
							getImageLayers(ColourChefConstants.CCSelectedImage.ProductID);
							break;
					}
				}
				break;
		}
	}

	/**
	 * Rebuilds the three thumbnail slots from ColourChefChefImages in list order and highlights
	 * the slot that holds the selected image. If the selection is not among the first three, or
	 * there is none, it falls back to the first image, then shows the selection in the large
	 * preview.
	 */
	private void populateImagesInPopup() {
		// Slots are cleared and hidden first, so a slot past the end of a shorter list stays
		// hidden and empty; the add buttons rely on that empty drawable.
		ImageView[] thumbs = new ImageView[] { image_add1, image_add2, image_add3 };
		for (int i = 0; i < thumbs.length; i++) {
			thumbs[i].setImageDrawable(null);
			thumbs[i].setVisibility(View.GONE);
		}
		relative_add1.setSelected(false);
		relative_add2.setSelected(false);
		relative_add3.setSelected(false);

		// Only the first three images can be shown, because there are exactly three thumbnail
		// views; images at index 3 and above never appear in the popup.
		for (int i = 0; i < ColourChefConstants.ColourChefImages.size()
				&& i < 3; i++) {
			mImageLoader.DisplayImage(
					ColourChefConstants.ColourChefImages.get(i).ImagePath,
					thumbs[i], Util.getDeviceWidth(this), true);
			thumbs[i].setVisibility(View.VISIBLE);
		}

		if (ColourChefConstants.CCSelectedImage != null) {
			boolean flagSameImageExist = false;
			for (int i = 0; i < ColourChefConstants.ColourChefImages.size()
					&& i < 3; i++) {
				// Matching is by case-insensitive ImagePath, not by object identity, so an image
				// reloaded from the server still matches the earlier selection.
				if (ColourChefConstants.ColourChefImages.get(i).ImagePath
						.equalsIgnoreCase(ColourChefConstants.CCSelectedImage.ImagePath)) {
					flagSameImageExist = true;
					if (i == 0) {
						relative_add1.setSelected(true);
					}
					if (i == 1) {
						relative_add2.setSelected(true);
					}
					if (i == 2) {
						relative_add3.setSelected(true);
					}
				}
			}
			// A selection that is not among the first three images, for example one just deleted,
			// is dropped here so the fallback below replaces it.
			if (!flagSameImageExist) {
				ColourChefConstants.CCSelectedImage = null;
			}
		}

		// The fallback also resets mPendingImage, so Save right after this commits the first image
		// rather than a stale pending one.
		if (ColourChefConstants.CCSelectedImage == null
				&& ColourChefConstants.ColourChefImages.size() > 0) {
			ColourChefConstants.CCSelectedImage = ColourChefConstants.ColourChefImages
					.get(0);
			mPendingImage = ColourChefConstants.ColourChefImages.get(0);
			relative_add1.setSelected(true);
			relative_add2.setSelected(false);
			relative_add3.setSelected(false);
		}

		mImageLoader.DisplayImage(ColourChefConstants.CCSelectedImage.ImagePath,
				image_change, Util.getDeviceWidth(this), true);
	}

	/**
	 * Asks the server to composite the final picture from the layer URLs and shade values held in
	 * ColourChefConstants; a reply starting with "http" becomes FinalImageURL and is drawn by
	 * applyShade.
	 */
	private void getFinalImage() {
		List<NameValuePair> postData = new ArrayList<NameValuePair>();

		postData.add(new BasicNameValuePair("Section", "getFinalImage"));
		postData.add(new BasicNameValuePair("baseimage", ColourChefConstants
				.getBaseImageURL()));
		postData.add(new BasicNameValuePair("shadows", ColourChefConstants
				.getShadowsImageURL()));
		postData.add(new BasicNameValuePair("masterwall", ColourChefConstants
				.getMasterWallImageURL()));
		postData.add(new BasicNameValuePair("combinationwall",
				ColourChefConstants.getCombinationWallImageURL()));

		// The surface is sent as "0" for interior and "1" for anything else; getImageLayers uses
		// the same encoding.
		postData.add(new BasicNameValuePair("surfacetype",
				ColourChefConstants.SurfaceType == SURFACE_TYPE.INTERIOR ? "0"
						: "1"));
		postData.add(new BasicNameValuePair("theme", "0"));
		postData.add(new BasicNameValuePair("masterwallshade",
				ColourChefConstants.getMasterWallShade()));
		// The combination shade is left out only for a one-colour exterior; interior always sends
		// it, even in one-colour mode, where storeShadeColours makes it a copy of the primary.
		if (ColourChefConstants.SurfaceType == SURFACE_TYPE.EXTERIOR) {
			if (ColourChefConstants.ColourTone != COLOUR_TONE.ONE_COLOUR) {
				postData.add(new BasicNameValuePair(
						"combinationwallshade",
						ColourChefConstants.getCombinationWallShade()));
			}
		} else {
			postData.add(new BasicNameValuePair("combinationwallshade",
					ColourChefConstants.getCombinationWallShade()));
		}
		// Exterior requests always carry a trim wall field and a trim shade; the shade is taken
		// from the third exterior colour only in three-colour mode, otherwise an empty value is
		// sent.
		if (ColourChefConstants.SurfaceType == SURFACE_TYPE.EXTERIOR) {
			postData.add(new BasicNameValuePair("trimwall", ""));
			if (ColourChefConstants.ColourTone == COLOUR_TONE.THREE_COLOUR) {
				postData.add(new BasicNameValuePair("trimshade",
						ColourChefConstants.SelectedExteriorShades.getRGB3()));
			} else {
				postData.add(new BasicNameValuePair("trimshade", ""));
			}
		}

		// imageid, userid, v
		postData.add(new BasicNameValuePair("imageid",
				ColourChefConstants.CCSelectedImage.ProductID));
		postData.add(new BasicNameValuePair("userid", ApplicationVariables.USER_ID + ""));
		// A millisecond timestamp that makes each request body different; the same field appears
		// in most requests in this class.
		postData.add(new BasicNameValuePair("v", new Date().getTime() + ""));

		try {
			RESTServiceTask task = new RESTServiceTask(this, "https://www.colourchef.example/webservices/handlersmobile/colourchefhandler.ashx", true, "", false, this, ASYNC_COLOUR_CHEF_FINAL_IMAGE_HANDLER);
			task.execute(postData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches shades for the chosen colour family and effect; the reply goes through
	 * storeShadeColours, which then requests the image layers.
	 */
	private void getFamilyEffectColour() {
		List<NameValuePair> postData = new ArrayList<NameValuePair>();

		postData.add(new BasicNameValuePair("Section",
				"getFamilyEffectColour"));
		postData.add(new BasicNameValuePair("family",
				ColourChefConstants.ColourFamily.toString()));
		postData.add(new BasicNameValuePair("familyeffect",
				ColourChefConstants.ColourFamilyDetail.toString()));
		// colouroption is "0" for a one-colour look and "1" for two or three colours; the other
		// shade requests use the same rule.
		postData.add(new BasicNameValuePair("colouroption",
				ColourChefConstants.ColourTone == COLOUR_TONE.ONE_COLOUR ? "0"
						: "1"));
		postData.add(new BasicNameValuePair("v",
				new Date().getTime() + ""));

		try {
			RESTServiceTask task = new RESTServiceTask(this, "https://www.colourchef.example/webservices/handlersmobile/colourchefhandler.ashx", true, "", false, this, ASYNC_GET_Family_Effect_Colour_HANDLER);
			task.execute(postData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fetches the exterior colour sets for the chosen family; the reply sets up to three shades
	 * and then requests the image layers.
	 */
	private void getColourExteriors() {
		List<NameValuePair> postData = new ArrayList<NameValuePair>();

		postData.add(new BasicNameValuePair("Section","getColourExteriors"));
		postData.add(new BasicNameValuePair("family", ColourChefConstants.ColourFamily.toString()));
		// The family detail is mapped to a fixed label: SOBER gives "Sober", BOLD gives "Bold",
		// and any other value, including null, gives "Experimental".
		postData.add(new BasicNameValuePair("familyeffect",
				ColourChefConstants.ColourFamilyDetail == COLOUR_DETAIL_FAMILY.SOBER ? "Sober" :
				ColourChefConstants.ColourFamilyDetail == COLOUR_DETAIL_FAMILY.BOLD ? "Bold" :
					"Experimental"));
		postData.add(new BasicNameValuePair("v", new Date().getTime() + ""));

		try {
			RESTServiceTask task = new RESTServiceTask(this, "https://www.colourchef.example/webservices/handlersmobile/colourchefhandler.ashx", true, "", false, this, ASYNC_COLOUR_CHEF_GET_COLOUR_EXTERIOR);
			task.execute(postData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the four questionnaire answers kept in ColourChefConstants as a1 to a4 to get
	 * recommended shades; the reply goes through storeShadeColours.
	 */
	private void getAPColour() {
		List<NameValuePair> postData = new ArrayList<NameValuePair>();

		postData.add(new BasicNameValuePair("Section", "getAPColour"));
		postData.add(new BasicNameValuePair("a1", ColourChefConstants
				.getRoomLightingAnswer()));
		postData.add(new BasicNameValuePair("a2", ColourChefConstants
				.getRoomSizeAnswer()));
		postData.add(new BasicNameValuePair("a3", ColourChefConstants
				.getRoomMoodAnswer()));
		postData.add(new BasicNameValuePair("a4", ColourChefConstants
				.getColourFamilyAnswer()));
		postData.add(new BasicNameValuePair("v",
				new Date().getTime() + ""));

		try {
			RESTServiceTask task = new RESTServiceTask(this, "https://www.colourchef.example/webservices/handlersmobile/colourchefhandler.ashx", true, "", false, this, ASYNC_GET_AP_COLOUR_HANDLER);
			task.execute(postData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up shades for the code the user typed; the reply stores them and then asks for
	 * combination colours for that same code.
	 */
	private void getIKnowMyShade() {
		List<NameValuePair> postData = new ArrayList<NameValuePair>();

		postData.add(new BasicNameValuePair("Section", "getIKnowMyShade"));
		postData.add(new BasicNameValuePair("shadecode", ColourChefConstants.MyShadeCode));
		postData.add(new BasicNameValuePair("colouroption",
				ColourChefConstants.ColourTone == COLOUR_TONE.ONE_COLOUR ? "0"
						: "1"));
		postData.add(new BasicNameValuePair("v", new Date().getTime() + ""));

		try {
			RESTServiceTask task = new RESTServiceTask(this, "https://www.colourchef.example/webservices/handlersmobile/colourchefhandler.ashx", true, "", false, this,ASYNC_GET_I_KNOW_MY_SHADE_HANDLER);
			task.execute(postData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches trend shades for the current tone; the reply is handled like the family-effect
	 * reply.
	 */
	private void getAllTrendsShade() {
		List<NameValuePair> postData = new ArrayList<NameValuePair>();

		postData.add(new BasicNameValuePair("Section", "getAllTrendsShade"));
		postData.add(new BasicNameValuePair(
				"colouroption",
				ColourChefConstants.ColourTone == COLOUR_TONE.ONE_COLOUR ? "0"
						: "1"));
		postData.add(new BasicNameValuePair("v",
				new Date().getTime() + ""));

		try {
			RESTServiceTask task = new RESTServiceTask(this, "https://www.colourchef.example/webservices/handlersmobile/colourchefhandler.ashx", true, "", false, this,
					ASYNC_GET_ALL_TRENDS_HANDLER);
			task.execute(postData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches express shades for the current tone; the reply is handled like the family-effect
	 * reply.
	 */
	private void getAllExpressShade() {
		List<NameValuePair> postData = new ArrayList<NameValuePair>();

		postData.add(new BasicNameValuePair("Section", "getAllExpressShade"));
		postData.add(new BasicNameValuePair(
				"colouroption",
				ColourChefConstants.ColourTone == COLOUR_TONE.ONE_COLOUR ? "0"
						: "1"));
		postData.add(new BasicNameValuePair("v",
				new Date().getTime() + ""));

		try {
			RESTServiceTask task = new RESTServiceTask(this, "https://www.colourchef.example/webservices/handlersmobile/colourchefhandler.ashx", true, "", false, this,
					ASYNC_GET_ALL_EXPRESS_HANDLER);
			task.execute(postData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the texture list for this image and family. Once a texture list has been parsed, the
	 * previously chosen texture id is sent; before that, the id comes from SelectedTexture. The
	 * reply picks the texture and combination colour and then draws.
	 */
	private void getTextureInfo() {
		List<NameValuePair> postData = new ArrayList<NameValuePair>();

		postData.add(new BasicNameValuePair("Section", "getTextureInfo"));

		postData.add(new BasicNameValuePair("family", ColourChefConstants.ColourFamily.toString()));
		postData.add(new BasicNameValuePair("imageid", ColourChefConstants.CCSelectedImage.ProductID));
		// SelectedTextureShades is null until the first texture reply sets it, so SelectedTexture
		// must be set by an earlier step for the first call.
		if (ColourChefConstants.SelectedTextureShades == null) {
			postData.add(new BasicNameValuePair("textureid",ColourChefConstants.SelectedTexture.TextureID));
		} else {
			postData.add(new BasicNameValuePair("textureid", ColourChefConstants.SelectedTextureShades.TextureId));
		}
		postData.add(new BasicNameValuePair("userid", ApplicationVariables.USER_ID + ""));
		postData.add(new BasicNameValuePair("v", new Date().getTime() + ""));

		try {
			RESTServiceTask task = new RESTServiceTask(this, "https://www.colourchef.example/webservices/handlersmobile/colourchefhandler.ashx", true, "", false, this,
					ASYNC_GET_TEXTUTRE_INFO);
			task.execute(postData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the wall-fashion list for this image, sending the chosen wall fashion id; the reply
	 * picks the entry and then asks for combination colours of its first shade.
	 */
	private void getWallFashionInfo() {
		List<NameValuePair> postData = new ArrayList<NameValuePair>();

		postData.add(new BasicNameValuePair("Section", "getWallFashionInfo"));
		postData.add(new BasicNameValuePair("imageid",
				ColourChefConstants.CCSelectedImage.ProductID));
		// Until a wall-fashion reply has been parsed, the id comes from SelectedWallFashion, which
		// an earlier step must have set.
		if (ColourChefConstants.SelectedWallFashionShades == null) {
			postData.add(new BasicNameValuePair("wallfashionid",
					ColourChefConstants.SelectedWallFashion.WallFashionId));
		} else {
			postData.add(new BasicNameValuePair("wallfashionid",
					ColourChefConstants.SelectedWallFashionShades.WallFashionId));
		}
		postData.add(new BasicNameValuePair("userid", ApplicationVariables.USER_ID + ""));
		postData.add(new BasicNameValuePair("v", new Date().getTime() + ""));

		try {
			RESTServiceTask task = new RESTServiceTask(this, "https://www.colourchef.example/webservices/handlersmobile/colourchefhandler.ashx", true, "", false, this,
					ASYNC_GET_WALLFASHION_INFO);
			task.execute(postData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the colours that combine with one shade code. The reply fills SecondaryShades and,
	 * for two or three colours, picks the first secondary as the combination colour before
	 * drawing.
	 */
	private void getWallCombinationColour(String shadeCode) {
		List<NameValuePair> postData = new ArrayList<NameValuePair>();

		postData.add(new BasicNameValuePair("Section", "getCombinationColours"));
		postData.add(new BasicNameValuePair("shadecode", shadeCode));
		postData.add(new BasicNameValuePair(
				"colouroption",
				ColourChefConstants.ColourTone == COLOUR_TONE.ONE_COLOUR ? "0"
						: "1"));
		postData.add(new BasicNameValuePair("v",
				new Date().getTime() + ""));

		try {
			RESTServiceTask task = new RESTServiceTask(this, "https://www.colourchef.example/webservices/handlersmobile/colourchefhandler.ashx", true, "", false, this,
					ASYNC_GET_WALL_COMBINATION_COLOUR);
			task.execute(postData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests the inspiration-wall items filtered to the current surface and transform; a
	 * non-empty reply opens the gallery so the user can add an image.
	 */
	private void getListOfImages() {
		List<NameValuePair> postData = new ArrayList<NameValuePair>();

		postData.add(new BasicNameValuePair("Section", "InspirationWallItems"));
		postData.add(new BasicNameValuePair("ParamData", "ShowInspirationItemsByAdmin"));
		postData.add(new BasicNameValuePair("SortByParam", "Recent"));
		postData.add(new BasicNameValuePair("CurrentCount", "0"));
		postData.add(new BasicNameValuePair("MainType_Id", ColourChefConstants.SurfaceType == SURFACE_TYPE.INTERIOR ? "1" :"2"));
		postData.add(new BasicNameValuePair("RoomType_Id", ""));
		postData.add(new BasicNameValuePair("RoomSize_Id", ""));
		postData.add(new BasicNameValuePair("RoomStyle_Id", ""));
		postData.add(new BasicNameValuePair("RoomColor_Id", ""));
		postData.add(new BasicNameValuePair("InspWallType", "AP"));
		postData.add(new BasicNameValuePair("UserIdSharedWall", "0"));
		postData.add(new BasicNameValuePair("IsPrecut", "yes"));

		// For interior, PrecutType follows the transform: "1" plain, "2" texture, and "3" for any
		// other transform. Exterior always sends "1".
		if (ColourChefConstants.SurfaceType == SURFACE_TYPE.INTERIOR) {
			postData.add(new BasicNameValuePair("PrecutType", ColourChefConstants.TransformType == TRANSFORM_TYPE.PLAIN ? "1" :
													ColourChefConstants.TransformType == TRANSFORM_TYPE.TEXTURE ? "2" : "3"));
		} else {
			postData.add(new BasicNameValuePair("PrecutType", "1"));
		}

		try {
			RESTServiceTask task = new RESTServiceTask(this, "https://www.colourchef.example/webservices/handlersmobile/InspirationWallHandler.ashx", true, "", false, this,
					ASYNC_URL_INSPIRATION_WALL_HANDLER);
			task.execute(postData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the layer images for one image id. The reply replaces ImageLayers, starts the
	 * wall-side check and requests the final composite.
	 */
	private void getImageLayers(String imageId) {
		// Reset before each fetch so the wall-side flag starts at right side;
		// PrimaryColourWallSideTask can only change it to false later.
		ColourChefConstants.IsPrimaryWallRightSide = true;
		List<NameValuePair> postData = new ArrayList<NameValuePair>();

		postData.add(new BasicNameValuePair("Section", "getImageLayers"));

		postData.add(new BasicNameValuePair("imageid", imageId));
		postData.add(new BasicNameValuePair("surfacetype",
				ColourChefConstants.SurfaceType == SURFACE_TYPE.INTERIOR ? "0"
						: "1"));
		postData.add(new BasicNameValuePair("theme", "0"));
		postData.add(new BasicNameValuePair("UserId", ApplicationVariables.USER_ID + ""));
		postData.add(new BasicNameValuePair("v", new Date().getTime() + ""));

		try {
			RESTServiceTask task = new RESTServiceTask(this, "https://www.colourchef.example/webservices/handlersmobile/colourchefhandler.ashx", true, "", false, this,
					ASYNC_COLOUR_CHEF_IMAGE_LAYERS_HANDLER);
			task.execute(postData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Single callback for all RESTServiceTask replies, switched on the request code given when the
	 * task was created. Each branch parses the JSON inside its own try, so a malformed reply is
	 * printed and the chain stops there.
	 */
	@Override
	public void onTaskComplete(String result, int requestCode) {

		switch (requestCode) {
			// The gallery opens only for a non-empty array; an empty list or text that is not a
			// JSON array leaves the screen as it is.
			case ASYNC_URL_INSPIRATION_WALL_HANDLER:
				Log.d("IsGalleryData", "Loaded");
	
				try {
					mGalleryData = result;
					JSONArray array = new JSONArray(result);
					if(array.length() > 0)
					{
						Intent galleryIntent = new Intent(
								ColourChefFinalStageActivity.this, ColourChefGalleryActivity.class);
						galleryIntent.putExtra("mGalleryData",
								mGalleryData);
						startActivityForResult(galleryIntent,
								ACTIVITY_REQUEST_SELECT_IMAGE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case ASYNC_COLOUR_CHEF_IMAGE_LAYERS_HANDLER:
				try {
					// ImageLayers is replaced, not appended to, so layers from an earlier image
					// never mix with the new ones.
					JSONArray ImageArray = new JSONArray(result);
	
					ColourChefConstants.ImageLayers = new ArrayList<CCImageLayer>();
	
					for (int i = 0; i < ImageArray.length(); i++) {
						JSONObject layer = ImageArray.getJSONObject(i);
						// Each layer needs ImageType, ImagePath and ImagePhysicalPath; a missing
						// key throws, which is caught below and skips both bindImages and the
						// final-image request.
						CCImageLayer ccLayer = new CCImageLayer(layer
								.getString("ImageType"), layer
								.getString("ImagePath"), layer
								.getString("ImagePhysicalPath"));
						ColourChefConstants.ImageLayers.add(ccLayer);
					}
	
					// bindImages only starts a background task, so getFinalImage is sent without
					// waiting for the wall-side result.
					bindImages();
					getFinalImage();
	
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case ASYNC_GET_AP_COLOUR_HANDLER:
				try {
					JSONArray shades = new JSONArray(result);
					if (shades.length() > 0) {
						storeShadeColours(shades);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case ASYNC_GET_Family_Effect_Colour_HANDLER:
				try {
					JSONArray shades = new JSONArray(result);
					if (shades.length() > 0) {
						storeShadeColours(shades);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case ASYNC_COLOUR_CHEF_FINAL_IMAGE_HANDLER:
				try {
	
					// Only a reply that starts with "http" is taken as the image URL; any other
					// text leaves FinalImageURL and the displayed image unchanged.
					if (result.startsWith("http")) {
						ColourChefConstants.FinalImageURL = result;
						applyShade();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case ASYNC_COLOUR_CHEF_INSERT_IMAGE:
				try {
					JSONArray array = new JSONArray(result);
					// Copies each returned productid onto every local image whose ID matches the
					// returned imageid, ignoring case, then reloads the image list from the
					// server.
					for (int i = 0; i < array.length(); i++) {
						for (CCImage ccImage : ColourChefConstants.ColourChefImages) {
							if (ccImage.ID.equalsIgnoreCase(array
									.getJSONObject(i).getString("imageid"))) {
								ccImage.ProductID = array.getJSONObject(i)
										.getString("productid");
							}
						}
					}
					getImagesByType();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case ASYNC_COLOUR_CHEF_GET_IMAGE_BY_TYPE:
				try {
					JSONArray array = new JSONArray(result);
					// The local image list is rebuilt from scratch; the server's ImageId becomes
					// ProductID, which the layer, texture and delete requests send as the image
					// id.
					ColourChefConstants.ColourChefImages = new ArrayList<CCImage>();
					for (int i = 0; i < array.length(); i++) {
						CCImage image = new CCImage();
						image.ImagePath = array.getJSONObject(i).getString(
								"ImagePath");
						image.ProductID = array.getJSONObject(i).getString(
								"ImageId");
						ColourChefConstants.ColourChefImages.add(image);
					}
					populateImagesInPopup();
					// While the popup is open the user is still choosing, so layers for the
					// selected image are loaded only when it is hidden; otherwise Save starts the
					// reload.
					if (scrollview_changeimage.getVisibility() != View.VISIBLE) {
						getImageLayers(ColourChefConstants.CCSelectedImage.ProductID);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// For this theme storeShadeColours does not request layers; the combination-colour
			// reply that follows does it, so the layers come after both shade lists are ready.
			case ASYNC_GET_I_KNOW_MY_SHADE_HANDLER:
				try {
					JSONArray shades = new JSONArray(result);
					if (shades.length() > 0) {
						storeShadeColours(shades);
						getWallCombinationColour(ColourChefConstants.MyShadeCode);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case ASYNC_GET_ALL_TRENDS_HANDLER:
				try {
					JSONArray shades = new JSONArray(result);
					if (shades.length() > 0) {
						storeShadeColours(shades);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case ASYNC_GET_ALL_EXPRESS_HANDLER:
				try {
					JSONArray shades = new JSONArray(result);
					if (shades.length() > 0) {
						storeShadeColours(shades);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Each exterior item holds up to three packed shade strings; the first item becomes
			// the selected set and its shades become the primary, combination and ternary colours.
			case ASYNC_COLOUR_CHEF_GET_COLOUR_EXTERIOR:
				try {
					JSONArray exteriorColour = new JSONArray(result);
	
					ColourChefConstants.ExteriorShades = new ArrayList<ExteriorShadeColour>();
	
					for (int i = 0; i < exteriorColour.length(); i++) {
						ExteriorShadeColour exteriorShadeColour = new ExteriorShadeColour();
	
						JSONObject item = exteriorColour.getJSONObject(i);
						String Shade1 = item.getString("Shade1");
						String Shade2 = item.getString("Shade2");
						String Shade3 = item.getString("Shade3");
	
						// A packed shade is split on "|": field 1 is the name, field 2 the code
						// and field 3 a comma-separated "R,G,B"; field 0 is not read. For
						// "a|Ivory|X1|250,240,220" this gives Red "250", Green "240", Blue "220",
						// name "Ivory", code "X1". An empty string leaves that shade as
						// constructed.
						if (Shade1.length() > 0) {
							exteriorShadeColour.shadeColour1.Red = Shade1
							.split(Pattern.quote("|"))[3]
									.split(",")[0];
							exteriorShadeColour.shadeColour1.Green = Shade1
							.split(Pattern.quote("|"))[3]
									.split(",")[1];
							exteriorShadeColour.shadeColour1.Blue = Shade1
							.split(Pattern.quote("|"))[3].split(",")[2];
							exteriorShadeColour.shadeColour1.ShadeName = Shade1
							.split(Pattern.quote("|"))[1];
							exteriorShadeColour.shadeColour1.ShadeCode = Shade1
							.split(Pattern.quote("|"))[2];
						}
						if (Shade2.length() > 0) {
							exteriorShadeColour.shadeColour2.Red = Shade2
							.split(Pattern.quote("|"))[3]
									.split(",")[0];
							exteriorShadeColour.shadeColour2.Green = Shade2
							.split(Pattern.quote("|"))[3]
									.split(",")[1];
							exteriorShadeColour.shadeColour2.Blue = Shade2
							.split(Pattern.quote("|"))[3].split(",")[2];
							exteriorShadeColour.shadeColour2.ShadeName = Shade2
							.split(Pattern.quote("|"))[1];
							exteriorShadeColour.shadeColour2.ShadeCode = Shade2
							.split(Pattern.quote("|"))[2];
						}
						if (Shade3.length() > 0) {
							exteriorShadeColour.shadeColour3.Red = Shade3
							.split(Pattern.quote("|"))[3]
									.split(",")[0];
							exteriorShadeColour.shadeColour3.Green = Shade3
							.split(Pattern.quote("|"))[3]
									.split(",")[1];
							exteriorShadeColour.shadeColour3.Blue = Shade3
							.split(Pattern.quote("|"))[3].split(",")[2];
							exteriorShadeColour.shadeColour3.ShadeName = Shade3
							.split(Pattern.quote("|"))[1];
							exteriorShadeColour.shadeColour3.ShadeCode = Shade3
							.split(Pattern.quote("|"))[2];
						}
	
						ColourChefConstants.ExteriorShades
						.add(exteriorShadeColour);
					}
					// With an empty list SelectedExteriorShades keeps its earlier value, and the
					// copies below read from that.
					if (ColourChefConstants.ExteriorShades.size() > 0) {
						ColourChefConstants.SelectedExteriorShades = ColourChefConstants.ExteriorShades
								.get(0);
					}
	
					// The three shades are assigned by reference from the selected set, so these
					// fields and the set share the same objects.
					ColourChefConstants.PrimaryShadeColour = ColourChefConstants.SelectedExteriorShades.shadeColour1;
					ColourChefConstants.CombinationalShadeColour = ColourChefConstants.SelectedExteriorShades.shadeColour2;
					ColourChefConstants.TernaryShadeColour = ColourChefConstants.SelectedExteriorShades.shadeColour3;
	
					getImageLayers(ColourChefConstants.CCSelectedImage.ProductID);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case ASYNC_GET_TEXTUTRE_INFO:
				try {
					JSONArray shades = new JSONArray(result);
					if (shades.length() > 0) {
	
						// The texture list is replaced on every reply. The loop below keeps the
						// earlier chosen texture if its id is still present, and the later checks
						// fall back to the first texture and its neutral colour when needed.
						ColourChefConstants.CCTextureShades = new ArrayList<TextureShades>();
						boolean isSelectedTextureShades = false;
						boolean isCombinationalShadeColour = false;
						for (int i = 0; i < shades.length(); i++) {
							JSONObject item = shades.getJSONObject(i);
	
							TextureShades textureShade = new TextureShades();
							textureShade.ThumbImage = item
							.getString("ThumbImage");
							textureShade.BigImage = item.getString("BigImage");
							textureShade.TextureId = item.getString("TextureId");
							textureShade.TextureName = item
							.getString("TextureName");
	
							String neutral = item.getString("Neutral");
							String sober = item.getString("Sober");
							String bold = item.getString("Bold");
							String experimental = item.getString("Experimental");
	
							// Same packed "|" format as the exterior shades; each of the four
							// family colours is filled only when its string is non-empty.
							if (neutral.length() > 0) {
								textureShade.neutralColour.Red = neutral
								.split(Pattern.quote("|"))[3]
										.split(",")[0];
								textureShade.neutralColour.Green = neutral
								.split(Pattern.quote("|"))[3]
										.split(",")[1];
								textureShade.neutralColour.Blue = neutral
								.split(Pattern.quote("|"))[3]
										.split(",")[2];
								textureShade.neutralColour.ShadeName = neutral
								.split(Pattern.quote("|"))[1];
								textureShade.neutralColour.ShadeCode = neutral
								.split(Pattern.quote("|"))[2];
							}
	
							if (sober.length() > 0) {
								textureShade.soberColour.Red = sober
								.split(Pattern.quote("|"))[3]
										.split(",")[0];
								textureShade.soberColour.Green = sober
								.split(Pattern.quote("|"))[3]
										.split(",")[1];
								textureShade.soberColour.Blue = sober
								.split(Pattern.quote("|"))[3]
										.split(",")[2];
								textureShade.soberColour.ShadeName = sober
								.split(Pattern.quote("|"))[1];
								textureShade.soberColour.ShadeCode = sober
								.split(Pattern.quote("|"))[2];
							}
	
							if (bold.length() > 0) {
								textureShade.boldColour.Red = bold
								.split(Pattern.quote("|"))[3]
										.split(",")[0];
								textureShade.boldColour.Green = bold
								.split(Pattern.quote("|"))[3]
										.split(",")[1];
								textureShade.boldColour.Blue = bold
								.split(Pattern.quote("|"))[3]
										.split(",")[2];
								textureShade.boldColour.ShadeName = bold
								.split(Pattern.quote("|"))[1];
								textureShade.boldColour.ShadeCode = bold
								.split(Pattern.quote("|"))[2];
							}
	
							if (experimental.length() > 0) {
								textureShade.experimentalColour.Red = experimental
								.split(Pattern.quote("|"))[3]
										.split(",")[0];
								textureShade.experimentalColour.Green = experimental
								.split(Pattern.quote("|"))[3]
										.split(",")[1];
								textureShade.experimentalColour.Blue = experimental
								.split(Pattern.quote("|"))[3]
										.split(",")[2];
								textureShade.experimentalColour.ShadeName = experimental
								.split(Pattern.quote("|"))[1];
								textureShade.experimentalColour.ShadeCode = experimental
								.split(Pattern.quote("|"))[2];
							}
	
							// With nothing chosen yet, the first texture becomes the choice, and
							// the id check below then matches it at once, so it counts as found.
							if (ColourChefConstants.SelectedTextureShades == null) {
								ColourChefConstants.SelectedTextureShades = textureShade;
							}
	
							// Seeds a missing combination colour with the neutral colour of the
							// chosen texture; the check after the loop decides whether an existing
							// one is kept.
							if (ColourChefConstants.CombinationalShadeColour == null) {
								ColourChefConstants.CombinationalShadeColour = ColourChefConstants.SelectedTextureShades.neutralColour;
							}
	
							ColourChefConstants.CCTextureShades.add(textureShade);
	
							// When the earlier choice's id reappears, ignoring case, it is swapped
							// for the freshly parsed object so later reads see the new images and
							// colours.
							if (ColourChefConstants.SelectedTextureShades != null
									&& ColourChefConstants.SelectedTextureShades.TextureId
									.equalsIgnoreCase(textureShade.TextureId)) {
								ColourChefConstants.SelectedTextureShades = textureShade;
								isSelectedTextureShades = true;
							}
						}
	
						// An existing combination colour is kept only if its code equals one of
						// the four family colour codes of the chosen texture. For example, a code
						// equal to boldColour's code is kept, while a code from another texture is
						// reset to this texture's neutral colour.
						if (ColourChefConstants.CombinationalShadeColour != null
								&& ColourChefConstants.SelectedTextureShades != null) {
	
							if (ColourChefConstants.CombinationalShadeColour.ShadeCode
									.equalsIgnoreCase(ColourChefConstants.SelectedTextureShades.neutralColour.ShadeCode)) {
								isCombinationalShadeColour = true;
							}
	
							if (ColourChefConstants.CombinationalShadeColour.ShadeCode
									.equalsIgnoreCase(ColourChefConstants.SelectedTextureShades.boldColour.ShadeCode)) {
								isCombinationalShadeColour = true;
							}
	
							if (ColourChefConstants.CombinationalShadeColour.ShadeCode
									.equalsIgnoreCase(ColourChefConstants.SelectedTextureShades.soberColour.ShadeCode)) {
								isCombinationalShadeColour = true;
							}
	
							if (ColourChefConstants.CombinationalShadeColour.ShadeCode
									.equalsIgnoreCase(ColourChefConstants.SelectedTextureShades.experimentalColour.ShadeCode)) {
								isCombinationalShadeColour = true;
							}
						}
	
						// A chosen texture missing from the new list is cleared here and replaced
						// with the first texture just below; the shades array is non-empty at this
						// point, so index 0 exists.
						if (!isSelectedTextureShades) {
							ColourChefConstants.SelectedTextureShades = null;
						}
	
						if (!isCombinationalShadeColour) {
							ColourChefConstants.CombinationalShadeColour = null;
						}
	
						if (ColourChefConstants.SelectedTextureShades == null) {
							ColourChefConstants.SelectedTextureShades = ColourChefConstants.CCTextureShades
									.get(0);
						}
	
						if (ColourChefConstants.CombinationalShadeColour == null) {
							ColourChefConstants.CombinationalShadeColour = ColourChefConstants.SelectedTextureShades.neutralColour;
						}
	
						// Texture looks need no layers or final image: applyShade paints the
						// combination colour behind the texture's big image.
						applyShade();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case ASYNC_GET_WALLFASHION_INFO:
				try {
					JSONArray shades = new JSONArray(result);
					if (shades.length() > 0) {
	
						// Parsed like the texture list but with two packed shades per entry and no
						// combination check; the previous choice is kept only if its WallFashionId
						// is still listed.
						ColourChefConstants.CCWallFashionShades = new ArrayList<WallFashionShades>();
						boolean isSelectedWallFashionShades = false;
						for (int i = 0; i < shades.length(); i++) {
							JSONObject item = shades.getJSONObject(i);
	
							WallFashionShades fashionShade = new WallFashionShades();
							fashionShade.ThumbImage = item
							.getString("ThumbImage");
							fashionShade.BigImage = item.getString("BigImage");
							fashionShade.WallFashionId = item
							.getString("WallFashionId");
							fashionShade.WallFashionName = item
							.getString("WallFashionName");
	
							String Shade1 = item.getString("Shade1Code");
							String Shade2 = item.getString("Shade2Code");
	
							if (Shade1.length() > 0) {
								fashionShade.shadeColour1.Red = Shade1
								.split(Pattern.quote("|"))[3]
										.split(",")[0];
								fashionShade.shadeColour1.Green = Shade1
								.split(Pattern.quote("|"))[3]
										.split(",")[1];
								fashionShade.shadeColour1.Blue = Shade1
								.split(Pattern.quote("|"))[3]
										.split(",")[2];
								fashionShade.shadeColour1.ShadeName = Shade1
								.split(Pattern.quote("|"))[1];
								fashionShade.shadeColour1.ShadeCode = Shade1
								.split(Pattern.quote("|"))[2];
							}
							if (Shade2.length() > 0) {
								fashionShade.shadeColour2.Red = Shade2
								.split(Pattern.quote("|"))[3]
										.split(",")[0];
								fashionShade.shadeColour2.Green = Shade2
								.split(Pattern.quote("|"))[3]
										.split(",")[1];
								fashionShade.shadeColour2.Blue = Shade2
								.split(Pattern.quote("|"))[3]
										.split(",")[2];
								fashionShade.shadeColour2.ShadeName = Shade2
								.split(Pattern.quote("|"))[1];
								fashionShade.shadeColour2.ShadeCode = Shade2
								.split(Pattern.quote("|"))[2];
							}
	
							// The first entry becomes the choice when none exists, and the id
							// check below then marks it as found.
							if (ColourChefConstants.SelectedWallFashionShades == null) {
								ColourChefConstants.SelectedWallFashionShades = fashionShade;
							}
	
							ColourChefConstants.CCWallFashionShades
							.add(fashionShade);
	
							if (ColourChefConstants.SelectedWallFashionShades != null
									&& ColourChefConstants.SelectedWallFashionShades.WallFashionId
									.equalsIgnoreCase(fashionShade.WallFashionId)) {
								ColourChefConstants.SelectedWallFashionShades = fashionShade;
								isSelectedWallFashionShades = true;
							}
						}
	
						// A previous choice that is no longer listed is cleared and replaced by
						// the first entry.
						if (!isSelectedWallFashionShades) {
							ColourChefConstants.SelectedWallFashionShades = null;
						}
	
						if (ColourChefConstants.SelectedWallFashionShades == null) {
							ColourChefConstants.SelectedWallFashionShades = ColourChefConstants.CCWallFashionShades
									.get(0);
						}
	
						// The first shade code of the chosen wall fashion drives the
						// combination-colour request, whose reply picks the background colour and
						// draws.
						getWallCombinationColour(ColourChefConstants.SelectedWallFashionShades.shadeColour1.ShadeCode);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case ASYNC_GET_WALL_COMBINATION_COLOUR:
				try {
					JSONArray shades = new JSONArray(result);
					if (shades.length() > 0) {
	
						// For two or three colours the combination colour is cleared so the first
						// secondary entry below replaces it; in one-colour mode it keeps the copy
						// of the primary.
						if (ColourChefConstants.ColourTone != COLOUR_TONE.ONE_COLOUR) {
							ColourChefConstants.CombinationalShadeColour = null;
						}
						// Only entries typed "Secondary", ignoring case, are kept in
						// SecondaryShades; other entries in this reply are dropped.
						ColourChefConstants.SecondaryShades = new ArrayList<ShadeColour>();
						for (int i = 0; i < shades.length(); i++) {
							JSONObject shade = shades.getJSONObject(i);
							ShadeColour shadeColour = new ShadeColour();
							shadeColour.ShadeName = shade.get("ShadeName")
							.toString();
							shadeColour.ShadeCode = shade.get("ShadeCode")
							.toString();
							shadeColour.Red = shade.get("Red").toString();
							shadeColour.Green = shade.get("Green").toString();
							shadeColour.Blue = shade.get("Blue").toString();
							shadeColour.Type = shade.get("Type").toString();
							shadeColour.Trend = shade.get("Trend").toString()
							.equalsIgnoreCase("true");
							shadeColour.Popular = shade.get("Popular")
							.toString().equalsIgnoreCase("true");
	
							if (shadeColour.Type.equalsIgnoreCase("Secondary")) {
								ColourChefConstants.SecondaryShades
								.add(shadeColour);
							}
							if (ColourChefConstants.CombinationalShadeColour == null
									&& shadeColour.Type
									.equalsIgnoreCase("Secondary")
									&& ColourChefConstants.ColourTone != COLOUR_TONE.ONE_COLOUR) {
								ColourChefConstants.CombinationalShadeColour = new ShadeColour(
										shadeColour.ShadeName,
										shadeColour.ShadeCode, shadeColour.Red,
										shadeColour.Green, shadeColour.Blue,
										shadeColour.Type, shadeColour.Trend,
										shadeColour.Popular);
							}
						}
						// Know-my-shade for plain and texture paths needs its layers now, because
						// storeShadeColours skipped that request for this theme; wall fashion
						// draws from its big image and does not use layers.
						if (ColourChefConstants.ColourChefThemeType == COLOUR_CHEF_THEME_TYPE.KNOW_MY_SHADE && 
								ColourChefConstants.TransformType != TRANSFORM_TYPE.WALLFASHION) {
							getImageLayers(ColourChefConstants.CCSelectedImage.ProductID);
						}
						// For plain walls this redraws from the current FinalImageURL; the newer
						// composite arrives with the final-image reply, which calls applyShade
						// again.
						applyShade();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
	}

	/**
	 * Splits a shade list into primary and secondary lists and picks defaults. The first
	 * non-secondary shade becomes the primary, and also the combination in one-colour mode;
	 * otherwise the first secondary shade becomes the combination. Both defaults are new objects
	 * built from the parsed values, so they are separate from the list entries.
	 */
	private void storeShadeColours(JSONArray shades) {
		try {
			// Both defaults are cleared first so the null checks in the loop select from this
			// reply only, never from an earlier one.
			ColourChefConstants.PrimaryShadeColour = null;
			ColourChefConstants.CombinationalShadeColour = null;
			ColourChefConstants.PrimaryShades = new ArrayList<ShadeColour>();
			ColourChefConstants.SecondaryShades = new ArrayList<ShadeColour>();
			for (int i = 0; i < shades.length(); i++) {
				{
					JSONObject shade = shades.getJSONObject(i);
					ShadeColour shadeColour = new ShadeColour();
					shadeColour.ShadeName = shade.get("ShadeName").toString();
					shadeColour.ShadeCode = shade.get("ShadeCode").toString();
					shadeColour.Red = shade.get("Red").toString();
					shadeColour.Green = shade.get("Green").toString();
					shadeColour.Blue = shade.get("Blue").toString();
					shadeColour.Type = shade.get("Type").toString();
					shadeColour.Trend = shade.get("Trend").toString()
					.equalsIgnoreCase("true");
					shadeColour.Popular = shade.get("Popular").toString()
					.equalsIgnoreCase("true");
	
					// Any Type other than "Secondary", ignoring case, counts as primary, so an
					// unexpected type lands in the primary list.
					if (shadeColour.Type.equalsIgnoreCase("Secondary")) {
						ColourChefConstants.SecondaryShades.add(shadeColour);
					} else {
						ColourChefConstants.PrimaryShades.add(shadeColour);
					}
	
					if (ColourChefConstants.PrimaryShadeColour == null
							&& !shadeColour.Type.equalsIgnoreCase("Secondary")) {
						ColourChefConstants.PrimaryShadeColour = new ShadeColour(
								shadeColour.ShadeName, shadeColour.ShadeCode,
								shadeColour.Red, shadeColour.Green,
								shadeColour.Blue, shadeColour.Type,
								shadeColour.Trend, shadeColour.Popular);
						// With one colour, both walls get the same shade, so the combination
						// colour is a second copy of the primary.
						if (ColourChefConstants.ColourTone == COLOUR_TONE.ONE_COLOUR) {
							ColourChefConstants.CombinationalShadeColour = new ShadeColour(
									shadeColour.ShadeName,
									shadeColour.ShadeCode, shadeColour.Red,
									shadeColour.Green, shadeColour.Blue,
									shadeColour.Type, shadeColour.Trend,
									shadeColour.Popular);
						}
					}
	
					// For two or three colours the first secondary shade seen becomes the
					// combination colour; with no secondary entries it stays null.
					if (ColourChefConstants.CombinationalShadeColour == null
							&& shadeColour.Type.equalsIgnoreCase("Secondary")
							&& ColourChefConstants.ColourTone != COLOUR_TONE.ONE_COLOUR) {
						ColourChefConstants.CombinationalShadeColour = new ShadeColour(
								shadeColour.ShadeName, shadeColour.ShadeCode,
								shadeColour.Red, shadeColour.Green,
								shadeColour.Blue, shadeColour.Type,
								shadeColour.Trend, shadeColour.Popular);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sits outside the try, so layers are requested even if parsing stopped midway. The
		// know-my-shade theme is skipped here because its combination-colour reply requests the
		// layers.
		if(ColourChefConstants.ColourChefThemeType != COLOUR_CHEF_THEME_TYPE.KNOW_MY_SHADE)
		{
			getImageLayers(ColourChefConstants.CCSelectedImage.ProductID);
		}
	}

	/**
	 * For interior plain walls only, starts one wall-side check per layer whose type is
	 * "MasterWall"; each check may set IsPrimaryWallRightSide to false when it finishes.
	 */
	private void bindImages() {
		if (ColourChefConstants.SurfaceType == SURFACE_TYPE.INTERIOR
				&& ColourChefConstants.TransformType == TRANSFORM_TYPE.PLAIN) {
			for (int i = 0; i < ColourChefConstants.ImageLayers.size(); i++) {
				if (ColourChefConstants.ImageLayers.get(i).ImageType
						.equalsIgnoreCase("MasterWall")) {
					new PrimaryColourWallSideTask()
							.execute(ColourChefConstants.ImageLayers.get(i).ImagePath);
				}
			}
		}
	}

	/**
	 * Draws the current look into image_item. Plain interior and exterior load the server
	 * composite from FinalImageURL. Texture and wall fashion set a background colour and load the
	 * big image over it, so the colour shows through any transparent parts of that image.
	 */
	@SuppressWarnings("deprecation")
	private void applyShade() {

		switch (ColourChefConstants.SurfaceType) {
		case INTERIOR:
			switch (ColourChefConstants.TransformType) {
			case PLAIN:
				new ImageLoaderTask(this, image_item,
						ColourChefConstants.FinalImageURL, true,
						Util.getDeviceWidth(this)).execute();
				break;
			case TEXTURE:
				// The texture background comes from the selected texture's combination colour, not
				// directly from CombinationalShadeColour.
				image_item
						.setBackgroundColor(ColourChefConstants.SelectedTextureShades
								.getCombinationColour().getColour());
				new ImageLoader(this).DisplayImage(
						ColourChefConstants.SelectedTextureShades.BigImage,
						image_item, Util.getDeviceWidth(this),
						loading_spinner,
						R.drawable.image_gallery_item_empty, true);
				break;
			case WALLFASHION:
				image_item
						.setBackgroundColor(ColourChefConstants.CombinationalShadeColour
								.getColour());
				new ImageLoader(this).DisplayImage(
						ColourChefConstants.SelectedWallFashionShades.BigImage,
						image_item, Util.getDeviceWidth(this),
						loading_spinner,
						R.drawable.image_gallery_item_empty, true);
				break;
			}
			break;
		case EXTERIOR:
			new ImageLoaderTask(this, image_item,
					ColourChefConstants.FinalImageURL, true,
					Util.getDeviceWidth(this)).execute();

			break;
		}
	}

	/**
	 * Reloads the user's images for this surface and transform; maintype is "1" for interior and
	 * "2" otherwise, and type is "1" plain, "2" texture or "3" for the rest. The reply rebuilds
	 * the list and the popup.
	 */
	private void getImagesByType() {
		List<NameValuePair> postData = new ArrayList<NameValuePair>();

		postData.add(new BasicNameValuePair("Section", "getImagesByType"));
		postData.add(new BasicNameValuePair("UserId", ApplicationVariables.USER_ID + ""));
		postData.add(new BasicNameValuePair("maintype",
				ColourChefConstants.SurfaceType == SURFACE_TYPE.INTERIOR ? "1"
						: "2"));
		postData.add(new BasicNameValuePair("type",
				ColourChefConstants.TransformType == TRANSFORM_TYPE.PLAIN ? "1"
						: ColourChefConstants.TransformType == TRANSFORM_TYPE.TEXTURE ? "2"
								: "3"));

		try {
			RESTServiceTask task = new RESTServiceTask(this,
					"https://www.colourchef.example/webservices/handlersmobile/colourchefhandler.ashx", true, "", false, this,
					ASYNC_COLOUR_CHEF_GET_IMAGE_BY_TYPE);
			task.execute(postData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the server to delete one image by id. This request is created with false as its third
	 * argument, unlike the others, and its reply code has no branch in onTaskComplete, so nothing
	 * happens when it completes.
	 */
	private void deleteImage(String imageid) {
		List<NameValuePair> postData = new ArrayList<NameValuePair>();

		postData.add(new BasicNameValuePair("Section", "deleteimage"));
		postData.add(new BasicNameValuePair("v", new Date().getTime() + ""));
		postData.add(new BasicNameValuePair("UserId", ApplicationVariables.USER_ID + ""));
		postData.add(new BasicNameValuePair("imageid", imageid));

		try {
			RESTServiceTask task = new RESTServiceTask(this,
					"https://www.colourchef.example/webservices/handlersmobile/colourchefhandler.ashx", false, "", false, this,
					ASYNC_COLOUR_CHEF_DELETE_IMAGE);
			task.execute(postData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads the master-wall layer and compares its transparent area left and right of the
	 * centre to decide whether the primary wall is on the right side.
	 */
	class PrimaryColourWallSideTask extends AsyncTask<String, Void, Void> {
		Bitmap mBitmap;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				// Runs on the background thread; the bitmap is kept in a field for onPostExecute.
				// Any failure is printed, leaving mBitmap null.
				URL url = new URL(params[0]);
				URLConnection connection = url.openConnection();
				InputStream in = connection.getInputStream();
				try {
					mBitmap = BitmapFactory.decodeStream(in);
				} finally {
					// The stream is closed and an HTTP connection disconnected even when decoding
					// throws.
					in.close();
					if (connection instanceof HttpURLConnection) {
						((HttpURLConnection) connection).disconnect();
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Without a bitmap the flag keeps the true value set by getImageLayers.
			if (mBitmap != null) {
				// Counts fully transparent pixels in each half of the master wall layer
				// to decide on which side the primary wall lies
				int leftTransparentPixels = 0, rightTransparentPixels = 0;
				int width = mBitmap.getWidth();
				int height = mBitmap.getHeight();

				int halfWidth = width / 2;
				for (int x = 0; x < halfWidth; x++) {
					for (int y = 0; y < height; y++) {
						int argb = mBitmap.getPixel(x, y);
						// Color.TRANSPARENT is 0, so only pixels whose ARGB value is entirely zero
						// are counted; partly transparent pixels are not.
						if (argb == Color.TRANSPARENT)
							leftTransparentPixels++;
					}
				}

				// For a 100-pixel-wide bitmap, halfWidth is 50, the left loop covers x 0 to 49 and
				// this loop covers x 51 to 99.
				for (int x = halfWidth + 1; x < width; x++) {
					for (int y = 0; y < height; y++) {
						int argb = mBitmap.getPixel(x, y);
						if (argb == Color.TRANSPARENT)
							rightTransparentPixels++;
					}
				}

				// For example, 200 transparent pixels on the left and 300 on the right set the
				// flag to false; equal counts keep it true.
				if (leftTransparentPixels < rightTransparentPixels)
				{
					ColourChefConstants.IsPrimaryWallRightSide = false;
				}
			}
		}
	}

	/**
	 * Recolours one wall layer on its own. The background step picks the MasterWall path for the
	 * primary or the CombinationWall path otherwise, and onPostExecute tints its non-transparent
	 * pixels with mColor into the matching overlay view.
	 */
	class ApplyColourTask extends AsyncTask<Void, Void, Void> {
		Bitmap mBitmap;
		Context mContext;
		boolean mIsPrimary;
		int mColor = 0;

		public ApplyColourTask(Context context, boolean isPrimary, int color) {
			mContext = context;
			mIsPrimary = isPrimary;
			mColor = color;
		}

		@Override
		protected Void doInBackground(Void... params) {

			String imageURL = "";
			// If several layers share the wanted type, the last one in ImageLayers wins.
			for (CCImageLayer layer : ColourChefConstants.ImageLayers) {
				if (mIsPrimary) {
					if (layer.ImageType.equalsIgnoreCase("MasterWall")) {
						imageURL = layer.ImagePath;
					}
				} else {
					if (layer.ImageType.equalsIgnoreCase("CombinationWall")) {
						imageURL = layer.ImagePath;
					}
				}
			}
			mBitmap = new FileCacheImageLoader(mContext).loadBitmap(imageURL);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread, so the overlay image views can be set here directly.
			if (mIsPrimary) {
				image_product_primary
						.setImageBitmap(BitmapUtil.changeBitmapColorNonTrasnparent(mBitmap, mColor));
			} else {
				image_product_combinational
						.setImageBitmap(BitmapUtil.changeBitmapColorNonTrasnparent(mBitmap, mColor));
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Handles child screens: a changed shade redraws, a gallery pick reloads the image list, and a
	 * confirmed product choice closes this step.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == ACTIVITY_REQUEST_CHANGE_SHADE_COLOUR) {
			// When the editor returns OK the new shades are already in ColourChefConstants, so a
			// redraw is enough.
			if (resultCode == Activity.RESULT_OK) {
				applyShade();
			} else {
				// When the editor returns without OK, only texture and wall-fashion looks repaint
				// their background colour from the current state; plain and exterior images are
				// left as they are.
				switch (ColourChefConstants.TransformType) {
				case TEXTURE:
					image_item
							.setBackgroundColor(ColourChefConstants.SelectedTextureShades
									.getCombinationColour().getColour());
					break;
				case WALLFASHION:
					image_item
							.setBackgroundColor(ColourChefConstants.CombinationalShadeColour
									.getColour());
					break;
				}
			}
		} else if (requestCode == ACTIVITY_REQUEST_SELECT_IMAGE) {
			// A picked gallery image is reloaded through getImagesByType, whose reply also fetches
			// the layers while the popup is hidden.
			if (resultCode == Activity.RESULT_OK) {
				getImagesByType();
			}
		} else if (requestCode == ACTIVITY_REQUEST_SELECT_PRODUCT) {
			// Finishing after a confirmed product choice removes this screen from the back stack.
			if (resultCode == Activity.RESULT_OK) {
				finish();
			}
		}
	}
}
