/*
 * A texture with four alternative shades, one per combination style; combinationColour selects
 * which shade getCombinationColour returns.
 */
package com.renvivan.mycolourproject.model;

public class TextureShades {
	public enum CombinationColour {
		NEUTRAL, SOBER, BOLD, EXPERIMENTAL
	}

	public CombinationColour combinationColour;

	public ShadeColour neutralColour;
	public ShadeColour soberColour;
	public ShadeColour boldColour;
	public ShadeColour experimentalColour;

	public String ThumbImage;
	public String TextureName;
	public String TextureId;
	public String BigImage;

	/**
	 * neutralColour is returned only through the unmatched default; a null combinationColour
	 * throws NullPointerException in the switch.
	 */
	public ShadeColour getCombinationColour() {
		ShadeColour colour = neutralColour;
		switch (combinationColour) {
		case NEUTRAL:
			colour = neutralColour;
			break;
		case SOBER:
			colour = soberColour;
			break;
		case BOLD:
			colour = boldColour;
			break;
		case EXPERIMENTAL:
			colour = experimentalColour;
			break;

		default:
			break;
		}

		return colour;
	}

	/**
	 * Starts on NEUTRAL with four white shades, so the getter returns a usable colour at once.
	 */
	public TextureShades() {
		combinationColour = CombinationColour.NEUTRAL;
		neutralColour = new ShadeColour();
		soberColour = new ShadeColour();
		boldColour = new ShadeColour();
		experimentalColour = new ShadeColour();
		ThumbImage = "";
		TextureName = "";
		BigImage = "";
		TextureId = "";
	}
}
