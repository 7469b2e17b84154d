/*
 * A paint shade whose red, green and blue channels are kept as decimal strings and turned into an
 * Android colour int when asked for.
 */
package com.renvivan.mycolourproject.model;

import android.graphics.Color;

public class ShadeColour {
	public String ShadeName;
	public String ShadeCode;
	public String Red;
	public String Green;
	public String Blue;
	public String Type;
	public String DisplayName;
	public boolean Trend;
	public boolean Popular;

	/**
	 * Defaults to white (255, 255, 255), so getColour works on an empty shade.
	 */
	public ShadeColour() {
		this.ShadeName = "";
		this.ShadeCode = "";
		this.Red = "255";
		this.Green = "255";
		this.Blue ="255";
		this.Type = "";
		this.DisplayName = "";
		this.Trend = false;
		this.Popular = false;
	}

	public ShadeColour(String shadeName, String shadeCode, String red,
			String green, String blue, String type, boolean trend,
			boolean popular) {
		super();
		ShadeName = shadeName;
		ShadeCode = shadeCode;
		Red = red;
		Green = green;
		Blue = blue;
		Type = type;
		DisplayName = "";
		this.Trend = trend;
		this.Popular = popular;
	}
	
	/**
	 * Each channel must parse as an integer, or a NumberFormatException is thrown. Color.rgb packs
	 * the channels with full alpha, so 255, 255, 255 gives 0xFFFFFFFF.
	 */
	public int getColour()
	{
		return Color.rgb(Integer.parseInt(Red), Integer.parseInt(Green), Integer.parseInt(Blue));
	}
}
