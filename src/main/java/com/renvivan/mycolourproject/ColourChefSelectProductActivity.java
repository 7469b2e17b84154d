/*
 * Shows the last step of a paint-look flow. It reads the choices kept in static fields of
 * ColourChefConstants (surface, transform type, colour tone, shades, and the chosen texture or
 * wall fashion) and draws the preview image, shade swatches and a summary label. Then it asks a
 * REST service for matching products, and onTaskComplete hands the JSON array reply to
 * bindProducts, which builds a horizontal row of product cards. Tapping a card's select button
 * records that product. Submit needs a room name and a chosen product, then saveFinalImage posts
 * every choice; a reply whose flag is "true" closes the screen and sends a broadcast. In the
 * texture case defaultConfiguration rewrites the primary and combinational shades before
 * loadProducts and saveFinalImage read them, so that order of steps matters.
 */
package com.renvivan.mycolourproject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivan.mycolourproject.base.ColourChefBaseActivity;
import com.renvivan.mycolourproject.util.ApplicationVariables;
import com.renvivan.mycolourproject.util.ColourChefConstants;
import com.renvivan.mycolourproject.util.ColourChefConstants.COLOUR_TONE;
import com.renvivan.mycolourproject.util.ColourChefConstants.SURFACE_TYPE;
import com.renvivan.mycolourproject.util.ColourChefConstants.TRANSFORM_TYPE;
import com.renvivan.mycolourproject.util.Util;
import com.fr.async.AsyncTaskListener;
import com.fr.font.FontUtils;
import com.fr.imageloader.ImageLoader;
import com.fr.imageloader.ImageLoaderTask;
import com.fr.service.RESTServiceTask;
import com.fr.util.Utility;
import com.fr.view.widget.RoundedView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for the submit and navigation buttons and for the select button on every
 * product card. As AsyncTaskListener it receives both REST replies through onTaskComplete.
 */
public class ColourChefSelectProductActivity extends ColourChefBaseActivity implements OnClickListener,
		AsyncTaskListener {

	/**
	 * Request codes given to RESTServiceTask and switched on in onTaskComplete, so the
	 * product-list reply and the save reply take different paths.
	 */
	public static final int ASYNC_LOAD_PRODUCTS_HANDLER = 1001;
	public static final int ASYNC_SAVE_FINAL_HANDLER = 1002;

	private Button button_select_theme;
	private Button button_select_shade;
	private Button button_finalise_look;
	private Button button_select_product;
	private Button button_submit;
	private ImageView image_thumb;
	private TextView text_transform_type;
	private TextView text_shade1_code;
	private TextView text_shade1_name;
	private TextView text_shade2_code;
	private TextView text_shade2_name;
	private TextView text_shade3_code;
	private TextView text_shade3_name;
	private RoundedView shade1;
	private RoundedView shade2;
	private RoundedView shade3;
	private RelativeLayout relative_shade1;
	private RelativeLayout relative_shade2;
	private RelativeLayout relative_shade3;
	private RelativeLayout relative_texutre_wall;
	private ImageView image_texutre_wall;
	private TextView text_texutre_wall_name;
	private EditText edit_room_name;

	private HorizontalScrollView scroll_products;
	private LinearLayout linear_products;
	private Button button_menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order is required: the view fields must be found before defaultConfiguration fills
		// them and starts the product request. Listeners are attached last.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_colour_chef_select_product);
		initializeViews();
		defaultConfiguration();
		setEventForViews();
	}

	private void initializeViews() {
		button_select_theme = (Button) findViewById(R.id.button_select_theme);
		button_select_shade = (Button) findViewById(R.id.button_select_shade);
		button_finalise_look = (Button) findViewById(R.id.button_finalise_look);
		button_select_product = (Button) findViewById(R.id.button_select_product);
		button_submit = (Button) findViewById(R.id.button_submit);
		image_thumb = (ImageView) findViewById(R.id.image_thumb);
		text_transform_type = (TextView) findViewById(R.id.text_transform_type);
		text_shade1_name = (TextView) findViewById(R.id.text_shade1_name);
		text_shade1_code = (TextView) findViewById(R.id.text_shade1_code);
		text_shade2_code = (TextView) findViewById(R.id.text_shade2_code);
		text_shade2_name = (TextView) findViewById(R.id.text_shade2_name);
		text_shade3_code = (TextView) findViewById(R.id.text_shade3_code);
		text_shade3_name = (TextView) findViewById(R.id.text_shade3_name);
		relative_texutre_wall = (RelativeLayout) findViewById(R.id.relative_texutre_wall);
		image_texutre_wall = (ImageView) findViewById(R.id.image_texutre_wall);
		text_texutre_wall_name = (TextView) findViewById(R.id.text_texutre_wall_name);
		shade1 = (RoundedView) findViewById(R.id.shade1);
		shade2 = (RoundedView) findViewById(R.id.shade2);
		shade3 = (RoundedView) findViewById(R.id.shade3);
		relative_shade1 = (RelativeLayout) findViewById(R.id.relative_shade1);
		relative_shade2 = (RelativeLayout) findViewById(R.id.relative_shade2);
		relative_shade3 = (RelativeLayout) findViewById(R.id.relative_shade3);
		edit_room_name = (EditText) findViewById(R.id.edit_room_name);
		scroll_products = (HorizontalScrollView) findViewById(R.id.scroll_products);
		linear_products = (LinearLayout) findViewById(R.id.linear_products);
		button_menu = (Button) findViewById(R.id.button_menu);
	}

	/**
	 * Fills the summary views from the static selections and ends by starting the product request.
	 * The shade swatches are set first, and the surface and transform branches below may then
	 * overwrite or hide them.
	 */
	private void defaultConfiguration() {
		FontUtils.setDefaultFont(this, this.findViewById(android.R.id.content));
		// All four step buttons are drawn in their selected state on this screen.
		button_select_theme.setSelected(true);
		button_select_shade.setSelected(true);
		button_finalise_look.setSelected(true);
		button_select_product.setSelected(true);

		// The third swatch row and the texture/wall-fashion row start hidden. Only the exterior
		// three-colour branch or the interior texture and wall-fashion branches show them again.
		relative_shade3.setVisibility(View.GONE);
		text_shade3_code.setVisibility(View.GONE);
		text_shade3_name.setVisibility(View.GONE);
		relative_texutre_wall.setVisibility(View.GONE);
		text_texutre_wall_name.setVisibility(View.GONE);

		if (ColourChefConstants.PrimaryShadeColour != null) {
			shade1.setColor(ColourChefConstants.PrimaryShadeColour.getColour());
			text_shade1_code.setText(ColourChefConstants.PrimaryShadeColour.ShadeCode);
			text_shade1_name.setText(ColourChefConstants.PrimaryShadeColour.ShadeName);
		}

		if (ColourChefConstants.CombinationalShadeColour != null) {
			shade2.setColor(ColourChefConstants.CombinationalShadeColour.getColour());
			text_shade2_code.setText(ColourChefConstants.CombinationalShadeColour.ShadeCode);
			text_shade2_name.setText(ColourChefConstants.CombinationalShadeColour.ShadeName);
		}

		// With a one-colour tone the second swatch row is removed from the layout (GONE), so it
		// takes no space.
		if (ColourChefConstants.ColourTone == COLOUR_TONE.ONE_COLOUR) {
			relative_shade2.setVisibility(View.GONE);
			text_shade2_code.setVisibility(View.GONE);
			text_shade2_name.setVisibility(View.GONE);
		}

		// This label is a default only. The exterior case replaces it, so for exterior, two colour
		// and PLAIN the final text is "Exterior :  Two Colour"; for interior PLAIN it is "Plain
		// Finish:  Two Colour".
		String transformString = "";
		if (ColourChefConstants.TransformType == TRANSFORM_TYPE.PLAIN) {
			transformString = "Plain Finish";
		} else if (ColourChefConstants.TransformType == TRANSFORM_TYPE.TEXTURE) {
			transformString = "Texture";
		} else {
			transformString = "Wall Fashion";
		}

		switch (ColourChefConstants.SurfaceType) {
		case EXTERIOR:
			// Exterior always shows the final rendered image, scaled to the device width, whatever
			// the transform type.
			new ImageLoaderTask(this, image_thumb, ColourChefConstants.FinalImageURL, false,
					Util.getDeviceWidth(this)).execute();
			transformString = "Exterior ";
			// The third swatch appears only when both conditions hold. A three-colour tone with no
			// ternary shade keeps the row hidden.
			if (ColourChefConstants.ColourTone == COLOUR_TONE.THREE_COLOUR
					&& ColourChefConstants.TernaryShadeColour != null) {
				relative_shade3.setVisibility(View.VISIBLE);
				text_shade3_code.setVisibility(View.VISIBLE);
				text_shade3_name.setVisibility(View.VISIBLE);

				shade3.setColor(ColourChefConstants.TernaryShadeColour.getColour());
				text_shade3_code.setText(ColourChefConstants.TernaryShadeColour.ShadeCode);
				text_shade3_name.setText(ColourChefConstants.TernaryShadeColour.ShadeName);
			}
			break;
		case INTERIOR:
			switch (ColourChefConstants.TransformType) {
			case PLAIN:
				// Interior plain finish shows the same rendered image as exterior.
				new ImageLoaderTask(this, image_thumb, ColourChefConstants.FinalImageURL, false,
						Util.getDeviceWidth(this)).execute();
				break;
			case TEXTURE:
				// The texture's big image is drawn over a background filled with the texture's
				// combination colour.
				image_thumb.setBackgroundColor(ColourChefConstants.SelectedTextureShades.getCombinationColour()
						.getColour());
				new ImageLoader(this).DisplayImage(ColourChefConstants.SelectedTextureShades.BigImage, image_thumb,
						70);

				// INVISIBLE keeps the second swatch row's space in the layout, unlike the GONE
				// used for one-colour tone.
				relative_shade2.setVisibility(View.INVISIBLE);
				text_shade2_code.setVisibility(View.INVISIBLE);
				text_shade2_name.setVisibility(View.INVISIBLE);

				if (ColourChefConstants.SelectedTextureShades != null) {
					shade1.setColor(ColourChefConstants.SelectedTextureShades.getCombinationColour().getColour());
					text_shade1_code.setText(ColourChefConstants.SelectedTextureShades.getCombinationColour().ShadeCode);
					text_shade1_name.setText(ColourChefConstants.SelectedTextureShades.getCombinationColour().ShadeName);
				}
				// Both static shades now hold the texture's combination colour. loadProducts
				// therefore searches by this shade code, and saveFinalImage sends it as both
				// shade1 and shade2.
				ColourChefConstants.PrimaryShadeColour = ColourChefConstants.SelectedTextureShades
						.getCombinationColour();
				ColourChefConstants.CombinationalShadeColour = ColourChefConstants.SelectedTextureShades
						.getCombinationColour();

				relative_texutre_wall.setVisibility(View.VISIBLE);
				text_texutre_wall_name.setVisibility(View.VISIBLE);

				new ImageLoader(this).DisplayImage(ColourChefConstants.SelectedTextureShades.ThumbImage,
						image_texutre_wall);
				text_texutre_wall_name.setText(ColourChefConstants.SelectedTextureShades.TextureName);
				break;
			case WALLFASHION:
				// Wall fashion uses the existing combinational shade for background and swatch,
				// and unlike texture it leaves the static shades unchanged.
				image_thumb.setBackgroundColor(ColourChefConstants.CombinationalShadeColour.getColour());
				new ImageLoader(this).DisplayImage(ColourChefConstants.SelectedWallFashionShades.BigImage, image_thumb,
						70);

				relative_shade2.setVisibility(View.INVISIBLE);
				text_shade2_code.setVisibility(View.INVISIBLE);
				text_shade2_name.setVisibility(View.INVISIBLE);

				if (ColourChefConstants.CombinationalShadeColour != null) {
					shade1.setColor(ColourChefConstants.CombinationalShadeColour.getColour());
					text_shade1_code.setText(ColourChefConstants.CombinationalShadeColour.ShadeCode);
					text_shade1_name.setText(ColourChefConstants.CombinationalShadeColour.ShadeName);
				}

				relative_texutre_wall.setVisibility(View.VISIBLE);
				text_texutre_wall_name.setVisibility(View.VISIBLE);

				new ImageLoader(this).DisplayImage(ColourChefConstants.SelectedWallFashionShades.ThumbImage,
						image_texutre_wall);
				text_texutre_wall_name.setText(ColourChefConstants.SelectedWallFashionShades.WallFashionName);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

		// Only plain finishes get a tone suffix. Texture and wall fashion keep their label without
		// one.
		if (ColourChefConstants.TransformType != TRANSFORM_TYPE.TEXTURE
				&& ColourChefConstants.TransformType != TRANSFORM_TYPE.WALLFASHION) {
			transformString += ":  "
					+ (ColourChefConstants.ColourTone == COLOUR_TONE.ONE_COLOUR ? "One Colour"
							: ColourChefConstants.ColourTone == COLOUR_TONE.TWO_COLOUR ? "Two Colour"
									: "Three Colour");
		}

		text_transform_type.setText(transformString);

		// Runs after the branches above, so in the texture case the request uses the rewritten
		// shades.
		loadProducts();
	}

	/**
	 * Product card buttons get this listener in bindProducts, because they do not exist yet at
	 * this point.
	 */
	private void setEventForViews() {
		button_submit.setOnClickListener(this);

		button_select_theme.setOnClickListener(this);
		button_select_shade.setOnClickListener(this);
		button_finalise_look.setOnClickListener(this);
		button_menu.setOnClickListener(this);
	}

	/**
	 * Posts form pairs to the product handler. The search keyword is the primary shade code, or
	 * else the combinational shade code, and it is left out when both are null.
	 */
	private void loadProducts() {

		final List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("Section", "fillGrid"));

		if (ColourChefConstants.PrimaryShadeColour != null) {
			postData.add(new BasicNameValuePair("QlstSearchKeyword",
					ColourChefConstants.PrimaryShadeColour.ShadeCode));
		} else if (ColourChefConstants.CombinationalShadeColour != null) {
			postData.add(new BasicNameValuePair("QlstSearchKeyword",
					ColourChefConstants.CombinationalShadeColour.ShadeCode));
		}

		// Any surface other than INTERIOR is sent as "exterior".
		postData.add(new BasicNameValuePair("cat", ColourChefConstants.SurfaceType == SURFACE_TYPE.INTERIOR ? "interior"
				: "exterior"));

		// The current time in milliseconds, so this value differs on every request.
		postData.add(new BasicNameValuePair("v", "" + new Date().getTime()));

		RESTServiceTask rest_service_task;
		try {
			// The reply arrives in onTaskComplete under ASYNC_LOAD_PRODUCTS_HANDLER. An exception
			// while building or starting the task is only printed, and the product row then stays
			// empty.
			rest_service_task = new RESTServiceTask(this,
					"https://www.paintservice.example/webservices/handlersmobile/ColourSpectraPaintSelectorMapHandler.ashx",
					true, "", false, this, ASYNC_LOAD_PRODUCTS_HANDLER);

			rest_service_task.execute(postData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the save request from the static selections, the chosen product and the room name.
	 * Enums map to codes: for a texture look with two colours, Section is "savefinalimagetexture",
	 * colouroption is "1" and theme is "1"; plain gives "0" and wall fashion "2".
	 */
	private void saveFinalImage() {
		final List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("Section", ColourChefConstants.TransformType == TRANSFORM_TYPE.PLAIN ? "savefinalimageplain"
				: (ColourChefConstants.TransformType == TRANSFORM_TYPE.TEXTURE ? "savefinalimagetexture"
						: "savefinalimagewallfashion")));
		postData.add(new BasicNameValuePair("colouroption",
				ColourChefConstants.ColourTone == COLOUR_TONE.ONE_COLOUR ? "0"
						: ColourChefConstants.ColourTone == COLOUR_TONE.TWO_COLOUR ? "1" : "2"));

		postData.add(new BasicNameValuePair("imageid", ColourChefConstants.CCSelectedImage.ProductID));
		// Set by the card's select click. onClick only calls this method after checking that a
		// product index was chosen.
		postData.add(new BasicNameValuePair("productid", mLastSelectedProductId));
		postData.add(new BasicNameValuePair("theme", ColourChefConstants.TransformType == TRANSFORM_TYPE.PLAIN ? "0"
				: (ColourChefConstants.TransformType == TRANSFORM_TYPE.TEXTURE ? "1" : "2")));
		postData.add(new BasicNameValuePair("userid", "" + ApplicationVariables.USER_ID));
		postData.add(new BasicNameValuePair("userchoice", "1"));

		// Uses the same shade1 fallback order as the product search in loadProducts.
		if (ColourChefConstants.PrimaryShadeColour != null) {
			postData.add(new BasicNameValuePair("shade1", ColourChefConstants.PrimaryShadeColour.ShadeCode));
		} else if (ColourChefConstants.CombinationalShadeColour != null) {
			postData.add(new BasicNameValuePair("shade1", ColourChefConstants.CombinationalShadeColour.ShadeCode));
		}

		if (ColourChefConstants.CombinationalShadeColour != null) {
			postData.add(new BasicNameValuePair("shade2", ColourChefConstants.CombinationalShadeColour.ShadeCode));
		}

		// The master wall shade is sent only for texture and wall-fashion looks.
		if (ColourChefConstants.TransformType == TRANSFORM_TYPE.TEXTURE
				|| ColourChefConstants.TransformType == TRANSFORM_TYPE.WALLFASHION) {
			postData.add(new BasicNameValuePair("masterwallshade", ColourChefConstants.getCombinationWallShade()));
		}

		postData.add(new BasicNameValuePair("roomname", edit_room_name.getText().toString()));

		postData.add(new BasicNameValuePair("family", ColourChefConstants.ColourFamily.toString()));
		postData.add(new BasicNameValuePair("familyeffect", ColourChefConstants.ColourFamilyDetail.toString()));
		postData.add(new BasicNameValuePair("surfacetype",
				ColourChefConstants.SurfaceType == SURFACE_TYPE.INTERIOR ? "0" : "1"));
		postData.add(new BasicNameValuePair("q1", ColourChefConstants.getRoomLightingAnswer()));
		postData.add(new BasicNameValuePair("q2", ColourChefConstants.getRoomSizeAnswer()));
		postData.add(new BasicNameValuePair("q3", ColourChefConstants.getRoomMoodAnswer()));
		postData.add(new BasicNameValuePair("q4", ColourChefConstants.getColourFamilyAnswer()));

		// shade3 is always sent, as an empty string when there is no ternary shade.
		postData.add(new BasicNameValuePair("shade3",
				ColourChefConstants.TernaryShadeColour != null ? ColourChefConstants.TernaryShadeColour.ShadeCode : ""));

		// One timestamp serves both as the "v" value and as the query string added to the plain
		// image URL.
		String versionNumber = "" + new Date().getTime();

		postData.add(new BasicNameValuePair("v", versionNumber));

		// Plain looks send the rendered image URL. Texture and wall-fashion looks send their id
		// and base image instead.
		switch (ColourChefConstants.TransformType) {
		case PLAIN:
			postData.add(new BasicNameValuePair("imagedata", ColourChefConstants.FinalImageURL + "?" + versionNumber));
			break;
		case TEXTURE:
			postData.add(new BasicNameValuePair("textureid", ColourChefConstants.SelectedTextureShades.TextureId));
			postData.add(new BasicNameValuePair("baseimage", ColourChefConstants.SelectedTextureShades.BigImage));
			break;
		case WALLFASHION:
			postData.add(new BasicNameValuePair("wallfashionid", ColourChefConstants.SelectedWallFashionShades.WallFashionId));
			postData.add(new BasicNameValuePair("baseimage", ColourChefConstants.SelectedWallFashionShades.BigImage));
			break;
		default:
			break;
		}

		RESTServiceTask rest_service_task;
		try {
			rest_service_task = new RESTServiceTask(this,
					"https://www.paintservice.example/webservices/handlersmobile/colourchefhandler.ashx", true, "", false,
					this, ASYNC_SAVE_FINAL_HANDLER);

			// The reply arrives in onTaskComplete under ASYNC_SAVE_FINAL_HANDLER.
			rest_service_task.execute(postData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_submit:

			// An empty room name stops the submit here. The break leaves the switch before any
			// save starts.
			if (edit_room_name.getText().toString().length() == 0) {
				Toast.makeText(this, "Please enter room name.", Toast.LENGTH_LONG).show();
				edit_room_name.requestFocusFromTouch();
				break;
			}

			// An index of -1 means no card was chosen. bindProducts resets it to -1 whenever the
			// list is rebuilt.
			if (mLastSelectedProductIndex < 0) {
				Toast.makeText(this, "Please select a product.", Toast.LENGTH_LONG).show();
				scroll_products.requestFocusFromTouch();
				break;
			}

			Utility.logFlurryEvents("ColourChef_Finalise look - Save and close");

			saveFinalImage();
			break;
		// This id is shared by the select button on every product card. The button's tag holds
		// that card's index into mProducts, set in bindProducts.
		case R.id.button_select:

			int position = Integer.parseInt(v.getTag().toString());

			// Clears the previous card's selected state, so one card at most shows as selected.
			if (mLastSelectedProductButton != null) {
				mLastSelectedProductButton.setSelected(false);
			}

			v.setSelected(true);
			mLastSelectedProductButton = (Button) v;
			mLastSelectedProductIndex = position;

			try {
				// The product id later posted by saveFinalImage comes from the ProductID of the
				// card at this index.
				mLastSelectedProductId = mProducts.getJSONObject(position).getString("ProductID");

				Utility.logFlurryEvents("ColourChef - Select Product - Select", "Product Name", mProducts
						.getJSONObject(position).getString("ProductTitle"));
			} catch (JSONException e) {

				e.printStackTrace();
			}

			break;
		// Going back to an earlier step starts that step's activity and closes this one with
		// RESULT_OK. The finalise button only closes this screen.
		case R.id.button_select_theme:
			startActivity(new Intent(this, ColourChefSelectThemeActivity.class));
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.button_select_shade:
			startActivity(new Intent(this, ColourChefSelectShadeActivity.class));
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.button_finalise_look:
			finish();
			break;
		case R.id.button_menu:
			menuClicked();
			break;
		default:
			break;
		}
	}

	/**
	 * Selection state for the product row: the selected button, its product id and its index, with
	 * -1 meaning none.
	 */
	Button mLastSelectedProductButton = null;

	String mLastSelectedProductId = "";
	int mLastSelectedProductIndex = -1;

	/**
	 * Rebuilds the product row from mProducts. Selection is reset because the old buttons are
	 * removed and any old index may no longer match.
	 */
	private void bindProducts() {

		linear_products.removeAllViews();

		mLastSelectedProductButton = null;
		mLastSelectedProductIndex = -1;

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		for (int i = 0; i < mProducts.length(); i++) {
			View itemView = inflater.inflate(R.layout.list_item_cc_select_product, null);

			TextView text_name = (TextView) itemView.findViewById(R.id.text_name);
			TextView text_point1 = (TextView) itemView.findViewById(R.id.text_point1);
			TextView text_point2 = (TextView) itemView.findViewById(R.id.text_point2);
			TextView text_point3 = (TextView) itemView.findViewById(R.id.text_point3);
			TextView text_point4 = (TextView) itemView.findViewById(R.id.text_point4);
			TextView text_point5 = (TextView) itemView.findViewById(R.id.text_point5);
			Button button_select = (Button) itemView.findViewById(R.id.button_select);
			ImageView image_product = (ImageView) itemView.findViewById(R.id.image_product);

			// The tag holds the product's index in mProducts
			button_select.setTag(i);
			button_select.setOnClickListener(this);

			FontUtils.setDefaultFont(this, itemView);

			try {
				JSONObject json_obj = mProducts.getJSONObject(i);

				text_name.setText(json_obj.getString("ProductTitle"));
				text_point1.setText(json_obj.getString("Description"));
				// The card image URL is the product's ImageSmall value added to a fixed host
				// prefix.
				new ImageLoader(this).DisplayImage("http://203.0.113.10:8100/" + json_obj.getString("ImageSmall"),
						image_product);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			linear_products.addView(itemView);
		}
	}

	/**
	 * The product array from the latest list reply. bindProducts and the select click both index
	 * into it by card position.
	 */
	JSONArray mProducts;

	@Override
	public void onTaskComplete(String result, int requestCode) {

		switch (requestCode) {
		case ASYNC_LOAD_PRODUCTS_HANDLER:
			try {
				mProducts = new JSONArray(result);
				// bindProducts runs only when the array has at least one element.
				if (mProducts.length() > 0) {
					bindProducts();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ASYNC_SAVE_FINAL_HANDLER:
			try {
				JSONObject json_obj = new JSONObject(result);
				// Only a flag whose string form equals "true", ignoring case, counts as success.
				// The break inside skips the failure toast, while a missing flag, any other value
				// or a parse error falls through to it.
				if (json_obj.has("flag")) {
					if (json_obj.get("flag").toString().equalsIgnoreCase("true")) {
						Toast.makeText(this, "Product saved successfully.", Toast.LENGTH_LONG).show();
						this.finish();

						// These steps still run after finish(), because finish does not end the
						// current method. The flag and the broadcast action let other parts of the
						// app notice the new saved look.
						ApplicationVariables.IS_TOP_THREE_RECORDS_DIRTY = true;

						Intent intent = new Intent();
						intent.setAction("com.package.ACTION_COLOUR_CHEF_PRODUCT_SAVED");
						sendBroadcast(intent);
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Toast.makeText(this, "Could not save the look. Please try again.", Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}
}
