package com.fr.bitmap.color;

import android.graphics.Color;

/**
 * A colour value (ARGB int) with its channels. Two EnhancedColors are equal when their ARGB values
 * are equal.
 */
public class EnhancedColor {

	private final int rgb;

	/** From an ARGB colour int, as Bitmap.getPixel returns. */
	public EnhancedColor(int argb) {
		this.rgb = argb;
	}

	/** An opaque colour from its channels (0-255). */
	public EnhancedColor(int red, int green, int blue) {
		this.rgb = Color.rgb(red, green, blue);
	}

	/** The ARGB colour int. */
	public int getRGB() {
		return rgb;
	}

	public int getRed() {
		return Color.red(rgb);
	}

	public int getGreen() {
		return Color.green(rgb);
	}

	public int getBlue() {
		return Color.blue(rgb);
	}

	/**
	 * @return true when some channel (red, green or blue) differs from the other colour's by more
	 *         than minDistance; with 255 no two colours are distinct
	 */
	public boolean isDistinct(EnhancedColor other, int minDistance) {
		return Math.abs(getRed() - other.getRed()) > minDistance
				|| Math.abs(getGreen() - other.getGreen()) > minDistance
				|| Math.abs(getBlue() - other.getBlue()) > minDistance;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof EnhancedColor)) {
			return false;
		}
		return rgb == ((EnhancedColor) o).rgb;
	}

	@Override
	public int hashCode() {
		return rgb;
	}

	@Override
	public String toString() {
		return String.format("#%08X", rgb);
	}
}
