/*
 * Runs the shade-selection step of the colour chef flow: the user picks a shade selection mode,
 * room preferences and a colour family, then moves on to the final stage. Choices are read from
 * and written to static fields of ColourChefConstants, which other screens share, so the screen
 * opens already showing earlier choices. onCreate binds views, restores state in
 * defaultConfiguration and then attaches listeners, and one onClick dispatches every tap by view
 * id. Server calls go through RESTServiceTask with a request code, and their JSON replies come
 * back to onTaskComplete, which colours swatches, fills grids or opens the next screen.
 */
package com.renvivan.mycolourproject;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivan.mycolourproject.adapter.TextureAdapter;
import com.renvivan.mycolourproject.adapter.WallFashionAdapter;
import com.renvivan.mycolourproject.base.ColourChefBaseActivity;
import com.renvivan.mycolourproject.model.Texture;
import com.renvivan.mycolourproject.model.WallFashion;
import com.renvivan.mycolourproject.util.ColourChefConstants;
import com.renvivan.mycolourproject.util.ColourChefConstants.AP_RECOMMENDS_PREF_ROOM_LIGHNING;
import com.renvivan.mycolourproject.util.ColourChefConstants.AP_RECOMMENDS_PREF_ROOM_MOOD;
import com.renvivan.mycolourproject.util.ColourChefConstants.AP_RECOMMENDS_PREF_ROOM_SIZE;
import com.renvivan.mycolourproject.util.ColourChefConstants.COLOUR_CHEF_THEME_TYPE;
import com.renvivan.mycolourproject.util.ColourChefConstants.COLOUR_DETAIL_FAMILY;
import com.renvivan.mycolourproject.util.ColourChefConstants.COLOUR_FAMILY;
import com.renvivan.mycolourproject.util.ColourChefConstants.MY_CHOICE_PREF_ROOM_MOOD;
import com.renvivan.mycolourproject.util.ColourChefConstants.SURFACE_TYPE;
import com.renvivan.mycolourproject.util.ColourChefConstants.TRANSFORM_TYPE;
import com.fr.async.AsyncTaskListener;
import com.fr.font.FontUtils;
import com.fr.service.RESTServiceTask;
import com.fr.util.Utility;
import com.fr.view.widget.AsianPaintDialog;
import com.fr.view.widget.ExpandableHeightGridView;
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
 * Acts as the click listener for every interactive view and as the listener for all server
 * replies, so both switch statements key on view ids or request codes declared here.
 */
public class ColourChefSelectShadeActivity extends ColourChefBaseActivity
		implements View.OnClickListener, AsyncTaskListener {

	/**
	 * Step buttons across the top and the five shade-selection mode buttons; populatePreferences
	 * keeps exactly one mode button selected at a time.
	 */
	private Button button_select_theme, button_select_shade,
			button_finalise_look, button_select_product, button_continue,
			button_ap_recommends, button_my_choice, button_my_shades,
			button_trends, button_express;
	/**
	 * Three groups of room preference radios (lighting, size, mood); onClick makes each group
	 * behave as single-choice by clearing its three buttons before checking the tapped one.
	 */
	private RadioButton radio_good,radio_exp_uni,
			radio_average, radio_poor, radio_small, radio_medium, radio_big,
			radio_sober, radio_bold;
	private EditText edit_shade;
	private RelativeLayout view_preferences_gallery;

	/**
	 * One panel per selection mode, in the same order as the mode buttons, so populatePreferences
	 * can pair index i of each array.
	 */
	private RelativeLayout relative_ap_recommends_container,
			relative_my_choice_container, relative_know_shade_container,
			relative_trends_container, relative_express_container;

	/**
	 * Colour family tiles for the first panel; the number suffix 1 to 4 picks the panel, and
	 * onClickColourFamily maps any suffix back to the same family.
	 */
	private RelativeLayout relative_red1, relative_blues1, relative_purples1,
			relative_oranges1, relative_yellows1, relative_pinks1,
			relative_greens1, relative_browns1, relative_greys1,
			relative_whites1;

	private RelativeLayout relative_red2, relative_blues2, relative_purples2,
			relative_oranges2, relative_yellows2, relative_pinks2,
			relative_greens2, relative_browns2, relative_greys2,
			relative_whites2;

	private RelativeLayout relative_red3, relative_blues3, relative_purples3,
			relative_oranges3, relative_yellows3, relative_pinks3,
			relative_greens3, relative_browns3, relative_greys3,
			relative_whites3;

	private RelativeLayout relative_red4, relative_blues4, relative_oranges4,
			relative_yellows4, relative_greens4, relative_greys4,
			relative_whites4;

	/**
	 * Swatches whose colour comes from the family effects reply; each starts white until a
	 * matching entry arrives.
	 */
	private RoundedView sober, bold, experimental;

	/**
	 * The inner layouts are the tappable, selectable mood tiles; the containers around them are
	 * hidden or shown depending on which moods the server returns.
	 */
	private RelativeLayout relative_sober, relative_bold,
			relative_experimental, relative_sober_container,
			relative_bold_container, relative_experimental_container;

	/**
	 * Grids that get a fresh adapter each time the texture or wall fashion reply is parsed.
	 */
	ExpandableHeightGridView grid_textures, grid_wallfashions;

	/**
	 * Not assigned by initializeViews; the exterior array gets its own id lookups in
	 * setShadesView.
	 */
	private RelativeLayout relative_purples4, relative_pinks4,
			relative_browns4;

	/**
	 * Base id names; setShadesView appends "1" to "4" to reach the tile ids of each panel, so the
	 * order here fixes the slot order of all four arrays.
	 */
	private String[] shadesNameStr = { "relative_red", "relative_blues",
			"relative_purples", "relative_oranges", "relative_yellows",
			"relative_pinks", "relative_greens", "relative_browns",
			"relative_greys", "relative_whites" };
	/**
	 * Field initializers run while the referenced fields are still null, so these arrays start out
	 * holding nulls; setShadesView overwrites every slot by id lookup, and it must run before any
	 * loop that reads them.
	 */
	private RelativeLayout apRecommendShades[] = { relative_red1,
			relative_blues1, relative_purples1, relative_oranges1,
			relative_yellows1, relative_pinks1, relative_greens1,
			relative_browns1, relative_greys1, relative_whites1 };
	private RelativeLayout apMyChoiceShades[] = { relative_red2,
			relative_blues2, relative_purples2, relative_oranges2,
			relative_yellows2, relative_pinks2, relative_greens2,
			relative_browns2, relative_greys2, relative_whites2 };
	private RelativeLayout textureShades[] = { relative_red3, relative_blues3,
			relative_purples3, relative_oranges3, relative_yellows3,
			relative_pinks3, relative_greens3, relative_browns3,
			relative_greys3, relative_whites3 };
	/**
	 * Some slots may stay null after lookup when no matching view id exists, which is why the
	 * loops over this array check for null.
	 */
	private RelativeLayout exteriorShades[] = { relative_red4,
			relative_blues4, relative_purples4, relative_oranges4,
			relative_yellows4, relative_pinks4, relative_greens4,
			relative_browns4, relative_greys4, relative_whites4 };

	private String mGalleryData;

	/**
	 * Request codes passed to RESTServiceTask and matched in onTaskComplete to tell replies apart;
	 * each must stay unique.
	 */
	public static final int ASYNC_URL_INSPIRATION_WALL_HANDLER = 1001;
	public static final int ASYNC_URL_COLOURS_FROM_SHADE = 1002;
	public static final int ASYNC_URL_GET_TEXTURE_THUMB = 1003;
	public static final int ASYNC_URL_GET_WALL_FASHION_THUMB = 1004;
	/**
	 * Despite the name, this code tags the reply to getIKnowMyShade.
	 */
	public static final int ASYNC_GET_ALL_TRENDS_HANDLER = 1014;
	RelativeLayout relative_plain_finish, relative_texture,
			relative_wallfashion;
	RelativeLayout relative_exterior;
	View view_divider6;
	RelativeLayout relative_colour_tonality;

	RadioButton radio_light, radio_medium2, radio_rich;

	TextView text_title_texture;

	private Button button_menu;

	/**
	 * Replaced by new lists on each parsed reply rather than cleared, so adapters built earlier
	 * keep their old list.
	 */
	List<Texture> mTextures = new ArrayList<Texture>();
	List<WallFashion> mWallFashion = new ArrayList<WallFashion>();
	TextureAdapter mTextureAdapter;
	WallFashionAdapter mWallFashionAdapter;

	/**
	 * Order matters: views must be bound before defaultConfiguration touches them, and listeners
	 * come last so restoring state does not depend on listeners being attached.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_colour_chef_select_shade);
		initializeViews();
		defaultConfiguration();
		setEventForViews();
	}

	/**
	 * Looks up every view once; the colour tile arrays are filled at the end by setShadesView.
	 */
	private void initializeViews() {

		button_select_theme = (Button) findViewById(R.id.button_select_theme);
		button_select_shade = (Button) findViewById(R.id.button_select_shade);
		button_finalise_look = (Button) findViewById(R.id.button_finalise_look);
		button_select_product = (Button) findViewById(R.id.button_select_product);
		button_continue = (Button) findViewById(R.id.button_continue);
		button_ap_recommends = (Button) findViewById(R.id.button_ap_recommends);
		button_my_choice = (Button) findViewById(R.id.button_my_choice);
		button_my_shades = (Button) findViewById(R.id.button_my_shades);
		button_trends = (Button) findViewById(R.id.button_trends);
		button_express = (Button) findViewById(R.id.button_express);

		radio_good = (RadioButton) findViewById(R.id.radio_good);
		radio_average = (RadioButton) findViewById(R.id.radio_average);
		radio_poor = (RadioButton) findViewById(R.id.radio_poor);

		radio_small = (RadioButton) findViewById(R.id.radio_small);
		radio_medium = (RadioButton) findViewById(R.id.radio_medium);
		radio_big = (RadioButton) findViewById(R.id.radio_big);

		radio_sober = (RadioButton) findViewById(R.id.radio_sober);
		radio_bold = (RadioButton) findViewById(R.id.radio_bold);
		radio_exp_uni = (RadioButton) findViewById(R.id.radio_exp_uni);

		edit_shade = (EditText) findViewById(R.id.edit_shade);

		view_preferences_gallery = (RelativeLayout) findViewById(R.id.view_preferences_gallery);

		relative_ap_recommends_container = (RelativeLayout) findViewById(R.id.relative_ap_recommends_container);
		relative_my_choice_container = (RelativeLayout) findViewById(R.id.relative_my_choice_container);
		relative_know_shade_container = (RelativeLayout) findViewById(R.id.relative_know_shade_container);
		relative_trends_container = (RelativeLayout) findViewById(R.id.relative_trends_container);
		relative_express_container = (RelativeLayout) findViewById(R.id.relative_express_container);

		relative_red1 = (RelativeLayout) findViewById(R.id.relative_red1);
		relative_blues1 = (RelativeLayout) findViewById(R.id.relative_blues1);
		relative_purples1 = (RelativeLayout) findViewById(R.id.relative_purples1);
		relative_oranges1 = (RelativeLayout) findViewById(R.id.relative_oranges1);
		relative_yellows1 = (RelativeLayout) findViewById(R.id.relative_yellows1);
		relative_pinks1 = (RelativeLayout) findViewById(R.id.relative_pinks1);
		relative_greens1 = (RelativeLayout) findViewById(R.id.relative_greens1);
		relative_browns1 = (RelativeLayout) findViewById(R.id.relative_browns1);
		relative_greys1 = (RelativeLayout) findViewById(R.id.relative_greys1);
		relative_whites1 = (RelativeLayout) findViewById(R.id.relative_whites1);

		relative_red2 = (RelativeLayout) findViewById(R.id.relative_red2);
		relative_blues2 = (RelativeLayout) findViewById(R.id.relative_blues2);
		relative_purples2 = (RelativeLayout) findViewById(R.id.relative_purples2);
		relative_oranges2 = (RelativeLayout) findViewById(R.id.relative_oranges2);
		relative_yellows2 = (RelativeLayout) findViewById(R.id.relative_yellows2);
		relative_pinks2 = (RelativeLayout) findViewById(R.id.relative_pinks2);
		relative_greens2 = (RelativeLayout) findViewById(R.id.relative_greens2);
		relative_browns2 = (RelativeLayout) findViewById(R.id.relative_browns2);
		relative_greys2 = (RelativeLayout) findViewById(R.id.relative_greys2);
		relative_whites2 = (RelativeLayout) findViewById(R.id.relative_whites2);

		relative_red3 = (RelativeLayout) findViewById(R.id.relative_red3);
		relative_blues3 = (RelativeLayout) findViewById(R.id.relative_blues3);
		relative_purples3 = (RelativeLayout) findViewById(R.id.relative_purples3);
		relative_oranges3 = (RelativeLayout) findViewById(R.id.relative_oranges3);
		relative_yellows3 = (RelativeLayout) findViewById(R.id.relative_yellows3);
		relative_pinks3 = (RelativeLayout) findViewById(R.id.relative_pinks3);
		relative_greens3 = (RelativeLayout) findViewById(R.id.relative_greens3);
		relative_browns3 = (RelativeLayout) findViewById(R.id.relative_browns3);
		relative_greys3 = (RelativeLayout) findViewById(R.id.relative_greys3);
		relative_whites3 = (RelativeLayout) findViewById(R.id.relative_whites3);

		relative_red4 = (RelativeLayout) findViewById(R.id.relative_red4);
		relative_blues4 = (RelativeLayout) findViewById(R.id.relative_blues4);
		relative_oranges4 = (RelativeLayout) findViewById(R.id.relative_oranges4);
		relative_yellows4 = (RelativeLayout) findViewById(R.id.relative_yellows4);
		relative_greens4 = (RelativeLayout) findViewById(R.id.relative_greens4);
		relative_greys4 = (RelativeLayout) findViewById(R.id.relative_greys4);
		relative_whites4 = (RelativeLayout) findViewById(R.id.relative_whites4);

		sober = (RoundedView) findViewById(R.id.sober);
		bold = (RoundedView) findViewById(R.id.bold);
		experimental = (RoundedView) findViewById(R.id.experimental);

		relative_sober = (RelativeLayout) findViewById(R.id.relative_sober);
		relative_bold = (RelativeLayout) findViewById(R.id.relative_bold);
		relative_experimental = (RelativeLayout) findViewById(R.id.relative_experimental);

		relative_sober_container = (RelativeLayout) findViewById(R.id.relative_sober_container);
		relative_bold_container = (RelativeLayout) findViewById(R.id.relative_bold_container);
		relative_experimental_container = (RelativeLayout) findViewById(R.id.relative_experimental_container);

		grid_textures = (ExpandableHeightGridView) findViewById(R.id.grid_textures);
		grid_wallfashions = (ExpandableHeightGridView) findViewById(R.id.grid_wallfashions);

		relative_plain_finish = (RelativeLayout) findViewById(R.id.relative_plain_finish);
		relative_texture = (RelativeLayout) findViewById(R.id.relative_texture);
		relative_wallfashion = (RelativeLayout) findViewById(R.id.relative_wallfashion);
		relative_exterior = (RelativeLayout) findViewById(R.id.relative_exterior);

		view_divider6 = findViewById(R.id.view_divider6);

		text_title_texture = (TextView) findViewById(R.id.text_title_texture);

		radio_light = (RadioButton) findViewById(R.id.radio_light);
		radio_medium2 = (RadioButton) findViewById(R.id.radio_medium2);
		radio_rich = (RadioButton) findViewById(R.id.radio_rich);

		relative_colour_tonality = (RelativeLayout) findViewById(R.id.relative_colour_tonality);

		button_menu = (Button) findViewById(R.id.button_menu);

		// Must follow the individual lookups only by convention; it fills the four tile arrays
		// used by selectColourFamily and setShadesClick.
		setShadesView();
	}

	/**
	 * Restores the screen from shared state: step buttons marked, all mode panels hidden,
	 * preference radios checked from the stored enums, and the finish-type panel chosen by surface
	 * and transform type.
	 */
	private void defaultConfiguration() {
		// Applies the app font to the whole content view before any text is shown.
		FontUtils.setDefaultFont(this, findViewById(android.R.id.content));
		button_select_theme.setSelected(true);
		button_select_shade.setSelected(true);
		relative_ap_recommends_container.setVisibility(View.GONE);
		relative_my_choice_container.setVisibility(View.GONE);
		relative_know_shade_container.setVisibility(View.GONE);
		relative_trends_container.setVisibility(View.GONE);
		relative_express_container.setVisibility(View.GONE);

		// All radios are cleared first so that only the stored value ends up checked; with no
		// stored value a group stays fully unchecked.
		radio_good.setChecked(false);
		radio_average.setChecked(false);
		radio_poor.setChecked(false);

		radio_small.setChecked(false);
		radio_medium.setChecked(false);
		radio_big.setChecked(false);

		radio_sober.setChecked(false);
		radio_bold.setChecked(false);
		radio_exp_uni.setChecked(false);
		if (ColourChefConstants.RoomLightning == AP_RECOMMENDS_PREF_ROOM_LIGHNING.GOOD) {
			radio_good.setChecked(true);
		}
		if (ColourChefConstants.RoomLightning == AP_RECOMMENDS_PREF_ROOM_LIGHNING.AVERAGE) {
			radio_average.setChecked(true);
		}
		if (ColourChefConstants.RoomLightning == AP_RECOMMENDS_PREF_ROOM_LIGHNING.POOR) {
			radio_poor.setChecked(true);
		}
		if (ColourChefConstants.RoomSize == AP_RECOMMENDS_PREF_ROOM_SIZE.SMALL) {
			radio_small.setChecked(true);
		}
		if (ColourChefConstants.RoomSize == AP_RECOMMENDS_PREF_ROOM_SIZE.MEDIUM) {
			radio_medium.setChecked(true);
		}
		if (ColourChefConstants.RoomSize == AP_RECOMMENDS_PREF_ROOM_SIZE.BIG) {
			radio_big.setChecked(true);
		}
		if (ColourChefConstants.RoomMood == AP_RECOMMENDS_PREF_ROOM_MOOD.SOBER) {
			radio_sober.setChecked(true);
		}
		if (ColourChefConstants.RoomMood == AP_RECOMMENDS_PREF_ROOM_MOOD.BOLD) {
			radio_bold.setChecked(true);
		}

		if (ColourChefConstants.RoomMood == AP_RECOMMENDS_PREF_ROOM_MOOD.EXPERIMENTAL) {
			radio_exp_uni.setChecked(true);
		}
		// Mood tiles are restored from ChoiceRoomMood, a separate value from the RoomMood used by
		// the radios.
		relative_sober.setSelected(false);
		relative_bold.setSelected(false);
		relative_experimental.setSelected(false);
		if (ColourChefConstants.ChoiceRoomMood == MY_CHOICE_PREF_ROOM_MOOD.SOBER) {
			relative_sober.setSelected(true);
		}
		if (ColourChefConstants.ChoiceRoomMood == MY_CHOICE_PREF_ROOM_MOOD.BOLD) {
			relative_bold.setSelected(true);
		}
		if (ColourChefConstants.ChoiceRoomMood == MY_CHOICE_PREF_ROOM_MOOD.EXPERIMENTAL) {
			relative_experimental.setSelected(true);
		}
		// Hide all four finish panels, then show only the one that matches the current surface and
		// transform type.
		relative_plain_finish.setVisibility(View.GONE);
		relative_wallfashion.setVisibility(View.GONE);
		relative_texture.setVisibility(View.GONE);
		relative_exterior.setVisibility(View.GONE);

		// Interior plain and texture show the colour family tiles; texture also requests
		// thumbnails for the current family, while wall fashion requests its own thumbnails, which
		// do not depend on family.
		if (ColourChefConstants.SurfaceType == SURFACE_TYPE.INTERIOR) {

			switch (ColourChefConstants.TransformType) {
			case PLAIN:
				relative_plain_finish.setVisibility(View.VISIBLE);
				selectColourFamily();
				break;
			case TEXTURE:
				relative_texture.setVisibility(View.VISIBLE);
				selectColourFamily();
				getTexturesThumb();
				break;
			case WALLFASHION:
				relative_wallfashion.setVisibility(View.VISIBLE);
				getWallFashionsThumb();
				break;
			default:
				break;
			}
		} else if (ColourChefConstants.SurfaceType == SURFACE_TYPE.EXTERIOR) {
			selectColourFamily();
			relative_exterior.setVisibility(View.VISIBLE);

			switch (ColourChefConstants.ColourFamilyDetail) {
			case SOBER:
				onClick(radio_light);

				break;
			case BOLD:
				onClick(radio_medium2);

				break;
			case EXPERIMENTAL:
				onClick(radio_rich);

				break;
			default:
				break;
			}
		}
		// Final pass so the family tiles reflect ColourFamily whichever branch above ran.
		selectColourFamily();
	}

	/**
	 * Every control reports to this activity's onClick; the colour tiles are wired in
	 * setShadesClick from the arrays.
	 */
	private void setEventForViews() {
		button_select_theme.setOnClickListener(this);
		button_select_shade.setOnClickListener(this);
		button_finalise_look.setOnClickListener(this);
		button_select_product.setOnClickListener(this);
		button_continue.setOnClickListener(this);
		button_ap_recommends.setOnClickListener(this);
		button_my_choice.setOnClickListener(this);
		button_my_shades.setOnClickListener(this);
		button_trends.setOnClickListener(this);
		button_express.setOnClickListener(this);

		radio_good.setOnClickListener(this);
		radio_average.setOnClickListener(this);
		radio_poor.setOnClickListener(this);

		radio_small.setOnClickListener(this);
		radio_medium.setOnClickListener(this);
		radio_big.setOnClickListener(this);

		radio_sober.setOnClickListener(this);
		radio_bold.setOnClickListener(this);
		radio_exp_uni.setOnClickListener(this);

		relative_sober.setOnClickListener(this);
		relative_bold.setOnClickListener(this);
		relative_experimental.setOnClickListener(this);

		radio_light.setOnClickListener(this);
		radio_medium2.setOnClickListener(this);
		radio_rich.setOnClickListener(this);

		button_menu.setOnClickListener(this);
		// Must run after setShadesView has filled the arrays, or these listeners would be set on
		// nulls.
		setShadesClick();
	}

	/**
	 * Single dispatcher for all taps, also called directly by defaultConfiguration and
	 * onTaskComplete to replay a selection.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_menu:
			menuClicked();
			break;

		// Continue only proceeds when validateSelectShade passes, which also saves the checked
		// preference radios into shared state.
		case R.id.button_continue:
			if (validateSelectShade()) {
				// Later checks overwrite earlier ones, so if several mode buttons were selected
				// the last one listed wins; populatePreferences normally leaves just one.
				String selectShadeBy = "";
				if (button_ap_recommends.isSelected()) {
					selectShadeBy = "AP Recommends";
				}
				if (button_my_choice.isSelected()) {
					selectShadeBy = "My Choice";
				}
				if (button_my_shades.isSelected()) {
					selectShadeBy = "My Shades";
				}
				if (button_trends.isSelected()) {
					selectShadeBy = "Trends";
				}
				if (button_express.isSelected()) {
					selectShadeBy = "Express";
				}
				// Logs an analytics event recording which selection mode was used.
				Utility.logFlurryEvents("ColourChef - Select Shade - Continue",
						"selectShadeBy", selectShadeBy);

				selectColourFamily();
				// Saved for every mode, but only used by getIKnowMyShade.
				ColourChefConstants.MyShadeCode = edit_shade.getText()
						.toString();

				// Only the known-shade mode on an interior plain finish waits for a server check
				// of the shade code; every other path goes straight to the final stage and closes
				// this screen.
				if (ColourChefConstants.ColourChefThemeType == COLOUR_CHEF_THEME_TYPE.KNOW_MY_SHADE
						&& ColourChefConstants.SurfaceType == SURFACE_TYPE.INTERIOR
						&& ColourChefConstants.TransformType == TRANSFORM_TYPE.PLAIN) {
					getIKnowMyShade();
				} else {
					Intent finalStageIntent = new Intent(this,
							ColourChefFinalStageActivity.class);
					startActivity(finalStageIntent);
					finish();
				}
			}
			break;
		// Lighting group: clear all three, then check the tapped one, giving radio behaviour
		// without a RadioGroup.
		case R.id.radio_good:
		case R.id.radio_average:
		case R.id.radio_poor:

			radio_good.setChecked(false);
			radio_average.setChecked(false);
			radio_poor.setChecked(false);
			((RadioButton) v).setChecked(true);
			break;
		case R.id.radio_small:
		case R.id.radio_medium:
		case R.id.radio_big:
			radio_small.setChecked(false);
			radio_medium.setChecked(false);
			radio_big.setChecked(false);
			((RadioButton) v).setChecked(true);
			break;
		case R.id.button_select_theme:
			Intent selectThemeIntent = new Intent(this,
					ColourChefSelectThemeActivity.class);
			startActivity(selectThemeIntent);
			finish();
			break;
		// Each mode button stores its theme type and shows the panel at its index (0 to 4) through
		// populatePreferences.
		case R.id.button_ap_recommends:
			ColourChefConstants.ColourChefThemeType = COLOUR_CHEF_THEME_TYPE.AP_RECOMMENDS;
			selectColourFamily();
			populatePreferences(0, button_ap_recommends);
			break;
		// My Choice also requests the family effects for the current family, so its mood swatches
		// are filled by the reply.
		case R.id.button_my_choice:
			ColourChefConstants.ColourChefThemeType = COLOUR_CHEF_THEME_TYPE.MY_CHOICE;
			selectColourFamily();
			loadColourFamilyDetail();
			populatePreferences(1, button_my_choice);
			break;
		// Known-shade, trends and express only switch panels; they make no request here.
		case R.id.button_my_shades:
			ColourChefConstants.ColourChefThemeType = COLOUR_CHEF_THEME_TYPE.KNOW_MY_SHADE;
			populatePreferences(2, button_my_shades);
			break;
		case R.id.button_trends:
			ColourChefConstants.ColourChefThemeType = COLOUR_CHEF_THEME_TYPE.TRENDS;
			populatePreferences(3, button_trends);
			break;
		case R.id.button_express:
			ColourChefConstants.ColourChefThemeType = COLOUR_CHEF_THEME_TYPE.EXPRESS;
			populatePreferences(4 ,button_express);
			break;
		// Texture panel tiles (suffix 3).
		case R.id.relative_red3:
		case R.id.relative_blues3:
		case R.id.relative_purples3:
		case R.id.relative_oranges3:
		case R.id.relative_yellows3:
		case R.id.relative_pinks3:
		case R.id.relative_greens3:
		case R.id.relative_browns3:
		case R.id.relative_greys3:
		case R.id.relative_whites3:
			activateDeactivateTextureShades(v);
			break;
		// Exterior tiles (suffix 4); purple, pink and brown have no case here.
		case R.id.relative_red4:
		case R.id.relative_blues4:
		case R.id.relative_oranges4:
		case R.id.relative_yellows4:
		case R.id.relative_greens4:
		case R.id.relative_greys4:
		case R.id.relative_whites4:
			activateDeactivateExteriorShades(v);
			break;
		// Tonality radios act as one group and each sets ColourFamilyDetail directly;
		// defaultConfiguration relies on this to restore the exterior state.
		case R.id.radio_light:
			radio_light.setChecked(false);
			radio_medium2.setChecked(false);
			radio_rich.setChecked(false);
			((RadioButton) v).setChecked(true);
			ColourChefConstants.ColourFamilyDetail = COLOUR_DETAIL_FAMILY.SOBER;
			break;

		case R.id.radio_medium2:
			radio_light.setChecked(false);
			radio_medium2.setChecked(false);
			radio_rich.setChecked(false);
			((RadioButton) v).setChecked(true);
			ColourChefConstants.ColourFamilyDetail = COLOUR_DETAIL_FAMILY.BOLD;
			break;

		case R.id.radio_rich:
			radio_light.setChecked(false);
			radio_medium2.setChecked(false);
			radio_rich.setChecked(false);
			((RadioButton) v).setChecked(true);
			ColourChefConstants.ColourFamilyDetail = COLOUR_DETAIL_FAMILY.EXPERIMENTAL;
			break;
		// My Choice tiles (suffix 2) also refetch family effects for the new family.
		case R.id.relative_red2:
		case R.id.relative_blues2:
		case R.id.relative_purples2:
		case R.id.relative_oranges2:
		case R.id.relative_yellows2:
		case R.id.relative_pinks2:
		case R.id.relative_greens2:
		case R.id.relative_browns2:
		case R.id.relative_greys2:
		case R.id.relative_whites2:
			activateDeactivateMyChoiceShades(v);
			break;
		case R.id.radio_sober:
		case R.id.radio_bold:
		case R.id.radio_exp_uni:
			radio_sober.setChecked(false);
			radio_bold.setChecked(false);
			radio_exp_uni.setChecked(false);
			((RadioButton) v).setChecked(true);
			break;
		// AP Recommends tiles (suffix 1) only change the stored family.
		case R.id.relative_red1:
		case R.id.relative_blues1:
		case R.id.relative_purples1:
		case R.id.relative_oranges1:
		case R.id.relative_yellows1:
		case R.id.relative_pinks1:
		case R.id.relative_greens1:
		case R.id.relative_browns1:
		case R.id.relative_greys1:
		case R.id.relative_whites1:
			activateDeactivateAPRecShades(v);
			break;
		// All three tiles are cleared first, so the toggle on the tapped view always ends
		// selected; a tap never deselects a mood.
		case R.id.relative_sober:
			relative_sober.setSelected(false);
			relative_bold.setSelected(false);
			relative_experimental.setSelected(false);
			v.setSelected(!v.isSelected() ? true : false);
			ColourChefConstants.ColourFamilyDetail = COLOUR_DETAIL_FAMILY.SOBER;
			break;
		case R.id.relative_bold:
			relative_sober.setSelected(false);
			relative_bold.setSelected(false);
			relative_experimental.setSelected(false);
			v.setSelected(!v.isSelected() ? true : false);
			ColourChefConstants.ColourFamilyDetail = COLOUR_DETAIL_FAMILY.BOLD;

			break;
		case R.id.relative_experimental:
			relative_sober.setSelected(false);
			relative_bold.setSelected(false);
			relative_experimental.setSelected(false);
			v.setSelected(!v.isSelected() ? true : false);
			ColourChefConstants.ColourFamilyDetail = COLOUR_DETAIL_FAMILY.EXPERIMENTAL;
			break;
		}
	}

	/**
	 * Marks the tile for ColourFamily in every panel after clearing all four arrays; an unset or
	 * unknown family falls back to red.
	 */
	private void selectColourFamily() {
		for (int i = 0; i < 10; i++) {
			apRecommendShades[i].setSelected(false);
			apMyChoiceShades[i].setSelected(false);
			textureShades[i].setSelected(false);
			// Exterior slots can be null, unlike the other three arrays, which are dereferenced
			// unchecked.
			if (exteriorShades[i] != null) {
				exteriorShades[i].setSelected(false);
			}
		}
		switch (ColourChefConstants.ColourFamily) {
		case RED:
			relative_red1.setSelected(true);
			relative_red2.setSelected(true);
			relative_red3.setSelected(true);
			relative_red4.setSelected(true);
			break;
		case BLUE:
			relative_blues1.setSelected(true);
			relative_blues2.setSelected(true);
			relative_blues3.setSelected(true);
			relative_blues4.setSelected(true);
			break;
		// Violet, pink and brown touch only panels 1 to 3, matching the exterior tiles that have
		// no switch case.
		case VIOLET:
			relative_purples1.setSelected(true);
			relative_purples2.setSelected(true);
			relative_purples3.setSelected(true);
			break;
		case ORANGE:
			relative_oranges1.setSelected(true);
			relative_oranges2.setSelected(true);
			relative_oranges3.setSelected(true);
			relative_oranges4.setSelected(true);
			break;
		case YELLOW:
			relative_yellows1.setSelected(true);
			relative_yellows2.setSelected(true);
			relative_yellows3.setSelected(true);
			relative_yellows4.setSelected(true);
			break;
		case PINK:
			relative_pinks1.setSelected(true);
			relative_pinks2.setSelected(true);
			relative_pinks3.setSelected(true);
			break;
		case GREEN:
			relative_greens1.setSelected(true);
			relative_greens2.setSelected(true);
			relative_greens3.setSelected(true);
			relative_greens4.setSelected(true);
			break;
		case BROWN:
			relative_browns1.setSelected(true);
			relative_browns2.setSelected(true);
			relative_browns3.setSelected(true);
			break;
		case GREY:
			relative_greys1.setSelected(true);
			relative_greys2.setSelected(true);
			relative_greys3.setSelected(true);
			relative_greys4.setSelected(true);
			break;
		case WHITES:
			relative_whites1.setSelected(true);
			relative_whites2.setSelected(true);
			relative_whites3.setSelected(true);
			relative_whites4.setSelected(true);
			break;
		default:
			relative_red1.setSelected(true);
			relative_red2.setSelected(true);
			relative_red3.setSelected(true);
			relative_red4.setSelected(true);
			break;
		}
	}

	/**
	 * Called with the raw reply text and the request code given when the task was created; parse
	 * errors are caught per case so one bad reply does not affect the others.
	 */
	@Override
	public void onTaskComplete(String result, int requestCode) {
		switch (requestCode) {
		// Family effects reply: a JSON array of objects with ShadeName and Red, Green, Blue as
		// decimal strings.
		case ASYNC_URL_COLOURS_FROM_SHADE:
			try {
				JSONArray shadesArr = new JSONArray(result);
				// An empty array leaves the swatches and containers as they were.
				if (shadesArr.length() > 0) {
					boolean isSoberSet = false;
					boolean isBoldSet = false;
					boolean isExperimentSet = false;
					// Reset all three moods to hidden and white so only moods present in this
					// reply show.
					relative_sober_container.setVisibility(View.GONE);
					relative_bold_container.setVisibility(View.GONE);
					relative_experimental_container.setVisibility(View.GONE);
					sober.setColor(Color.WHITE);
					bold.setColor(Color.WHITE);
					experimental.setColor(Color.WHITE);
					for (int i = 0; i < shadesArr.length(); i++) {
						// Names match case-insensitively; for example an entry
						// {"ShadeName":"sober","Red":"200","Green":"180","Blue":"150"} paints the
						// sober swatch as Color.rgb(200,180,150) and shows its container.
						if (!isSoberSet
								&& shadesArr.getJSONObject(i)
										.getString("ShadeName")
										.equalsIgnoreCase("Sober")) {
							// Integer.parseInt throws NumberFormatException, which is not a
							// JSONException, if a channel is not a plain integer.
							sober.setColor(Color.rgb(Integer
									.parseInt(shadesArr.getJSONObject(i)
											.getString("Red")), Integer
									.parseInt(shadesArr.getJSONObject(i)
											.getString("Green")), Integer
									.parseInt(shadesArr.getJSONObject(i)
											.getString("Blue"))));
							relative_sober_container.setVisibility(View.VISIBLE);
						}
						if (!isBoldSet
								&& shadesArr.getJSONObject(i)
										.getString("ShadeName")
										.equalsIgnoreCase("Bold")) {
							bold.setColor(Color.rgb(Integer.parseInt(shadesArr
									.getJSONObject(i).getString("Red")),
									Integer.parseInt(shadesArr.getJSONObject(i)
											.getString("Green")), Integer
											.parseInt(shadesArr
													.getJSONObject(i)
													.getString("Blue"))));
							relative_bold_container.setVisibility(View.VISIBLE);
						}
						if (!isExperimentSet
								&& shadesArr.getJSONObject(i)
										.getString("ShadeName")
										.equalsIgnoreCase("Experimental")) {
							experimental.setColor(Color
									.rgb(Integer.parseInt(shadesArr
											.getJSONObject(i).getString("Red")),
											Integer.parseInt(shadesArr
													.getJSONObject(i)
													.getString("Green")),
											Integer.parseInt(shadesArr
													.getJSONObject(i).getString(
															"Blue"))));
							relative_experimental_container
									.setVisibility(View.VISIBLE);
						}
					}

					// Picks a default mood by priority: sober if present, else bold, else
					// experimental; if none matched, the stored ColourFamilyDetail is left
					// unchanged.
					if (relative_sober_container.getVisibility() == View.VISIBLE) {
						ColourChefConstants.ColourFamilyDetail = COLOUR_DETAIL_FAMILY.SOBER;
					} else if (relative_bold_container.getVisibility() == View.VISIBLE) {
						ColourChefConstants.ColourFamilyDetail = COLOUR_DETAIL_FAMILY.BOLD;
					} else if (relative_experimental_container.getVisibility() == View.VISIBLE) {
						ColourChefConstants.ColourFamilyDetail = COLOUR_DETAIL_FAMILY.EXPERIMENTAL;
					}
					// Replays a tap on the chosen tile so its selection and ColourFamilyDetail are
					// set through the same path as a user tap.
					switch (ColourChefConstants.ColourFamilyDetail) {
					case SOBER:
						onClick(relative_sober);
						break;
					case BOLD:
						onClick(relative_bold);
						break;
					case EXPERIMENTAL:
						onClick(relative_experimental);
						break;
					default:
						break;
					}
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			break;
		// Texture thumbnails: each object needs TextureId, TextureName and ThumbImage; a missing
		// key aborts the whole parse and leaves the grid as it was.
		case ASYNC_URL_GET_TEXTURE_THUMB:
			try {
				JSONArray array = new JSONArray(result);
				mTextures = new ArrayList<Texture>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					Texture texture = new Texture(item.getString("TextureId"),
							item.getString("TextureName"),
							item.getString("ThumbImage"));
					mTextures.add(texture);
					// When no texture is stored yet, it is set on the first pass (i = 0), so the
					// first item becomes the default.
					if (ColourChefConstants.SelectedTexture == null) {
						ColourChefConstants.SelectedTexture = new Texture(
								array.getJSONObject(0).getString("TextureId"),
								item.getString("TextureName"),
								item.getString("ThumbImage"));
					}
				}
				// Rebinds the grid only after every item parsed.
				bindTextures();
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		// Wall fashion thumbnails follow the same pattern with WallFashionId and WallFashionName.
		case ASYNC_URL_GET_WALL_FASHION_THUMB:
			try {
				JSONArray array = new JSONArray(result);
				mWallFashion = new ArrayList<WallFashion>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					WallFashion wallFashion = new WallFashion(
							item.getString("WallFashionId"),
							item.getString("WallFashionName"),
							item.getString("ThumbImage"));
					mWallFashion.add(wallFashion);
					// When none is stored, the first item in the reply becomes the default
					// selection.
					if (ColourChefConstants.SelectedWallFashion == null) {
						ColourChefConstants.SelectedWallFashion = new WallFashion(
								array.getJSONObject(0)
										.getString("WallFashionId"),
								item.getString("WallFashionName"),
								item.getString("ThumbImage"));
					}
				}
				bindWallFashion();
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		// Reply to getIKnowMyShade. A non-empty array is treated as a valid shade code and moves
		// on to the final stage. An empty one keeps the user here with a message; a reply that
		// cannot be read shows a connection message.
		case ASYNC_GET_ALL_TRENDS_HANDLER:
			try {
				JSONArray array = new JSONArray(result);
				if (array.length() > 0) {
					Intent finalStageIntent = new Intent(this,
							ColourChefFinalStageActivity.class);
					startActivity(finalStageIntent);
					finish();
				} else {
					new AsianPaintDialog(this,
							"Please enter valid shade code").show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				new AsianPaintDialog(this,
						"Please check your internet connectivity.").show();
			}
			break;
		}
	}

	/**
	 * Hides all five panels, then selects the button at selIndex and shows its panel; for example
	 * selIndex 1 selects My Choice and shows only its container.
	 */
	private void populatePreferences(int selIndex, Button button) {
		relative_ap_recommends_container.setVisibility(View.GONE);
		relative_my_choice_container.setVisibility(View.GONE);
		relative_know_shade_container.setVisibility(View.GONE);
		relative_trends_container.setVisibility(View.GONE);
		relative_express_container.setVisibility(View.GONE);

		// The three arrays are parallel: index i of each refers to the same mode.
		RelativeLayout[] containers = new RelativeLayout[] {
				relative_ap_recommends_container,
				relative_my_choice_container, relative_know_shade_container,
				relative_trends_container, relative_express_container };
		String[] containerNames = new String[] { "ap_recommends", "my_choice",
				"know_shade", "trends", "express" };
		Button[] buttons = new Button[] { button_ap_recommends,
				button_my_choice, button_my_shades, button_trends,
				button_express };
		// An index outside 0 to 4 deselects every button and leaves every panel hidden.
		for (int j = 0; j < buttons.length; j++) {
			if (j == selIndex) {
				buttons[j].setSelected(true);
				containers[j].setVisibility(View.VISIBLE);
			} else {
				buttons[j].setSelected(false);
			}
		}
	}

	/**
	 * Keeps a single tile selected in the first panel and stores its family.
	 */
	private void activateDeactivateAPRecShades(View view) {
		for (int i = 0; i < 10; i++) {
			apRecommendShades[i].setSelected(false);
		}
		view.setSelected(true);
		onClickColourFamily(view);
	}

	/**
	 * Maps any tile id, whatever its panel suffix, to its colour family in shared state; ids not
	 * listed leave the family unchanged.
	 */
	private void onClickColourFamily(View view) {
		switch (view.getId()) {

		case R.id.relative_red3:
		case R.id.relative_red4:
		case R.id.relative_red2:
		case R.id.relative_red1:
			ColourChefConstants.ColourFamily = COLOUR_FAMILY.RED;
			break;
		case R.id.relative_blues3:
		case R.id.relative_blues4:
		case R.id.relative_blues2:
		case R.id.relative_blues1:
			ColourChefConstants.ColourFamily = COLOUR_FAMILY.BLUE;
			break;
		case R.id.relative_purples3:
		case R.id.relative_purples2:
		case R.id.relative_purples1:
			ColourChefConstants.ColourFamily = COLOUR_FAMILY.VIOLET;
			break;
		case R.id.relative_oranges3:
		case R.id.relative_oranges4:
		case R.id.relative_oranges2:
		case R.id.relative_oranges1:
			ColourChefConstants.ColourFamily = COLOUR_FAMILY.ORANGE;
			break;
		case R.id.relative_yellows3:
		case R.id.relative_yellows4:
		case R.id.relative_yellows2:
		case R.id.relative_yellows1:
			ColourChefConstants.ColourFamily = COLOUR_FAMILY.YELLOW;
			break;
		case R.id.relative_pinks3:
		case R.id.relative_pinks2:
		case R.id.relative_pinks1:
			ColourChefConstants.ColourFamily = COLOUR_FAMILY.PINK;
			break;
		case R.id.relative_greens3:
		case R.id.relative_greens4:
		case R.id.relative_greens2:
		case R.id.relative_greens1:
			ColourChefConstants.ColourFamily = COLOUR_FAMILY.GREEN;
			break;
		case R.id.relative_browns3:
		case R.id.relative_browns2:
		case R.id.relative_browns1:
			ColourChefConstants.ColourFamily = COLOUR_FAMILY.BROWN;
			break;
		case R.id.relative_greys3:
		case R.id.relative_greys4:
		case R.id.relative_greys2:
		case R.id.relative_greys1:
			ColourChefConstants.ColourFamily = COLOUR_FAMILY.GREY;
			break;
		case R.id.relative_whites3:
		case R.id.relative_whites4:
		case R.id.relative_whites2:
		case R.id.relative_whites1:
			ColourChefConstants.ColourFamily = COLOUR_FAMILY.WHITES;
			break;
		}
	}

	/**
	 * After storing the new family, fetches its mood swatches so the panel matches the family.
	 */
	private void activateDeactivateMyChoiceShades(View view) {
		for (int i = 0; i < 10; i++) {
			apMyChoiceShades[i].setSelected(false);
		}
		view.setSelected(true);
		onClickColourFamily(view);
		loadColourFamilyDetail();
	}

	/**
	 * Texture thumbnails depend on family, so they are refetched when the surface is interior.
	 */
	private void activateDeactivateTextureShades(View view) {
		for (int i = 0; i < 10; i++) {
			textureShades[i].setSelected(false);
		}
		view.setSelected(true);
		onClickColourFamily(view);
		if (ColourChefConstants.SurfaceType == SURFACE_TYPE.INTERIOR) {
			getTexturesThumb();
		}
	}

	/**
	 * Exterior slots may be null, so they are checked before clearing.
	 */
	private void activateDeactivateExteriorShades(View view) {
		for (int i = 0; i < 10; i++) {
			if (exteriorShades[i] != null)
				exteriorShades[i].setSelected(false);
		}
		view.setSelected(true);
		onClickColourFamily(view);
	}

	/**
	 * Posts section getFamilyEffects with the current family name; the reply is handled under
	 * ASYNC_URL_COLOURS_FROM_SHADE.
	 */
	private void loadColourFamilyDetail() {
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("section", "getFamilyEffects"));
		// Uses the enum constant's toString, so the server receives names such as RED or WHITES,
		// assuming the enum does not override toString.
		postData.add(new BasicNameValuePair("family",
				ColourChefConstants.ColourFamily.toString()));
		// Current time in milliseconds, so repeated requests carry different parameters.
		postData.add(new BasicNameValuePair("v", new Date().getTime() + ""));

		try {
			// The task reports back to this activity, passed as listener, with the given request
			// code; errors creating or starting it are only printed.
			RESTServiceTask task = new RESTServiceTask(this,
					"https://www.colourvendor.example/webservices/handlersmobile/colourchefhandler.ashx", true,
					"", false, this, ASYNC_URL_COLOURS_FROM_SHADE);
			task.execute(postData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same request shape as loadColourFamilyDetail with section getTexturesThumb; the reply fills
	 * grid_textures.
	 */
	private void getTexturesThumb() {
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("section", "getTexturesThumb"));
		postData.add(new BasicNameValuePair("family",
				ColourChefConstants.ColourFamily.toString()));
		postData.add(new BasicNameValuePair("v", new Date().getTime() + ""));

		try {
			RESTServiceTask task = new RESTServiceTask(this,
					"https://www.colourvendor.example/webservices/handlersmobile/colourchefhandler.ashx", true,
					"", false, this, ASYNC_URL_GET_TEXTURE_THUMB);
			task.execute(postData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * No family parameter: wall fashion thumbnails are requested independently of the chosen
	 * colour.
	 */
	private void getWallFashionsThumb() {
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("section", "getWallFashionsThumb"));
		postData.add(new BasicNameValuePair("v", new Date().getTime() + ""));

		try {
			RESTServiceTask task = new RESTServiceTask(this,
					"https://www.colourvendor.example/webservices/handlersmobile/colourchefhandler.ashx", true,
					"", false, this, ASYNC_URL_GET_WALL_FASHION_THUMB);
			task.execute(postData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resolves ids by name at run time, for example "relative_blues" + "3" gives the id of
	 * relative_blues3, and replaces the nulls captured by the array initializers.
	 */
	private void setShadesView() {
		for (int i = 0; i < 10; i++) {
			apRecommendShades[i] = (RelativeLayout) findViewById(getResources()
					.getIdentifier(shadesNameStr[i] + "1", "id",
							getPackageName()));
			apMyChoiceShades[i] = (RelativeLayout) findViewById(getResources()
					.getIdentifier(shadesNameStr[i] + "2", "id",
							getPackageName()));
			textureShades[i] = (RelativeLayout) findViewById(getResources()
					.getIdentifier(shadesNameStr[i] + "3", "id",
							getPackageName()));
			// When getIdentifier finds no such name it returns 0 and the lookup yields null, which
			// later loops tolerate for this array only.
			exteriorShades[i] = (RelativeLayout) findViewById(getResources()
					.getIdentifier(shadesNameStr[i] + "4", "id",
							getPackageName()));
		}
	}

	/**
	 * Attaches the shared listener to every tile in the four arrays, skipping missing exterior
	 * slots.
	 */
	private void setShadesClick() {
		for (int i = 0; i < 10; i++) {
			apRecommendShades[i].setOnClickListener(this);
			apMyChoiceShades[i].setOnClickListener(this);
			textureShades[i].setOnClickListener(this);
			if (exteriorShades[i] != null) {
				exteriorShades[i].setOnClickListener(this);
			}
		}
	}

	/**
	 * Only interior plain finish is validated; texture, wall fashion and exterior always pass.
	 */
	private boolean validateSelectShade() {

		if (ColourChefConstants.SurfaceType == SURFACE_TYPE.INTERIOR) {

			switch (ColourChefConstants.TransformType) {
			case PLAIN:
				// Copies each checked radio into shared state; an unchecked group keeps its
				// previously stored value.
				if (radio_good.isChecked()) {
					ColourChefConstants.RoomLightning = AP_RECOMMENDS_PREF_ROOM_LIGHNING.GOOD;
				}
				if (radio_average.isChecked()) {
					ColourChefConstants.RoomLightning = AP_RECOMMENDS_PREF_ROOM_LIGHNING.AVERAGE;
				}
				if (radio_poor.isChecked()) {
					ColourChefConstants.RoomLightning = AP_RECOMMENDS_PREF_ROOM_LIGHNING.POOR;
				}
				if (radio_small.isChecked()) {
					ColourChefConstants.RoomSize = AP_RECOMMENDS_PREF_ROOM_SIZE.SMALL;
				}
				if (radio_medium.isChecked()) {
					ColourChefConstants.RoomSize = AP_RECOMMENDS_PREF_ROOM_SIZE.MEDIUM;
				}
				if (radio_big.isChecked()) {
					ColourChefConstants.RoomSize = AP_RECOMMENDS_PREF_ROOM_SIZE.BIG;
				}
				if (radio_sober.isChecked()) {
					ColourChefConstants.RoomMood = AP_RECOMMENDS_PREF_ROOM_MOOD.SOBER;
				}
				if (radio_bold.isChecked()) {
					ColourChefConstants.RoomMood = AP_RECOMMENDS_PREF_ROOM_MOOD.BOLD;
				}
				if (radio_exp_uni.isChecked()) {
					ColourChefConstants.RoomMood = AP_RECOMMENDS_PREF_ROOM_MOOD.EXPERIMENTAL;
				}
				// A selection mode must be chosen before continuing.
				if (button_ap_recommends.isSelected()
						|| button_my_choice.isSelected()
						|| button_my_shades.isSelected()
						|| button_trends.isSelected()
						|| button_express.isSelected()) {

					// Known-shade mode needs at least two characters in the shade field; one
					// character or empty shows a toast and blocks.
					if (button_my_shades.isSelected()
							&& edit_shade.length() < 2) {
						Toast.makeText(this, "Color shade required",
								Toast.LENGTH_LONG).show();
						return false;
					}
				} else {
					Toast.makeText(this, "Please select shade selection mode.",
							Toast.LENGTH_LONG).show();
					return false;
				}
				break;
			case TEXTURE:
				break;
			case WALLFASHION:
				break;
			}
		}
		return true;
	}

	/**
	 * Builds a new adapter around the current list; the grid then shows the latest reply.
	 */
	private void bindTextures() {

		mTextureAdapter = new TextureAdapter(this, mTextures);
		grid_textures.setAdapter(mTextureAdapter);
	}

	private void bindWallFashion() {
		mWallFashionAdapter = new WallFashionAdapter(this, mWallFashion);
		grid_wallfashions.setAdapter(mWallFashionAdapter);
	}

	/**
	 * Asks the server whether the typed shade code exists; the answer is handled under
	 * ASYNC_GET_ALL_TRENDS_HANDLER, which opens the final stage only on a non-empty reply.
	 */
	private void getIKnowMyShade() {

		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		// The key here is capitalised as "Section", unlike the other requests in this activity.
		postData.add(new BasicNameValuePair("Section", "getIKnowMyShade"));
		postData.add(new BasicNameValuePair("shadecode",
				ColourChefConstants.MyShadeCode));
		// Sends "0" when ColourTone is ONE_COLOUR and "1" for any other value, including an unset
		// one.
		postData.add(new BasicNameValuePair("colouroption",
				ColourChefConstants.ColourTone == ColourChefConstants.COLOUR_TONE.ONE_COLOUR ? "0"
						: "1"));
		postData.add(new BasicNameValuePair("v", new Date().getTime() + ""));

		try {
			// Sent to the same handler as the other requests; the request code routes the reply.
			RESTServiceTask task = new RESTServiceTask(this,
					"https://www.colourvendor.example/webservices/handlersmobile/colourchefhandler.ashx", true,
					"", false, this, ASYNC_GET_ALL_TRENDS_HANDLER);
			task.execute(postData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
