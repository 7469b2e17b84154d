package com.renvivan.mycolourproject.util;

import com.renvivan.mycolourproject.model.CCImage;
import com.renvivan.mycolourproject.model.CCImageLayer;
import com.renvivan.mycolourproject.model.ExteriorShadeColour;
import com.renvivan.mycolourproject.model.ShadeColour;
import com.renvivan.mycolourproject.model.Texture;
import com.renvivan.mycolourproject.model.TextureShades;
import com.renvivan.mycolourproject.model.WallFashion;
import com.renvivan.mycolourproject.model.WallFashionShades;

import java.util.ArrayList;

/**
 * State of the Colour Chef wizard (select theme, select shade, finalise look, change shade, select
 * product), kept in static fields so every step reads what the earlier steps chose.
 * 
 * The enum-typed fields that the screens switch on (SurfaceType, TransformType, ColourFamily,
 * ColourFamilyDetail) start on a value, because switching on a null enum throws. The start values
 * are the ones the landing list also falls back to: interior, plain finish, one colour. Lists
 * start empty so size() and adapters work before the first server reply.
 */
public class ColourChefConstants {

	public enum SURFACE_TYPE {
		INTERIOR, EXTERIOR
	}

	public enum TRANSFORM_TYPE {
		PLAIN, TEXTURE, WALLFASHION
	}

	public enum COLOUR_TONE {
		ONE_COLOUR, TWO_COLOUR, THREE_COLOUR
	}

	public enum COLOUR_CHEF_THEME_TYPE {
		AP_RECOMMENDS, MY_CHOICE, KNOW_MY_SHADE, TRENDS, EXPRESS
	}

	/**
	 * The constant name is sent to the server as "family" (toString), so names must not change.
	 */
	public enum COLOUR_FAMILY {
		RED, BLUE, VIOLET, ORANGE, YELLOW, PINK, GREEN, BROWN, GREY, WHITES
	}

	/**
	 * The constant name is sent to the server as "familyeffect" (toString).
	 */
	public enum COLOUR_DETAIL_FAMILY {
		SOBER, BOLD, EXPERIMENTAL
	}

	public enum AP_RECOMMENDS_PREF_ROOM_LIGHNING {
		GOOD, AVERAGE, POOR
	}

	public enum AP_RECOMMENDS_PREF_ROOM_SIZE {
		SMALL, MEDIUM, BIG
	}

	public enum AP_RECOMMENDS_PREF_ROOM_MOOD {
		SOBER, BOLD, EXPERIMENTAL
	}

	public enum MY_CHOICE_PREF_ROOM_MOOD {
		SOBER, BOLD, EXPERIMENTAL
	}

	// Step 1: surface, finish and tonality
	public static SURFACE_TYPE SurfaceType = SURFACE_TYPE.INTERIOR;
	public static TRANSFORM_TYPE TransformType = TRANSFORM_TYPE.PLAIN;
	public static COLOUR_TONE ColourTone = COLOUR_TONE.ONE_COLOUR;

	// Room photos chosen for the wizard and the one being worked on
	public static ArrayList<CCImage> ColourChefImages = new ArrayList<CCImage>();
	public static CCImage CCSelectedImage = null;

	// Step 2: how shades are picked, and the colour family
	public static COLOUR_CHEF_THEME_TYPE ColourChefThemeType = null;
	public static COLOUR_FAMILY ColourFamily = COLOUR_FAMILY.RED;
	public static COLOUR_DETAIL_FAMILY ColourFamilyDetail = COLOUR_DETAIL_FAMILY.SOBER;

	// AP Recommends questionnaire; null until answered
	public static AP_RECOMMENDS_PREF_ROOM_LIGHNING RoomLightning = null;
	public static AP_RECOMMENDS_PREF_ROOM_SIZE RoomSize = null;
	public static AP_RECOMMENDS_PREF_ROOM_MOOD RoomMood = null;
	public static MY_CHOICE_PREF_ROOM_MOOD ChoiceRoomMood = null;

	// Shade code typed under "I know my shade"
	public static String MyShadeCode = "";

	public static Texture SelectedTexture = null;
	public static WallFashion SelectedWallFashion = null;

	// Step 3: shades offered and chosen
	public static ArrayList<ShadeColour> PrimaryShades = new ArrayList<ShadeColour>();
	public static ArrayList<ShadeColour> SecondaryShades = new ArrayList<ShadeColour>();
	public static ShadeColour PrimaryShadeColour = null;
	public static ShadeColour CombinationalShadeColour = null;
	public static ShadeColour TernaryShadeColour = null;

	public static ArrayList<ExteriorShadeColour> ExteriorShades = new ArrayList<ExteriorShadeColour>();
	public static ExteriorShadeColour SelectedExteriorShades = null;

	public static ArrayList<TextureShades> CCTextureShades = new ArrayList<TextureShades>();
	public static TextureShades SelectedTextureShades = null;

	public static ArrayList<WallFashionShades> CCWallFashionShades = new ArrayList<WallFashionShades>();
	public static WallFashionShades SelectedWallFashionShades = null;

	// Layers of the selected photo (ImageType "BaseImage", "Shadows", "MasterWall",
	// "CombinationWall") and the rendered result
	public static ArrayList<CCImageLayer> ImageLayers = new ArrayList<CCImageLayer>();
	public static boolean IsPrimaryWallRightSide = true;
	public static String FinalImageURL = "";

	private static final String LAYER_BASE_IMAGE = "BaseImage";
	private static final String LAYER_SHADOWS = "Shadows";
	private static final String LAYER_MASTER_WALL = "MasterWall";
	private static final String LAYER_COMBINATION_WALL = "CombinationWall";

	public static String getBaseImageURL() {
		return getLayerImagePath(LAYER_BASE_IMAGE);
	}

	public static String getShadowsImageURL() {
		return getLayerImagePath(LAYER_SHADOWS);
	}

	public static String getMasterWallImageURL() {
		return getLayerImagePath(LAYER_MASTER_WALL);
	}

	public static String getCombinationWallImageURL() {
		return getLayerImagePath(LAYER_COMBINATION_WALL);
	}

	/**
	 * ImagePath of the layer whose ImageType matches, ignoring case as the screens do; "" when the
	 * selected photo has no such layer.
	 */
	private static String getLayerImagePath(String imageType) {
		if (ImageLayers != null) {
			for (CCImageLayer layer : ImageLayers) {
				if (layer != null && layer.ImageType != null
						&& layer.ImageType.equalsIgnoreCase(imageType)) {
					return layer.ImagePath;
				}
			}
		}
		return "";
	}

	/**
	 * Shade code for the master (primary) wall. Plain finish, which exterior always uses, paints it
	 * with the primary shade (the combination shade if no primary is set). Texture and wall fashion
	 * put one chosen colour behind the whole wall, the same as getCombinationWallShade.
	 */
	public static String getMasterWallShade() {
		if (TransformType == TRANSFORM_TYPE.PLAIN) {
			if (PrimaryShadeColour != null) {
				return getShadeCode(PrimaryShadeColour);
			}
			return getShadeCode(CombinationalShadeColour);
		}
		return getCombinationWallShade();
	}

	/**
	 * Shade code for the combination wall. Plain finish: the combination shade. Texture: the
	 * colour chosen for the selected texture (neutral, sober, bold or experimental). Wall fashion:
	 * the background shade chosen for the wall fashion, falling back to the wall fashion's first
	 * shade before one is chosen.
	 */
	public static String getCombinationWallShade() {
		if (TransformType == TRANSFORM_TYPE.TEXTURE) {
			if (SelectedTextureShades != null) {
				return getShadeCode(SelectedTextureShades.getCombinationColour());
			}
			return getShadeCode(CombinationalShadeColour);
		}
		if (TransformType == TRANSFORM_TYPE.WALLFASHION) {
			if (CombinationalShadeColour != null) {
				return getShadeCode(CombinationalShadeColour);
			}
			if (SelectedWallFashionShades != null) {
				return getShadeCode(SelectedWallFashionShades.shadeColour1);
			}
			return "";
		}
		return getShadeCode(CombinationalShadeColour);
	}

	private static String getShadeCode(ShadeColour shade) {
		if (shade == null || shade.ShadeCode == null) {
			return "";
		}
		return shade.ShadeCode;
	}

	/**
	 * Answers of the AP Recommends questionnaire as constant names ("" when unanswered), sent as
	 * a1/q1 room lighting, a2/q2 room size, a3/q3 room mood, a4/q4 colour family.
	 */
	public static String getRoomLightingAnswer() {
		return getAnswer(RoomLightning);
	}

	public static String getRoomSizeAnswer() {
		return getAnswer(RoomSize);
	}

	public static String getRoomMoodAnswer() {
		return getAnswer(RoomMood);
	}

	public static String getColourFamilyAnswer() {
		return getAnswer(ColourFamily);
	}

	private static String getAnswer(Enum<?> answer) {
		return answer == null ? "" : answer.toString();
	}
}
